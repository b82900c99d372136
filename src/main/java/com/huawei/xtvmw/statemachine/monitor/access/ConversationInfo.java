package com.huawei.xtvmw.statemachine.monitor.access;

/**
 * 会话信息表
 *
 */
public interface ConversationInfo {
    
    /**
     * 获取标注是否为初始会话
     * 
     * @return 是否为初始会话
     */
    boolean isActivity();
    
    /**
     * 是否锁定表示
     * 
     * @return 是否锁定表示
     */
    boolean isLocked();
    
    /**
     * 获取会话Id
     * 
     * @return 会话Id
     */
    long getConversationId();
    
    /**
     * 获取源会话
     * 
     * @return 源会话
     */
    String getSource();
    
    /**
     * 获取目标会话
     * 
     * @return 目标会话
     */
    String getTarget();
}
