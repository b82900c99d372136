/*
 * Keeps every cache element in a concurrent in-memory map placed in front of a slave store. Each
 * put and remove is written through to the slave, and the map is reloaded from the slave by
 * initialize and by a successful update. Reads come from the map alone: get refreshes an element's
 * access time, and getQuiet hides elements marked for deletion. When time-to-live, idle timeout or
 * alive timeout is positive, initialize or reset starts a daemon thread that wakes every
 * flushInterval seconds and removes expired elements. An optional ReferenceMap lets browse and
 * children address elements by an integer handle; mutating methods lock the store, while reads go
 * straight to the map.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SimpleLazyList;
import com.huawei.xtvmw.repository.cache.CacheException;
import com.huawei.xtvmw.repository.cache.CacheFile;
import com.huawei.xtvmw.repository.cache.Describable;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Full Memory Store
 */
public class FullMemoryStore extends Describable.ForbiddenDescribable implements Store.MasterableStore {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(FullMemoryStore.class);

    /**
     * Receives every write made here; the constructor substitutes Store.NULL for a null argument,
     * so no method needs a null check before calling it.
     */
    protected final Store slaveStore;
    private int timeToLive;
    /**
     * Seconds between expiry sweeps: the thread sleeps flushInterval * 1000 ms, so 30 gives 30000
     * ms.
     */
    private int flushInterval = 0;

    /**
     * When positive, predelete marks elements instead of removing them, and resume can unmark
     * them; when zero or negative, predelete removes and resume returns null.
     */
    private long aliveTimeout;
    private int idleTimeout;

    /**
     * Serves all reads without the store lock, so the sweep thread and callers can use it
     * concurrently. update swaps in a new map rather than clearing this one.
     */
    private Map<Object, Element> elements = new ConcurrentHashMap<>(16, 0.75f, 256);

    /**
     * Set at most once: startExpireProcess returns early once it is non-null, so repeated
     * initialize or reset calls never add threads.
     */
    private Thread expireProcessor = null;
    private final String storeName;

    private static final long MS_PER_SECOND = 1000L;

    /**
     * Non-null only when useAlias was true; every add or remove path checks it before mirroring
     * the change.
     */
    private ReferenceMap reference = null;

    public FullMemoryStore(String storeName, int timeToLive, int idleTimeout, int flushInterval,
        long aliveTimeout, boolean useAlias, Store slaveStore) {
        this.storeName = storeName;
        this.timeToLive = timeToLive;
        this.flushInterval = flushInterval;
        this.slaveStore = null == slaveStore ? Store.NULL : slaveStore;
        this.aliveTimeout = aliveTimeout;
        this.idleTimeout = idleTimeout;

        if (useAlias) {
            reference = new ReferenceMap();
        }
    }

    @Override
    public long getVersion() {
        return slaveStore.getVersion();
    }

    @Override
    public synchronized void initialize() throws CacheException {
        // Emptied first so keys the slave no longer holds do not survive a second initialize.
        elements.clear();

        // The slave is initialized before its keySet and getQuiet are used to fill the map.
        slaveStore.initialize();
        startExpireProcess(storeName);

        Set keySet = slaveStore.keySet();
        for (Object key : keySet) {
            // Keys for which the slave's getQuiet returns null are left out of the map and the
            // reference map.
            Element e = slaveStore.getQuiet(key);
            if (e != null) {
                elements.put(key, e);

                if (null != reference) {
                    reference.add(e.key());
                }
            }
        }
    }

    @Override
    public synchronized void reset() throws CacheException {
        // Unlike initialize, nothing is reloaded from the slave, so the map stays empty after
        // reset.
        elements.clear();

        slaveStore.reset();
        startExpireProcess(storeName);
    }

    private void startExpireProcess(final String storeName) {
        if (null != expireProcessor) {
            return;
        }

        // A thread is created only when at least one of the three limits is positive.
        if (timeToLive > 0 || aliveTimeout > 0 || idleTimeout > 0) {
            expireProcessor = new Thread("Full Memory Store " + storeName + " Expire Thread") {
                @Override
                public void run() {
                    expireProcess();
                }
            };

            // Daemon, so the endless sweep loop does not keep the JVM running.
            expireProcessor.setDaemon(true);
            expireProcessor.setPriority(Thread.NORM_PRIORITY);
            expireProcessor.start();
        }
    }

