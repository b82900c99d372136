/*
 * Shared base for BuildMethod implementations: stores the cache size (default 1000) and keeps a
 * per-thread list of objects handed over during a build.
 */
package com.huawei.xtvmw.commons.util;

import java.util.LinkedList;
import java.util.List;

/**
 * BuildMethod 抽象类
 * 
 * 
 */
public abstract class AbstractBuidMethod implements BuildMethod {

    /**
     *         缓存大小
     */
    protected int cacheSize = 1000;

    protected ThreadLocal<List<Object>> tlb = new ThreadLocal<List<Object>>();
    
    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(final int size) {
        cacheSize = size;
    }

    public void setThreadLocal(final Object obj) {
        List<Object> objs = tlb.get();
        if (objs == null) {
            objs = new LinkedList<Object>();
            tlb.set(objs);
        }
        objs.add(obj);
    }

    /**
     * Returns this thread's list, or null if nothing was added yet, and installs an empty list in
     * its place.
     */
    public List<Object> removeThreadLocal() {
        List<Object> objs = tlb.get();
        tlb.set(new LinkedList<Object>());
        return objs;
    }

}
