package com.huawei.xtvmw.commons.config;

/**
 * 
 * 配置刷新回调接口
 * 
 */
public interface ConfigRefresher {

    /**
     * 配置刷新时的处理
     * 
     * @param propertyName
     *            配置项名
     * @param propertyValue
     *            配置项的值
     * @return 是否允许刷新
     */
    boolean onRefreshConfig(String propertyName, String... propertyValue);
}
