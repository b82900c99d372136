/*
 * Adapts a Store of Element objects to the typed key-value XtvCache interface: each put wraps the
 * value in a new Element, and each read unwraps Element.value with an unchecked cast. Lifecycle
 * calls such as initialize, reset, deploy, update, activate and inactivate pass straight to the
 * store. A store that is Describable, and the slave of a MasterableStore, is registered as a
 * describe object and receives the read-only flag.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.xtvmw.repository.cache.CacheException;
import com.huawei.xtvmw.repository.cache.CacheFile;
import com.huawei.xtvmw.repository.cache.Describable;
import com.huawei.xtvmw.repository.cache.XtvCache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generic Cache
 */
public class GenericCache<K, V> extends Describable.BrowseOnlyDescribable implements XtvCache<K, V> {

    /**
     * Placeholder value for the snapshot map built by keySet; only the map's keys are used.
     */
    private static final Object NULL_E = new Object();

    private final Store store;
    private String name;

    public GenericCache(String name, Store store) {
        this.name = name;
        this.store = store;
        // Registers the store, and below it a master store's slave, as describe objects of this
        // cache.
        if (this.store instanceof Describable) {
            setDescribeObject(null, (Describable) this.store);
        }

        if (this.store instanceof Store.MasterableStore) {
            Store slaveStore = ((Store.MasterableStore) store).getSlaveStore();
            if (slaveStore instanceof Describable) {
                setDescribeObject(null, (Describable) slaveStore);
            }
        }
    }

    @Override
    public synchronized void clear() {
        store.removeAll();
    }

    @Override
    public boolean contains(K key) {
        return store.contains(key);
    }

    @Override
    public V get(K key) {
        Element e = store.get(key);
        // Unchecked cast: a stored value of another type fails only where the caller uses it as V.
        return null != e ? (V) e.value() : null;
    }

    @Override
    public synchronized Set<K> keySet() {
        // Copy of the store's keys taken under this cache's lock; a store holding keys a and b
        // yields a two-element set that later puts do not change.
        Map<K, Object> keyMap = new ConcurrentHashMap();
        for (Object obj : store.keySet()) {
            keyMap.put((K) obj, NULL_E);
        }
        return keyMap.keySet();
    }

    @Override
    public V put(K key, V value) {
        // old obj no return.
        store.put(new Element(key, value));
        return null;
    }

    @Override
    public V remove(K key) {
        Element e = store.remove(key);
        return null == e ? null : (V) e.value();
    }

    @Override
    public CacheFile[] getUpdateFiles() throws CacheException {
        return store.getUpdateFiles();
    }

    @Override
    public long getVersion() {
        return store.getVersion();
    }

    @Override
    public int size() {
        // Builds a full key snapshot on each call, so its cost grows with the number of entries.
        return keySet().size();
    }

    @Override
    public synchronized void initialize() {
        store.initialize();
    }

    @Override
    public synchronized void reset() {
        store.reset();
    }

    @Override
    public boolean deploy() throws CacheException {
        return store.deploy();
    }

    @Override
    public boolean update() throws CacheException {
        return store.update();
    }

    @Override
    public String key() {
        return name;
    }

    @Override
    public int[] getOperations() {
        return readOnly ? BO : BC;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Pushed to the store and to its slave, so their operations match this cache's.
        super.setReadOnly(readOnly);

        if (store instanceof Describable) {
            ((Describable) store).setReadOnly(readOnly);
        }
        if (store instanceof Store.MasterableStore) {
            Store slaveStore = ((Store.MasterableStore) store).getSlaveStore();
            if (slaveStore instanceof Describable) {
                ((Describable) slaveStore).setReadOnly(readOnly);
            }
        }
    }

    @Override
    public void clean() {
        // Delegates to clear, which calls store.removeAll; for FullMemoryStore that also empties
        // the slave.
        clear();
    }

    @Override
    public synchronized void activate() {
        store.activate();
    }

    @Override
    public synchronized void inactivate() {
        store.inactivate();
    }

    @Override
    public V getQuiet(K key) {
        Element e = store.getQuiet(key);
        return null != e ? (V) e.value() : null;
    }

    @Override
    public V putQuiet(K key, V value) {
        // Uses the store's quiet path; FullMemoryStore, for example, links the replaced element
        // instead of recording update statistics.
        store.putQuiet(new Element(key, value));
        return null;
    }

    @Override
    public V removeQuiet(K key) {
        Element e = store.removeQuiet(key);
        return null == e ? null : (V) e.value();
    }

    @Override
    public V predelete(K key) {
        // The result depends on the store: FullMemoryStore returns the still-present marked
        // element, or the removed one when alive timeouts are off.
        Element e = store.predelete(key);
        return null == e ? null : (V) e.value();
    }

    @Override
    public V resume(K key) {
        Element e = store.resume(key);
        return null == e ? null : (V) e.value();
    }

}
