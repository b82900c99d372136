/*
 * Holds a process-wide registry in a ConcurrentHashMap that maps class-name keys to ServiceObject
 * wrappers, so registration and lookup can run on different threads. Registering a key again
 * replaces its earlier entry. findServiceObject returns null for an unknown key, while getInstance
 * throws NoSuchElementException.
 */
package com.huawei.xtvmw.commons.util;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务上下文获取相关信息
 */
public final class ServiceServer {
    private static Map<String, ServiceObject> serviceMap = new ConcurrentHashMap<String, ServiceObject>();
    
    public static void registerService(String className, ServiceObject serviceObject){
        serviceMap.put(className, serviceObject);
    }
    
    /**
     * Wraps the raw object in a new ServiceObject before storing it under the key.
     */
    public static void registerService(String className, Object object) {
        serviceMap.put(className, new ServiceObject(object));
    }
    
    public static ServiceObject findServiceObject(String ClassName){
        return serviceMap.get(ClassName);
    }
    
    public static Object getInstance(String ClassName){
        ServiceObject serviceObj = findServiceObject(ClassName);
        if(null == serviceObj){
            throw new NoSuchElementException("Object " + ClassName + " not found.");
        }
        return serviceObj.getInstance();
    }
}
