package com.huawei.xtvmw.datarelay.service;

import com.huawei.xtvmw.datarelay.utils.ActivationKeeper;

public interface WatchdogService extends ActivationKeeper<String> {
    
    /**
     * start the heartbeat for the given group
     * 
     * @param group
     */
    void start(String group);
    
    /**
     * Cancels the group's heartbeat and discards its pending activations.
     */
    void stop(String group);
    
    /**
     * Null while the group has no successful heartbeat.
     */
    String getActiveServiceURL(String group);
    
}
