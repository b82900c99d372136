package com.huawei.xtvmw.commons.config;

/**
 * 
 * 配置项接口
 * 
 */
public interface Config {
    /**
     * 获取配置项
     * 
     * @param propertyName
     *            配置名
     * @return 配置项
     */
    String[] getProperty(String propertyName);

    /**
     * 获取单个配置项 如果配置项不存在，返回null 如果配置项不止一个，返回第一个
     * 
     * @param propertyName
     *            配置项名
     * @return 配置项
     */
    String getSingleProperty(String propertyName);
}
