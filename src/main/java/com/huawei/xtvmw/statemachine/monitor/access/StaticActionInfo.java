package com.huawei.xtvmw.statemachine.monitor.access;

import com.huawei.xtvmw.statemachine.action.ActionHandleType;

/**
 * 静态Action信息表接口
 * 
 */
public interface StaticActionInfo {
    
    /**
     * 获取action的名字
     * 
     * @return action名字
     */
    String getName();
    
    /**
     * 设置action的名字
     * 
     * @param name
     *            action名字
     */
    void setName(String name);
    
    /**
     * 获取action处理类型
     * 
     * @return action处理类型
     */
    ActionHandleType getHandleType();
    
    /**
     * 设置action处理类型
     * 
     * @param handleType
     *            action处理类型
     */
    void setHandleType(ActionHandleType handleType);
    
    /**
     * 获取action中断后的状态跳转
     * 
     * @return action中断后的状态跳转
     */
    String getJumpTarget();
    
    /**
     * 设置action中断后的状态跳转
     * 
     * @param jumpTarget
     *            action中断后的状态跳转
     */
    void setJumpTarget(String jumpTarget);
    
    /**
     * 获取action重试机制
     * 
     * @return action重试机制
     */
    String getRetryTarget();
    
    /**
     * 设置action重试机制
     * 
     * @param retryTarget
     *            action重试机制
     */
    void setRetryTarget(String retryTarget);
    
    /**
     * 获取action重试的次数
     * 
     * @return action重试的次数
     */
    int getRetryTimes();
    
    /**
     * 设置action重试的次数
     * 
     * @param retryTimes
     *            action重试的次数
     */
    void setRetryTimes(int retryTimes);
}
