package com.huawei.xtvmw.commons.config;

/**
 * 
 * config access interface
 * 
 */
public interface ConfigAware {
    /**
     * set config
     * 
     * @param config
     *            config
     */
    void setConfig(Config config);
}
