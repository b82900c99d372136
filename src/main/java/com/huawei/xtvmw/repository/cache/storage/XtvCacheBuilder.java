/*
 * Builds a GenericCache under the given name, backed by a store that the configured Store.Template
 * creates for the same name and entity type. setStoreTemplate must be called before createCache,
 * which otherwise throws IllegalArgumentException.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.cache.XtvCacheTemplate;

/**
 * 缓存建造类，用于构建一个具体的缓存实例对象
 * 
 * 
 */
public class XtvCacheBuilder implements XtvCacheTemplate {

    private Store.Template storeTemplate = null;

    public <K, V> XtvCache<K, V> createCache(String name, Class<V> entityType) {
        if (null == storeTemplate) {
            throw new IllegalArgumentException("property 'storeTemplate' must be set.");
        }
        return new GenericCache<K, V>(name, storeTemplate.createStore(name, entityType));
    }

    public void setStoreTemplate(Store.Template storeTemplate) {
        this.storeTemplate = storeTemplate;
    }

    public String toString() {
        return storeTemplate.toString();
    }

}
