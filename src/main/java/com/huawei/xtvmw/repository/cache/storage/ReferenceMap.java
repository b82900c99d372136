package com.huawei.xtvmw.repository.cache.storage;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each stored key an integer alias, so store views can show the alias instead of the key.
 * An alias is never reused; a key added again keeps its alias.
 */
public class ReferenceMap {

    /**
     * Returned by get for a key without an alias.
     */
    public static final int NO_ALIAS = -1;

    private final AtomicInteger sequence = new AtomicInteger(0);

    private final Map<Object, Integer> aliases = new ConcurrentHashMap<Object, Integer>();

    public void add(Object key) {
        if (!aliases.containsKey(key)) {
            aliases.putIfAbsent(key, sequence.incrementAndGet());
        }
    }

    /**
     * @return the alias of key, or {@link #NO_ALIAS}
     */
    public int get(Object key) {
        Integer alias = aliases.get(key);
        return null == alias ? NO_ALIAS : alias;
    }

    public void remove(Object key) {
        aliases.remove(key);
    }

    public void clear() {
        aliases.clear();
    }

    /**
     * @return a snapshot from alias to a weak reference to its key
     */
    public Map<Integer, Reference> reverse() {
        Map<Integer, Reference> reversed = new HashMap<Integer, Reference>();
        for (Map.Entry<Object, Integer> entry : aliases.entrySet()) {
            reversed.put(entry.getValue(), new WeakReference<Object>(entry.getKey()));
        }
        return reversed;
    }
}
