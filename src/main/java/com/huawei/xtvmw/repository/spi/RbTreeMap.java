package com.huawei.xtvmw.repository.spi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Map of key to value that also keeps its keys ordered by value, through a red-black tree on the
 * value comparator. Keys whose values compare equal keep their insertion order. Range queries take
 * both bounds inclusively; a null bound leaves that side open. All methods are synchronized.
 */
public class RbTreeMap<K, E> implements Serializable {

    private static final long serialVersionUID = -2207836542414187307L;

    private final Comparator<E> comparator;

    private final Map<K, E> values = new HashMap<K, E>();

    private final TreeMap<E, Set<K>> tree;

    public RbTreeMap(Comparator<E> comparator) {
        this.comparator = comparator;
        this.tree = new TreeMap<E, Set<K>>(comparator);
    }

    /**
     * Sets the value of key, moving the key to the place of its new value.
     */
    public synchronized void put(K key, E value) {
        removeFromTree(key, values.put(key, value));
        Set<K> keys = tree.get(value);
        if (null == keys) {
            keys = new LinkedHashSet<K>();
            tree.put(value, keys);
        }
        keys.add(key);
    }

    public synchronized E get(K key) {
        return values.get(key);
    }

    public synchronized void remove(K key) {
        if (values.containsKey(key)) {
            removeFromTree(key, values.remove(key));
        }
    }

    public synchronized void clear() {
        values.clear();
        tree.clear();
    }

    /**
     * @return all keys, ordered by value
     */
    public synchronized List<K> keyList() {
        return flatten(tree);
    }

    /**
     * @return the keys whose value lies between low and high (both included), ordered by value
     */
    public synchronized List<K> keyList(E low, E high) {
        if (null != low && null != high && comparator.compare(low, high) > 0) {
            return new ArrayList<K>(0);
        }
        NavigableMap<E, Set<K>> range = tree;
        if (null != low) {
            range = range.tailMap(low, true);
        }
        if (null != high) {
            range = range.headMap(high, true);
        }
        return flatten(range);
    }

    /**
     * @return <code>true</code> if key is present and its value lies between low and high (both
     *         included)
     */
    public synchronized boolean contains(K key, E low, E high) {
        if (!values.containsKey(key)) {
            return false;
        }
        E value = values.get(key);
        return (null == low || comparator.compare(low, value) <= 0)
                && (null == high || comparator.compare(value, high) <= 0);
    }

    private void removeFromTree(K key, E oldValue) {
        if (null == oldValue) {
            return;
        }
        Set<K> keys = tree.get(oldValue);
        if (null != keys && keys.remove(key) && keys.isEmpty()) {
            tree.remove(oldValue);
        }
    }

    private List<K> flatten(Map<E, Set<K>> map) {
        List<K> keyList = new ArrayList<K>();
        for (Set<K> keys : map.values()) {
            keyList.addAll(keys);
        }
        return keyList;
    }
}
