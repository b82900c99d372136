package com.huawei.xtvmw.dataaccess.repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the cyclic distribute handlers, one per EPG ip.
 */
public class CyclicDistributeFactory {
    /**
     * K:epgIp,V:CyclicDistributeHandler
     */
    private static final Map<String, CyclicDistributeHandler> factory = new ConcurrentHashMap<String, CyclicDistributeHandler>();
    
    /**
     * @param ip EPG机房所对应的ip
     */
    public static CyclicDistributeHandler getHandler(String ip)
    {
        // Returns null when no handler has been registered for the ip.
        return factory.get(ip);
    }
    
    /**
     * A later handler with the same EPG ip replaces the earlier one in the map. The replaced
     * handler's threads are not stopped here.
     */
    public static void registHandler(CyclicDistributeHandler handler)
    {
     factory.put(handler.getEpgIp(),handler);       
    }
}
