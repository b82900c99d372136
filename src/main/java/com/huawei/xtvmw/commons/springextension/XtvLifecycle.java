package com.huawei.xtvmw.commons.springextension;

/**
 * 生命周期，支持启动和停止.
 */
public interface XtvLifecycle {

    /**
     * 启动.
     */
    void start();
    
    /**
     * 停止.
     */
    void stop();
    
    /**
     * 是否已经启动.
     * 
     * @return 是否已经启动
     */
    boolean isRunning();
    
}
