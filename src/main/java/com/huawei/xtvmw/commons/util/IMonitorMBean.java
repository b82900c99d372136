package com.huawei.xtvmw.commons.util;

/**
 * 类作用描述 映射状态监控MBean
 */
public interface IMonitorMBean
{
    /**
     * 获取DMCMonitor的JmxName
     * @return
     */
    public String getMbeanName();
    
    /**
     * 获取DMCMonitor的ObjectName
     * @return
     */
    public String getObjectName();
}
