/*
 * Defines a cache storage area: put, get and remove in normal and quiet forms, predelete and
 * resume by key, clearing, key listing, lifecycle and a version number, on top of deploy, activate
 * and update. NULL is a shared do-nothing store. Template is the factory that builds stores, and
 * MasterableStore is a store that exposes a slave store behind it.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.xtvmw.repository.cache.Activable;
import com.huawei.xtvmw.repository.cache.CacheException;
import com.huawei.xtvmw.repository.cache.CacheFile;
import com.huawei.xtvmw.repository.cache.Deployable;
import com.huawei.xtvmw.repository.cache.Updatable;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存储区。 <br>
 * <i>完成数据的存储</i>
 * 
 * 
 */

public interface Store extends Deployable, Activable, Updatable {

    Object NULL_E = new Object();

    /**
     * Do-nothing store: lookups, removals, predelete and resume return null, contains is false,
     * writes are ignored, deploy and update return false and the version is 0.
     */
    Store NULL = new Store() {

        public boolean contains(Object key) {
            return false;
        }

        public Element get(Object key) {
            return null;
        }
        
        public Element getQuiet(Object key) {
            return null;
        }

        public void put(Element element) {
        
        }
        
        public void putQuiet(Element element) {
            
        }

        public Element remove(Object key) {
            return null;
        }

        public void removeAll() {
            
        }
        
        public Element removeQuiet(Object key) {
            return null;
        }

        public Set keySet() {
            // A fresh empty map on every call, so each caller gets its own empty key set.
            return ((AbstractMap) new ConcurrentHashMap(0)).keySet();
        }

        public void initialize() {
            
        }

        public void reset() {
            
        }

        public boolean deploy() throws CacheException {
            return false;
        }

        public boolean update() throws CacheException {
            return false;
        }

        public void activate() {
            
        }

        public void inactivate() {
            
        }

        public Element predelete(Object key) {
            return null;
        }

        public Element resume(Object key) {
            return null;
        }

        public CacheFile[] getUpdateFiles() throws CacheException {
            // Returns an empty array rather than null, so callers can loop over it without a
            // check.
            return new CacheFile[0];
        }

        public long getVersion() {
            return 0L;
        }

    };

    void put(Element element);
    
    void putQuiet(Element element);

    Element get(Object key);
    
    Element getQuiet(Object key);

    Element remove(Object key);
    
    Element removeQuiet(Object key);

    Element predelete(Object key);

    Element resume(Object key);

    void removeAll();

    boolean contains(Object key);

    Set keySet();

    void initialize() throws CacheException;

    void reset() throws CacheException;

    long getVersion();

    /**
     * Factory that MemoryStoreTemplate implements and chains through its slave template.
     */
    public static interface Template {

        Store createStore(String name, Class entityType);

    }

    /**
     * A store that has a slave store behind it.
     */
    public static interface MasterableStore extends Store {

        Store getSlaveStore();

    }

}
