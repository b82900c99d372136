/*
 * Spring bean that, once its properties are injected, checks that a JMX registry was supplied. It
 * then registers each configured monitor with that registry, passing the monitor's MBean name, its
 * object name and the monitor object itself.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * 
 * monitor控制类
 <br/>
 */
public class DMCJmxMonitor implements InitializingBean
{
    /**
     * 日志
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DMCJmxMonitor.class);
    
    /**
     * jmx相关注册对象
     */
    private JMXRegistry jmxRegistry = null;
    
    /**
     * 需要注册的管理类
     */
    private List<IMonitorMBean> monitorMbeans = new ArrayList<IMonitorMBean>();
    
    public void afterPropertiesSet() throws Exception
    {
        if (null == jmxRegistry)
        {
            logger.error("property jmxRegistry must be set.");
            // Throwing here fails the bean's initialization, so a missing registry stops startup
            // instead of only being logged.
            throw new IllegalArgumentException("property jmxRegistry must be set.");
        }
        
        registerMonitorMBeans();
    }
    
    /**
     * 注册映射监控项
     * 
     */
    private void registerMonitorMBeans()
    {
        // The try wraps the whole loop, so the first registration that throws is logged and the
        // monitors after it in the list are not registered, while startup carries on.
        try
        {
            for (IMonitorMBean monitorMbean : monitorMbeans)
            {
                jmxRegistry.registerMBean(monitorMbean.getMbeanName(),
                        monitorMbean.getObjectName(),
                        monitorMbean);
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
    }
    
    // setter
    public void setJmxRegistry(JMXRegistry jmxRegistry)
    {
        this.jmxRegistry = jmxRegistry;
    }
    
    public void setMonitorMbeans(List<IMonitorMBean> monitorMbeans)
    {
        this.monitorMbeans = monitorMbeans;
    }
    
}
