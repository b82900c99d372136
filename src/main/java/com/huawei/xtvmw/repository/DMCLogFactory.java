package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

/**
 * 日志工厂<p>
 * 
 */
public class DMCLogFactory
{
    
    /**
     * 获取日志类.<p>
     * 
     * @param clz 模块类
     * @return 日志对象
     */
    public static XtvLogger getDebugLog(Class clz)
    {
        // Both overloads only delegate to XtvLoggerFactory and add no setup of their own.
        return XtvLoggerFactory.getLogger(clz);
    }
    
    /**
     * 获取日志类.<p>
     * 
     * @param moduleName 模块名称
     * @return 日志对象
     */
    public static XtvLogger getDebugLog(String moduleName)
    {
        return XtvLoggerFactory.getLogger(moduleName);
    }
}
