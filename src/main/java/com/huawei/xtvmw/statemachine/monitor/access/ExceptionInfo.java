package com.huawei.xtvmw.statemachine.monitor.access;

/**
 * 异常信息表
 *
 */
public interface ExceptionInfo {
    
    /**
     * 获取异常的根源
     * 
     * @return 异常的根源
     */
    Throwable getCause();
    
    /**
     * 获取异常发生的时间
     * 
     * @return 异常发生的时间
     */
    long getRaiseTime();
    
    /**
     * 获取异常发的线程名
     * 
     * @return 异常发的线程名
     */
    String getSender();
}
