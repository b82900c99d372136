/*
 * Holds one counter per resource key, shared across the process, and returns that counter's next
 * value.
 */
package com.huawei.xtvmw.repository.attemper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AttemperResult {
    private static AttemperResult instance = new AttemperResult();
    
    private ConcurrentMap<String, AttemperObject> attemperMap = new ConcurrentHashMap<String, AttemperObject>();
    
    private AttemperResult() {
        
    }
    
    public static AttemperResult getInstance() {
        return instance;
    }
    
    /**
     * Synchronized so the lookup and insert happen as one step, and two callers asking for a new
     * key share one counter. A null key makes ConcurrentHashMap throw NullPointerException.
     */
    public synchronized int getAttemperResult(String resource) {
        AttemperObject attmperObject = attemperMap.get(resource);
        if (null == attmperObject) {
            attmperObject = new AttemperObject();
            attemperMap.put(resource, attmperObject);
        }
        
        return attmperObject.getResult();
    }
}