    private void expireProcess() {
        // The loop has no exit; any Throwable from a sweep is logged and the next cycle still
        // runs.
        while (true) {
            try {
                Thread.sleep(flushInterval * MS_PER_SECOND);

                expireElements();
            } catch (Throwable e) {
                logger.error("persistency process thread error.", e);
            }
        }
    }

    private void expireElements() {
        Set keySet = elements.keySet();
        for (Object key : keySet) {
            if (null == key) {
                continue;
            }

            Element e = elements.get(key);
            if (null == e) {
                continue;
            }

            // The expiry checks run without the lock, on a snapshot element read from the
            // concurrent key view.
            if (e.isLiveExpired(timeToLive) || e.isIdleExpired(idleTimeout) || e.isAliveTimeout()) {
                synchronized (this) {
                    // Re-checked under the lock so a replacement stored by put meanwhile is kept.
                    // For example, if put stored a new element for the key, elements.get(key) is
                    // no longer e and nothing is removed.
                    if (elements.get(key) == e) {
                        removeQuiet(key);
                    }
                }
            }
        }
    }

    @Override
    public boolean contains(Object key) {
        return elements.containsKey(key);
    }

    @Override
    public Element get(Object key) {
        // Unlike getQuiet, this calls updateAccessTime and does not hide elements with a positive
        // alive timeout.
        Element e = elements.get(key);
        if (null != e) {
            e.updateAccessTime();
        }
        return e;
    }

    @Override
    public Element getQuiet(Object key) {
        Element e = elements.get(key);
        if (null == e) {
            return null;
        }

        // elements marked for deletion are hidden
        if (e.getAliveTimeout() > 0) {
            return null;
        }
        return e;
    }

    @Override
    public Set keySet() {
        // Keys are copied into a fresh map, so the returned set is a snapshot that later puts and
        // removes do not change.
        Map keyMap = new ConcurrentHashMap<>();
        for (Object key : elements.keySet()) {
            keyMap.put(key, NULL_E);
        }
        return keyMap.keySet();
    }

    @Override
    public synchronized void put(Element element) {
        if (null != element) {
            // put records update statistics, whereas putQuiet links the new element to the one it
            // replaces.
            element.updateUpdateStatistics();
            elements.put(element.key(), element);
            slaveStore.put(element);

            if (null != reference) {
                reference.add(element.key());
            }
        }
    }

    @Override
    public synchronized void putQuiet(Element element) {
        if (null != element) {
            Element oldEle = elements.get(element.key());

            // oldEle is null for a new key; link receives it together with the current timeToLive
            // and idleTimeout.
            element.link(oldEle, timeToLive, idleTimeout);
            elements.put(element.key(), element);
            slaveStore.putQuiet(element);

            if (null != reference) {
                reference.add(element.key());
            }
        }
    }

    @Override
    public synchronized Element remove(Object key) {
        if (logger.isDebugEnable()) {
            logger.debug("remove key=" + key);
        }

        Element e = elements.remove(key);
        // The slave is told to remove the key even when the map held no entry for it.
        slaveStore.remove(key);

        if (null != reference && null != e) {
            reference.remove(e.key());
        }

        return e;
    }

    @Override
    public synchronized void removeAll() {
        if (logger.isDebugEnable()) {
            logger.debug("remove all elements.");
        }

        elements.clear();
        slaveStore.removeAll();

        if (null != reference) {
            reference.clear();
        }
    }

    @Override
    public synchronized Element removeQuiet(Object key) {
        if (logger.isDebugEnable()) {
            logger.debug("remove key=" + key);
        }

        Element e = elements.remove(key);
        // The expiry sweep removes through this quiet path, so expired elements leave the slave
        // through its removeQuiet too.
        slaveStore.removeQuiet(key);

        if (null != reference && null != e) {
            reference.remove(e.key());
        }

        return e;
    }

    @Override
    public Store getSlaveStore() {
        return slaveStore;
    }

    @Override
    public List<Describable> browse() {
        // Keys are copied up front so the lazy list has a fixed size even if the map changes
        // before items are evaluated.
        final List keyList = new ArrayList<>();
        keyList.addAll(elements.keySet());

        // The reverse map is taken once per browse, so handles added afterwards cannot be resolved
        // through this list.
        final Map<Integer, Reference> referenceMap = null != reference ? reference.reverse() : null;
        return new SimpleLazyList(keyList.size(), new SimpleLazyList.ValueEvaluator<Describable>() {
            @Override
            public Describable get(int idx) {
                if (null != reference) {
                    // In alias mode each item is addressed by its integer handle rendered as a
                    // string, which getChildren parses back to find the reference.
                    int h = reference.get(keyList.get(idx));
                    return getChildren(String.valueOf(h), referenceMap);
                } else {
                    return getChildren(keyList.get(idx), null);
                }
            }
        });
    }

