package com.huawei.xtvmw.commons.config;

/**
 * 
 * RefreshableConfig access interface
 * 
 */
public interface RefreshableConfigAware {
    /**
     * set config
     * 
     * @param config
     *            config
     */
    void setRefreshableConfig(RefreshableConfig config);
}
