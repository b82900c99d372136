/*
 * Static registry from alias to the LuceneStorage that CompassRepository.initialize registers; a
 * later registration for an alias replaces the earlier one.
 */
package com.huawei.xtvmw.repository.spi;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Access facade for LuceneStorage by alias.
 */
public class CompassStorageFacade {

    private static ConcurrentHashMap<String, LuceneStorage> compassStorageMapping = new ConcurrentHashMap<String, LuceneStorage>();

    public static void addCompassStorage(String alias, LuceneStorage cs) {
        compassStorageMapping.put(alias, cs);
    }

    public static LuceneStorage getCompassStorage(String alias) {
        LuceneStorage storage = compassStorageMapping.get(alias);
        // An unknown alias gets a fresh DummyCompassStorage, so callers never receive null.
        if (storage == null) {
            return new DummyCompassStorage();
        }
        return storage;
    }
 
}
