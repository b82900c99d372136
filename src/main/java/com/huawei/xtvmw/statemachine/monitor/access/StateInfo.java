package com.huawei.xtvmw.statemachine.monitor.access;

/**
 * 状态信息表
 * 
 */
public interface StateInfo {
    
    /**
     * 获取状态的全局唯一Id
     * 
     * @return 状态的全局唯一Id
     */
    String getStateId();
    
    /**
     * 获取状态实体的起始时间
     * 
     * @return 状态实体的起始时间
     */
    long getEntryTime();
    
    /**
     * 获取状态实体的结束时间
     * 
     * @return 状态实体的结束时间
     */
    long getExitTime();
}
