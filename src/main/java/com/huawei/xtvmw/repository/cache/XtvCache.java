/*
 * Defines a generic key-value cache that can also be deployed, updated, switched on and off, and
 * versioned. Get, put and remove each have a Quiet variant that does the same work without firing
 * listener events, and removal can be staged with predelete and undone with resume. NULL is a
 * shared do-nothing instance.
 */
package com.huawei.xtvmw.repository.cache;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统缓存接口
 *
 */
public interface XtvCache<K, V> extends Deployable, Activable, Updatable {
    /**
     * Stores nothing: lookups return null, contains returns false, size and version are 0, and
     * deploy and update return false, so a caller holding it sees an always-empty cache.
     */
    XtvCache NULL = new XtvCache() {

        @Override
        public void clear() {
        }

        @Override
        public boolean contains(Object key) {
            return false;
        }

        @Override
        public Object get(Object key) {
            return null;
        }

        @Override
        public void initialize() {
        }

        @Override
        public Set keySet() {
            // A fresh empty set on every call, never shared between callers.
            return new ConcurrentHashMap<Object, Object>().keySet();
        }

        @Override
        public Object put(Object key, Object value) {
            // The value is discarded, so no previous value is ever reported.
            return null;
        }

        @Override
        public Object remove(Object key) {
            return null;
        }

        @Override
        public void reset() {
        }

        @Override
        public int size() {
            return 0;
        }

        @Override
        public boolean deploy() throws CacheException {
            return false;
        }

        @Override
        public boolean update() throws CacheException {
            return false;
        }

        @Override
        public void activate() {
        }

        @Override
        public void inactivate() {
        }

        @Override
        public Object getQuiet(Object key) {
            return null;
        }

        @Override
        public Object putQuiet(Object key, Object value) {
            return null;
        }

        @Override
        public Object removeQuiet(Object key) {
            return null;
        }

        // Staged deletion and its undo both do nothing and return null.
        @Override
        public Object predelete(Object key) {
            return null;
        }

        @Override
        public Object resume(Object key) {
            return null;
        }

        @Override
        public CacheFile[] getUpdateFiles() throws CacheException {
            // An empty array rather than null, so a loop over the result runs zero times.
            return new CacheFile[0];
        }

        @Override
        public long getVersion() {
            return 0;
        }

    };

    /**
     * 
     * <p>
     * 初始化缓存<p>
     *
     */
    void initialize();


    /**
     * 
     * <p>
     * 重初始化缓存，清除缓存数据，但保留别的（如监听器等）<p>
     *
     */
    void reset();

    /**
     * 
     * <p>
     * 查询缓存值，如果不存在则从外存中查找并对其加载到缓存中<p>
     * 
     * @param key
     * @return
     */
    V get(K key);

    /**
     * 
     * <p>
     * 查询缓存值，如果不存在则从外存中查找并对其加载到缓存中(缓存不触发监听事件)<p>
     * 
     * @param key
     * @return
     */
    V getQuiet(K key);

    /**
     * 
     * <p>
     * 放置<p>
     * 
     * @param key
     * @param value
     */
    V put(K key, V value);

    /**
     * 
     * <p>
     * 放置(缓存不触发监听事件)<p>
     * 
     * @param key
     * @param value
     */
    V putQuiet(K key, V value);

    /**
     * 
     * <p>
     * 删除<p>
     * 
     * @param key
     */
    V remove(K key);

    /**
     * 
     * <p>
     * 删除(缓存不触发监听事件)<p>
     * 
     * @param key
     */
    V removeQuiet(K key);
    
    /**
     * 
     * <p>
     * 预删除<p>
     * 
     * @param key
     * @return
     */
    V predelete(K key);
    
    /**
     * 
     * <p>
     * 恢复删除<p>
     * 
     * @param key
     * @return
     */
    V resume(K key);

    /**
     * 
     * <p>判断是否存在该对象<p>
     * 
     * @param key
     * @return
     */
    boolean contains(K key);

    /**
     * 
     * <p>清空，但不会影响监听器<p>
     *
     */
    void clear();

    /**
     * 
     * <p>长度<p>
     * 
     * @return
     */
    int size();

    /**
     * 
     * <p>
     * 键集合<p>
     * 
     * @return
     */
    Set<K> keySet();
    
    /**
     * get cache version
     * @return
     */
    long getVersion();
}
