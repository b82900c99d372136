/*
 * Sends one trace record through TraceMgr: earlier trace info is removed, an ID is set, each map
 * entry is added as a parameter, and the record is committed.
 */
package com.huawei.xtvmw.commons.trace;

import com.huawei.bme.commons.util.trace.TraceMgr;

import java.util.Map;
import java.util.Set;

/**
 * trace工具类<br/>
 * 
 * 
 */
public final class TraceTool {
    
    /**
     * trace信息
     * 
     * 
     */
    public static final void commitTrace(Map<String, String> parameters) {
        // A null ID makes the two-argument form generate a new one with TraceMgr.newID.
        commitTrace(parameters, null);
    }
    
    /**
     * trace信息
     * 
     * 
     */
    public static final void commitTrace(Map<String, String> parameters, String traceId) {
        TraceMgr.removeTraceInfo();
        if (traceId == null) {
            TraceMgr.setID(TraceMgr.newID());
        } else {
            TraceMgr.setID(traceId);
        }
        // With a null map, only the ID is committed.
        if(parameters != null) {
            Set<Map.Entry<String, String>> parameterSet = parameters.entrySet();
            for (Map.Entry<String, String> parameter : parameterSet) {
                TraceMgr.addParameter(parameter.getKey(), parameter.getValue());
            }
        }
        TraceMgr.commit();
    }
}