    private Describable getChildren(final Object key, final Map<Integer, Reference> referenceMap) {
        if (null != referenceMap) {
            // In alias mode the key must be a decimal integer string, since Integer.valueOf throws
            // NumberFormatException otherwise; a handle absent from referenceMap yields null.
            final Reference ref = referenceMap.get(Integer.valueOf((String) key));
            if (null == ref) {
                return null;
            }

            final Object alias = ref.get();
            return new Describable.ViewableDescribable(key, alias, new Describable.Getter() {
                @Override
                public Object get() {
                    return elements.get(alias);
                }
            }, new Describable.Eraser() {
                @Override
                public void delete() {
                    // Removes only from the map; the slave store and the reference map are not
                    // touched.
                    elements.remove(alias);
                }
            }) {
                {
                    Element e = elements.get(alias);
                    // Elements with a positive alive timeout, as set by predelete, are highlighted
                    // in the view.
                    if (null != e && e.getAliveTimeout() > 0) {
                        setHightLight(1);
                    }
                }
            };
        } else {
            return new Describable.ViewableDescribable(key, new Describable.Getter() {
                @Override
                public Object get() {
                    return elements.get(key);
                }
            }, new Describable.Eraser() {
                @Override
                public void delete() {
                    elements.remove(key);
                }
            }) {
                {
                    Element e = elements.get(key);
                    if (null != e && e.getAliveTimeout() > 0) {
                        setHightLight(1);
                    }
                }
            };
        }
    }

    @Override
    public Describable children(String childrenName) {
        Map<Integer, Reference> referenceMap = null != reference ? reference.reverse() : null;
        return getChildren(childrenName, referenceMap);
    }

    @Override
    public void clean() {
        // Only the map is emptied; the slave keeps its data, which initialize reloads.
        elements.clear();
    }

    @Override
    public String key() {
        return "fms_" + storeName;
    }

    @Override
    public int[] getOperations() {
        return readOnly ? BO : BC;
    }

    @Override
    public boolean deploy() throws CacheException {
        return slaveStore.deploy();
    }

    @Override
    public synchronized boolean update() throws CacheException {
        // The map is rebuilt only when the slave reports a change. The new map and reference map
        // are filled aside and then swapped in, so readers never see a half-filled map.
        if (slaveStore.update()) {
            Map<Object, Element> elementsNew = new ConcurrentHashMap<>(16, 0.75f, 256);
            if (null != reference) {
                ReferenceMap referenceNew = new ReferenceMap();

                Set keySet = slaveStore.keySet();
                for (Object key : keySet) {
                    Element e = slaveStore.getQuiet(key);

                    if (null != e) {
                        elementsNew.put(key, e);

                        if (null != referenceNew) {
                            referenceNew.add(e.key());
                        }
                    }
                }

                elements = elementsNew;
                reference = referenceNew;
            } else {
                Set keySet = slaveStore.keySet();
                for (Object key : keySet) {
                    Element e = slaveStore.getQuiet(key);
                    if (null != e) {
                        elementsNew.put(key, e);
                    }
                }

                elements = elementsNew;
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized void activate() {
        slaveStore.activate();
    }

    @Override
    public synchronized void inactivate() {
        slaveStore.inactivate();
    }

    @Override
    public Element predelete(Object key) {
        // With alive timeouts on, the element stays in the map marked by Element.predelete, so
        // getQuiet hides it and resume can restore it until the sweep's isAliveTimeout check
        // removes it. Otherwise this is a full remove.
        if (aliveTimeout > 0) {
            Element e = elements.get(key);

            if (null != e) {
                e.predelete(aliveTimeout);
            }

            slaveStore.predelete(key);
            return e;
        } else {
            return remove(key);
        }
    }

    @Override
    public Element resume(Object key) {
        // Only the map's element is resumed; the slave is not called.
        if (aliveTimeout > 0) {
            Element e = elements.get(key);

            if (null != e) {
                e.resume();
            }

            return e;
        } else {
            return null;
        }
    }

    @Override
    public CacheFile[] getUpdateFiles() throws CacheException {
        return slaveStore.getUpdateFiles();
    }
}
