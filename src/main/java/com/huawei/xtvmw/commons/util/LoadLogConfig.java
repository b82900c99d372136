/*
 * Static entry point that makes log4j reload its XML configuration.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.bme.commons.util.debug.InitLog4j;

public class LoadLogConfig {
    /**
     * 重新加载log4j.xml.
     */
    public static void loadLog4j() {
        InitLog4j.reLoadLog4jXml();
    }
}
