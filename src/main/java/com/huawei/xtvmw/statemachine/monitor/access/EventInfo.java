package com.huawei.xtvmw.statemachine.monitor.access;

/**
 * 事件 
 *
 */
public interface EventInfo {
    
    /**
     * 获取事件名
     * 
     * @return 事件名
     */
    String getEvent();
    
    /**
     * 获取事件激活时间
     * 
     * @return 事件激活时间
     */
    long getHandleTime();
    
    /**
     * 获取包含事件交互的会话的全局ID
     * 
     * @return 包含事件交互的会话的全局ID
     */
     String getSender();
     
     /**
      * 获取 消息对应的会话
      * 
      * @return  消息对应的会话
      */
      String getConversation();
}
