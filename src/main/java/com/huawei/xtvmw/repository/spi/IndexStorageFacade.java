/*
 * Static registry from alias to IndexStorage, which CompassRepository fills only for repositories
 * backed by a ContentIndexStore.
 */
package com.huawei.xtvmw.repository.spi;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Access facade for IndexStorage by alias
 */

public class IndexStorageFacade {

    private static ConcurrentHashMap<String, IndexStorage> compassStorageMapping = new ConcurrentHashMap<String, IndexStorage>();

    public static void addIndexStorage(String alias, IndexStorage cs) {
        compassStorageMapping.put(alias, cs);
    }

    public static IndexStorage getIndexStorage(String alias) {
        // Gives null for an alias that was never registered.
        return compassStorageMapping.get(alias);
    }
}
