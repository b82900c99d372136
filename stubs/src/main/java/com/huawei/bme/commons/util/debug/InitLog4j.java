/*
 * Stand-in for the vendor framework's InitLog4j (not served by any public registry):
 * reloads log4j's XML configuration (log4j.xml on the classpath, or the file named by -Dlog4j.configuration).
 */
package com.huawei.bme.commons.util.debug;

import java.io.File;
import java.net.URL;

import org.apache.log4j.LogManager;
import org.apache.log4j.xml.DOMConfigurator;

public final class InitLog4j
{
    private InitLog4j()
    {
    }

    public static void reLoadLog4jXml()
    {
        String configured = System.getProperty("log4j.configuration");
        URL url = null;
        if (configured != null && new File(configured).isFile())
        {
            DOMConfigurator.configure(configured);
            return;
        }
        url = InitLog4j.class.getClassLoader().getResource(configured == null ? "log4j.xml" : configured);
        if (url != null)
        {
            LogManager.resetConfiguration();
            DOMConfigurator.configure(url);
        }
    }
}
