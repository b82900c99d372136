/*
 * Stand-in for the vendor framework's TraceMgr (not served by any public registry): keeps the
 * current thread's trace id and parameters and, on commit, writes them as one line to the log4j
 * logger "TraceMgr".
 */
package com.huawei.bme.commons.util.trace;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public final class TraceMgr
{
    private static final Logger LOG = Logger.getLogger(TraceMgr.class.getSimpleName());

    private static final ThreadLocal<String> ID = new ThreadLocal<String>();

    private static final ThreadLocal<Map<String, String>> PARAMETERS = new ThreadLocal<Map<String, String>>()
    {
        @Override
        protected Map<String, String> initialValue()
        {
            return new LinkedHashMap<String, String>();
        }
    };

    private TraceMgr()
    {
    }

    public static void removeTraceInfo()
    {
        ID.remove();
        PARAMETERS.remove();
    }

    public static String newID()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void setID(String id)
    {
        ID.set(id);
    }

    public static void addParameter(String key, String value)
    {
        PARAMETERS.get().put(key, value);
    }

    public static void commit()
    {
        LOG.info("trace " + ID.get() + " " + PARAMETERS.get());
    }
}
