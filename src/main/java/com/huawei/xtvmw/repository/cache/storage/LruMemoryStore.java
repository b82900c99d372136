/*
 * Keeps cache elements in a memory LRU map that is split into 2048 segments, in front of a slave
 * store. Each segment is a hash table plus a circular recency list. Reads try the segment first
 * and then the slave. A slave hit is copied into memory and counted as a disk hit, and a memory
 * hit is counted as a memory hit. Both count only while collection is started. put and putQuiet
 * write to the segment and to the slave, and record the key in an optional ReferenceMap that
 * browse and children use. A daemon thread, started by initialize or reset when any timeout is
 * positive, sweeps out expired entries. update rebuilds every segment from the slave.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.iptvmw.facade.bean.info.UserClusterMapping;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SimpleLazyList;
import com.huawei.xtvmw.repository.PerformanceData;
import com.huawei.xtvmw.repository.PerformanceDataCollector;
import com.huawei.xtvmw.repository.PerformanceWatchable;
import com.huawei.xtvmw.repository.cache.CacheException;
import com.huawei.xtvmw.repository.cache.CacheFile;
import com.huawei.xtvmw.repository.cache.Describable;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * Lru内存存储
 */
public class LruMemoryStore extends Describable.ForbiddenDescribable implements Store.MasterableStore, PerformanceWatchable
{
    /**
     * slave storage
     */
    protected final Store slaveStore;

    /**
     * Number of hash bits used to select a segment.
     */
    protected static final int SEGMENT_SHIFT = 11;

    /**
     * The maximum table length of a segment. MUST be a power of two <= 1<<30.
     */
    private static final int MAXIMUM_CAPACITY = 1 << 30;

    /**
     * The number of segments. Must be power of two for index-mask to work properly.
     */
    protected static final int SEGMENT_SIZE = (1 << SEGMENT_SHIFT);

    /**
     * Converts flushInterval from seconds to the milliseconds that Thread.sleep expects.
     */
    private static final long MS_PER_SECOND = 1000l;

    /**
     * 
     * The default interval, in seconds, between checks for expired entries.
     */
    public static final int DEFAULT_FLUSH_INTERVAL_SECONDS = 120;

    /**
     * 
     * Mask value for indexing into segments from the shifted hash.
     */
    private final int segmentMask = SEGMENT_SIZE - 1;

    /**
     * 32 - 11 = 21, so segmentFor uses the top 11 bits of the spread hash to pick a segment, while
     * a segment picks its bucket from the low bits.
     */
    private final int segmentShift = 32 - SEGMENT_SHIFT;

    /**
     * Volatile because update() swaps in a whole new array, and unsynchronized readers such as get
     * and contains must see either the old array or the new one.
     */
    private volatile Segment[] segments;

    /**
     * 
     * Thread for removing expired elements periodically.  
     */
    private Thread expireProcessor = null;

    private XtvLogger logger;

    /**
     * Seconds between expiry sweeps. The constructor turns 0 into DEFAULT_FLUSH_INTERVAL_SECONDS.
     */
    private int flushInterval = 0;

    /**
     * Total memory capacity, spread evenly over the segments. initialize also uses it to decide
     * whether to preload from the slave.
     */
    protected int maxSize;

    /**
     * Live timeout in seconds. It is handed to every segment and to the expiry check, and a
     * positive value enables the expiry thread.
     */
    private int timeToLive;

    private final String storeName;

    /**
     * Non-null only when the store was built with lruUseAlias. Keys are added on put, dropped on
     * remove, and rebuilt by update.
     */
    private ReferenceMap reference = null;

    /**
     * When positive, predelete and resume act on elements instead of removing them, and the expiry
     * thread also runs.
     */
    private long aliveTimeout;

    private int idleTimeout;

    /**
     * performance data object for statistic performance
     */
    private volatile PerformanceData pd = null;

    /**
     * Set by start and cleared by stop. Hit counting needs both this flag and a non-null pd.
     */
    private volatile boolean startCollected = false;

    /**
     * Per-segment capacity is maximumSize / 2048 + 1, so 32 gives 1 per segment and 10000 gives 5.
     * The store can therefore hold more than maximumSize in total (5 * 2048 = 10240).
     */
    public LruMemoryStore(String lruStoreName, int maximumSize, int lruTimeToLive, int lruIdleTimeout, int lruFlushInterval, long lruAliveTimeout,
            boolean lruUseAlias, Store lruSlaveStore)
    {
        logger = XtvLoggerFactory.getLogger(LruMemoryStore.class);

        this.storeName = lruStoreName;
        this.maxSize = maximumSize;

        // A null slave becomes Store.NULL, so no later call needs a null check on slaveStore.
        this.slaveStore = null == lruSlaveStore ? Store.NULL : lruSlaveStore;
        this.timeToLive = lruTimeToLive;
        this.idleTimeout = lruIdleTimeout;
        // Only 0 selects the 120-second default. Any other value, negative included, is used as
        // given.
        this.flushInterval = 0 == lruFlushInterval ? DEFAULT_FLUSH_INTERVAL_SECONDS : lruFlushInterval;
        this.aliveTimeout = lruAliveTimeout;

        this.segments = new Segment[SEGMENT_SIZE];

        // Create segments
        int capacity = maximumSize / SEGMENT_SIZE + 1;

        // Every segment gets the same capacity and timeouts. The +1 keeps at least one slot per
        // segment when maximumSize is below 2048.
        for (int i = 0; i < segments.length; i++)
        {
            this.segments[i] = new Segment(capacity, lruTimeToLive, lruIdleTimeout);
        }

        if (lruUseAlias)
        {
            reference = new ReferenceMap();
        }

        // Registers with the collector, but hit counts are only recorded after start() is called.
        PerformanceDataCollector.addWatch(this);
    }

    @Override
    public synchronized void initialize() throws CacheException
    {
        // The slave is initialized first so that its keySet is populated before the preload below
        // reads it.
        slaveStore.initialize();
        startExpireProcess(storeName);

        Set keys = slaveStore.keySet();
        // Preloading is skipped entirely when the slave already holds maxSize keys or more. A
        // skewed spread of keys can still evict entries within one segment.
        if (maxSize > keys.size())
        {
            for (Object key : keys)
            {
                Element e = slaveStore.getQuiet(key);
                if (null != e)
                {
                    // putQuiet also writes the element back to the slave and records its alias.
                    putQuiet(e);
                }
            }
        }
    }

    @Override
    public synchronized void reset() throws CacheException
    {
        slaveStore.reset();
        // Restarts nothing if the expiry thread already exists, because startExpireProcess returns
        // early.
        startExpireProcess(storeName);
    }

    private void startExpireProcess(final String storeName)
    {
        // At most one expiry thread per store, so repeated initialize and reset calls reuse it.
        if (null != expireProcessor)
        {
            return;
        }

        // With live, idle and alive timeouts all zero or negative, nothing can expire and no
        // thread is created.
        if (timeToLive > 0 || idleTimeout > 0 || aliveTimeout > 0)
        {
            this.expireProcessor = new Thread("LRU Memory Store " + storeName + " Expire Thread")
            {
                @Override
                public void run()
                {
                    expireProcess();
                }
            };
            // Daemon status keeps this endless sweeper from holding the JVM open.
            this.expireProcessor.setDaemon(true);
            this.expireProcessor.setPriority(Thread.NORM_PRIORITY);
            this.expireProcessor.start();
        }
    }

    /**
     * Applies a supplemental hash function to a given hashCode, which defends against poor quality hash functions.
     */
    private static int hash(int h)
    {
        // Mixes high and low bits of hashCode, so both the segment index (top 11 bits) and the
        // bucket index (low bits) depend on the whole key hash.
        h += (h << 15) ^ 0xffffcd7d;
        h ^= (h >>> 10);
        h += (h << 3);
        h ^= (h >>> 6);
        h += (h << 2) + (h << 14);
        return h ^ (h >>> 16);
    }

    final Segment segmentFor(int hash)
    {
        // Example: hash 0xFFE00000 >>> 21 is 0x7FF, and masking with 2047 selects the last
        // segment.
        return segments[(hash >>> segmentShift) & segmentMask];
    }

    @Override
    public synchronized void put(Element element)
    {
        // Null elements are ignored. Memory is written first and then the slave. Unlike putQuiet,
        // this path moves an existing key to the front and updates its statistics.
        if (element != null)
        {
            doPut(element);

            slaveStore.put(element);
            if (null != reference)
            {
                reference.add(element.key());
            }
        }
    }

    @Override
    public synchronized Set keySet()
    {
        // Returns the key view of a fresh map, so later changes to the store are not reflected in
        // it. NULL_E is only a placeholder value.
        final Map keyMap = new ConcurrentHashMap();

        // Every segment is locked in ascending order, as in buildKeySet and browse, so the walk
        // below sees no concurrent segment changes.
        for (int i = 0; i < segments.length; i++)
        {
            segments[i].lock();
        }

        for (int i = 0; i < segments.length; i++)
        {
            // Segment iteration walks the recency list, which is only consistent while that
            // segment's lock is held.
            for (Element e : segments[i])
            {
                if (null != e)
                {
                    keyMap.put(e.key(), NULL_E);
                }
            }
        }

        for (int i = 0; i < segments.length; i++)
        {
            segments[i].unlock();
        }

        // The slave's keys are merged in after the memory keys. Duplicates collapse because they
        // are map keys.
        if (null != slaveStore.keySet())
        {
            for (Object key : slaveStore.keySet())
            {
                keyMap.put(key, NULL_E);
            }
        }

        return keyMap.keySet();
    }

    @Override
    public boolean contains(Object key)
    {
        if (null == key)
        {
            return false;
        }

        int hash = hash(key.hashCode());

        // A memory check that neither takes the segment lock nor touches recency, with the slave
        // as fallback.
        if (!segmentFor(hash).containsKey(key, hash))
        {
            return slaveStore.contains(key);
        }
        else
        {
            return true;
        }
    }

    /**
     * 
     * @param key key
     * @return   element
     */
    public Element get(Object key)
    {
        if (null == key)
        {
            return null;
        }

        int hash = hash(key.hashCode());
        // Segment.get moves a found entry to the front and updates its access statistics.
        Element e = segmentFor(hash).get(key, hash);

        if (null == e)
        {
            // On a memory miss the slave is asked. A hit is copied into memory only, because it
            // already lives in the slave.
            e = slaveStore.get(key);
            if (null != e)
            {
                // Add statistic of Memory disk read.
                // Metric 0, Cache-Requests-Disk-P-amount
                PerformanceData data = this.pd;
                // pd is read once into a local, because stop() may set the field to null between
                // the check and the increment.
                if (this.startCollected && null != data)
                {
                    data.increaseDiskHits();
                }

                doPut(e);
            }
        }
        else
        {
            // Metric 0, Cache-Requests-Memory-P-amount
            PerformanceData data = this.pd;
            if (this.startCollected && null != data)
            {
                data.increaseMemoryHits();
            }
        }
        return e;
    }

    /**
     * 
     * @param key key
     * @return   element 
     */
    public Element getQuiet(Object key)
    {
        if (null == key)
        {
            return null;
        }

        int hash = hash(key.hashCode());
        // A quiet lookup leaves the recency order and access statistics untouched.
        Element e = segmentFor(hash).getQuiet(key, hash);

        if (null == e)
        {
            e = slaveStore.getQuiet(key);
            if (null != e)
            {
                // A quiet insert still links a new entry at the most-recent end of the recency
                // list.
                doPutQuiet(e);

                // Add statistic of Memory disk read.
                // Metric 0, Cache-Requests-Disk-P-amount
                PerformanceData data = this.pd;
                if (this.startCollected && null != data)
                {
                    data.increaseDiskHits();
                }
            }
        }
        else
        {
            // Metric 0, Cache-Requests-Memory-P-amount
            PerformanceData data = this.pd;
            if (this.startCollected && null != data)
            {
                data.increaseMemoryHits();
            }
        }

        // alive timeout 判断
        if (null != e && e.getAliveTimeout() > 0)
        {
            // An element whose getAliveTimeout is positive is hidden here, though any memory copy
            // just made stays. get() applies no such check.
            return null;
        }

        return e;
    }

    private void doPut(Element element)
    {
        // Only the segment is written. put, putQuiet and get handle the slave and the alias map
        // themselves.
        int hash = hash(element.key().hashCode());
        segmentFor(hash).put(element.key(), hash, element);
    }

    private void doPutQuiet(Element element)
    {
        int hash = hash(element.key().hashCode());
        segmentFor(hash).putQuiet(element.key(), hash, element);
    }

    @Override
    public synchronized void putQuiet(Element element)
    {
        if (element != null)
        {
            // Same as put, except that an existing entry keeps its recency position and its
            // statistics are not updated.
            doPutQuiet(element);

            slaveStore.put(element);
            if (null != reference)
            {
                reference.add(element.key());
            }
        }
    }

    @Override
    public synchronized Element remove(Object key)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("remove key=" + key);
        }

        if (null == key)
        {
            return null;
        }

        int hash = hash(key.hashCode());
        // The memory entry is removed first. The slave is then always asked to remove the key,
        // even when memory had it.
        Element e = segmentFor(hash).remove(key, hash);

        // The alias is dropped only when memory held the key.
        if (null != reference && null != e)
        {
            reference.remove(e.key());
        }

        Element slaveElement = slaveStore.remove(key);
        // The memory copy is preferred as the return value, and the slave's copy is returned only
        // on a memory miss.
        return (null == e ? slaveElement : e);
    }

    @Override
    public Element predelete(Object key)
    {
        if (null == key)
        {
            return null;
        }

        // With a positive aliveTimeout nothing is removed. The memory element, found without a
        // recency move, and the slave are both told to predelete. Otherwise this falls back to a
        // full remove.
        if (aliveTimeout > 0)
        {
            int hash = hash(key.hashCode());
            Element e = segmentFor(hash).getQuiet(key, hash);

            if (null != e)
            {
                e.predelete(aliveTimeout);
            }

            Element slaveElement = slaveStore.predelete(key);
            return (null == e ? slaveElement : e);
        }

        return this.remove(key);
    }

    @Override
    public Element resume(Object key)
    {
        if (null == key)
        {
            return null;
        }

        // resume only acts when aliveTimeout is positive. Otherwise it returns null and changes
        // nothing.
        if (aliveTimeout > 0)
        {
            int hash = hash(key.hashCode());
            Element e = segmentFor(hash).getQuiet(key, hash);

            if (null != e)
            {
                e.resume();
            }

            Element slaveElement = slaveStore.resume(key);
            return (null == e ? slaveElement : e);
        }

        return null;
    }

    @Override
    public synchronized void removeAll()
    {
        if (logger.isDebugEnable())
        {
            logger.debug("remove all elements.");
        }

        // Clears memory, the slave and the alias map. clean() clears memory only.
        for (int i = 0; i < segments.length; i++)
        {
            segments[i].clear();
        }

        slaveStore.removeAll();
        if (null != reference)
        {
            reference.clear();
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Element removeQuiet(Object key)
    {
        // Delegates to remove, so the expiry thread's removals also delete the key from the slave
        // and the alias map.
        return this.remove(key);
    }

    /**
     * Periodically removes expired entries from the store.
     */
    private void expireProcess()
    {
        while (true)
        {
            try
            {
                // Sleeps before each sweep, so the first sweep comes one full interval after the
                // thread starts.
                Thread.sleep(flushInterval * MS_PER_SECOND);

                expireElements();
            }
            catch (Throwable e)
            {
                // Every Throwable, InterruptedException included, is logged, and the loop carries
                // on with the next interval.
                logger.error("persistency process thread error.", e);
            }
        }
    }

    private void expireElements()
    {
        // The sweep works on a snapshot of keys, so segments are not held locked while expiry is
        // checked.
        Set keySet = buildKeySet();

        for (Object key : keySet)
        {
            if (null == key)
            {
                continue;
            }

            int hash = hash(key.hashCode());
            // A quiet lookup, so the sweep itself does not refresh idle or recency state.
            Element e = segmentFor(hash).getQuiet(key, hash);
            if (null == e)
            {
                continue;
            }

            if (e.isLiveExpired(timeToLive) || e.isIdleExpired(this.idleTimeout) || e.isAliveTimeout())
            {
                synchronized (this)
                {
                    // Re-checks under the store monitor that the same element instance is still
                    // mapped, so a value replaced by put after the expiry test is not removed.
                    if (segmentFor(hash).getQuiet(key, hash) == e)
                    {
                        this.removeQuiet(key);
                    }
                }
            }
        }
    }

    private Set buildKeySet()
    {
        // Like keySet but for memory only, and without the slave's keys.
        Set keySet = new HashSet();

        for (int i = 0; i < segments.length; i++)
        {
            segments[i].lock();
        }

        for (int i = 0; i < segments.length; i++)
        {
            for (Element e : segments[i])
            {
                if (null != e)
                {
                    keySet.add(e.key());
                }
            }
        }

        for (int i = 0; i < segments.length; i++)
        {
            segments[i].unlock();
        }

        return keySet;
    }

    @Override
    public boolean deploy() throws CacheException
    {
        // Deployment, update files and version all come from the slave store. Memory holds no
        // state for them.
        return this.slaveStore.deploy();
    }

    @Override
    public CacheFile[] getUpdateFiles() throws CacheException
    {
        return this.slaveStore.getUpdateFiles();
    }

    @Override
    public long getVersion()
    {
        return this.slaveStore.getVersion();
    }

    @Override
    public synchronized boolean update() throws CacheException
    {
        // Memory is rebuilt only when the slave reports an update. Otherwise the current segments
        // stay and false is returned.
        if (slaveStore.update())
        {
            Segment[] segmentsNew = new Segment[segments.length];

            // Create segments
            int capacity = maxSize / SEGMENT_SIZE + 1;
            for (int i = 0; i < segmentsNew.length; i++)
            {
                segmentsNew[i] = new Segment(capacity, this.timeToLive, this.idleTimeout);
            }

            ReferenceMap referenceNew = null != reference ? new ReferenceMap() : null;

            // Keys come from the current memory, and values are re-read from the slave. Keys the
            // slave no longer has are dropped, so memory never grows past its prior key set here.
            Set keySet = buildKeySet();

            for (Object key : keySet)
            {
                Element e = slaveStore.getQuiet(key);
                if (null != e)
                {
                    int hash = hash(e.key().hashCode());
                    // The segment index is computed inline against segmentsNew, because segmentFor
                    // reads the live segments field.
                    segmentsNew[(hash >>> segmentShift) & segmentMask].putQuiet(e.key(), hash, e);
                    if (null != referenceNew)
                    {
                        referenceNew.add(e.key());
                    }
                }
            }

            // Publishing the new array replaces every segment at once. Recency order restarts from
            // HashSet iteration order rather than the old LRU order.
            this.segments = segmentsNew;
            this.reference = referenceNew;
            return true;
        }

        return false;
    }

    @Override
    public synchronized void activate()
    {
        slaveStore.activate();
    }

    @Override
    public synchronized void inactivate()
    {
        this.slaveStore.inactivate();
    }

    @Override
    public Store getSlaveStore()
    {
        return this.slaveStore;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public int[] getOperations()
    {
        return this.readOnly ? BO : BC;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public String key()
    {
        // Example: store name "test" yields "lru_test".
        return "lru_" + storeName;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public List<Describable> browse()
    {
        // Keys are collected under all segment locks, most recent first within each segment.
        final List keyList = new ArrayList();

        for (int i = 0; i < segments.length; i++)
        {
            segments[i].lock();
        }

        for (int i = 0; i < segments.length; i++)
        {
            for (Element e : segments[i])
            {
                if (null != e)
                {
                    keyList.add(e.key());
                }
            }
        }

        for (int i = 0; i < segments.length; i++)
        {
            segments[i].unlock();
        }

        // The reverse map is built once and shared by every lazily built item of the list.
        final Map<Integer, Reference> referenceMap = (null != reference) ? reference.reverse() : null;

        return new SimpleLazyList(keyList.size(), new SimpleLazyList.ValueEvaluator<Describable>()
        {
            public Describable get(int idx)
            {
                if (null != reference)
                {
                    // With aliases enabled, the key is turned into an int id. That id, in string
                    // form, is what getChildren looks up in the reverse map.
                    int h = reference.get(keyList.get(idx));
                    return getChildren(String.valueOf(h), referenceMap);
                }
                else
                {
                    return getChildren(keyList.get(idx), null);
                }
            }
        });
    }

    private Describable getChildren(final Object key, final Map<Integer, Reference> referenceMap)
    {
        // In this branch key must be the decimal string of an int id, for example "17" becomes 17.
        // A non-numeric key makes Integer.valueOf throw NumberFormatException.
        if (null != referenceMap)
        {
            final Reference ref = referenceMap.get(Integer.valueOf((String) key));
            if (null == ref)
            {
                // An unknown id yields null rather than a view.
                return null;
            }

            // Reference.get returns null once the referent is cleared. The getter and eraser then
            // do nothing.
            final Object alias = ref.get();
            return new Describable.ViewableDescribable(key, alias, new Describable.Getter()
            {
                public Object get()
                {
                    if (null == alias)
                    {
                        return null;
                    }

                    int hash = hash(alias.hashCode());
                    return segmentFor(hash).getQuiet(alias, hash);
                }
            }, new Describable.Eraser()
            {
                public void delete()
                {
                    if (null != alias)
                    {
                        int hash = hash(alias.hashCode());
                        // Deletion from the view removes only the memory copy. The slave and the
                        // alias map keep the key.
                        segmentFor(hash).remove(alias, hash);
                    }
                }
            })
            {
                {
                    // The instance initializer runs once when the view is built, so the highlight
                    // reflects the element's state at that moment.
                    if (null != alias)
                    {
                        int hash = hash(alias.hashCode());
                        Element e = segmentFor(hash).getQuiet(alias, hash);
                        if (null != e && e.getAliveTimeout() > 0)
                        {
                            setHightLight(1);
                        }
                    }
                }
            };
        }
        else
        {
            // Without aliases the key itself is used for lookup and deletion.
            return new Describable.ViewableDescribable(key, new Describable.Getter()
            {
                public Object get()
                {
                    if (null == key)
                    {
                        return null;
                    }

                    int hash = hash(key.hashCode());
                    return segmentFor(hash).getQuiet(key, hash);
                }
            }, new Describable.Eraser()
            {
                public void delete()
                {
                    if (null != key)
                    {
                        int hash = hash(key.hashCode());
                        segmentFor(hash).remove(key, hash);
                    }
                }
            })
            {
                {
                    if (null != key)
                    {
                        int hash = hash(key.hashCode());
                        Element e = segmentFor(hash).getQuiet(key, hash);
                        if (null != e && e.getAliveTimeout() > 0)
                        {
                            setHightLight(1);
                        }
                    }
                }
            };
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Describable children(String key)
    {
        // With aliases enabled, callers must pass the numeric id string produced in browse, not
        // the cache key.
        final Map<Integer, Reference> referenceMap = (null != reference) ? reference.reverse() : null;
        return getChildren(key, referenceMap);
    }

    /**
     * 
     * Empty the memory store.
     */
    public void clean()
    {
        // Clears memory only, without the store monitor. The slave and the alias map are left
        // intact.
        for (int i = 0; i < segments.length; i++)
        {
            segments[i].clear();
        }
    }

    /**
     * 
     * LRU连接段
     */
    static final class Segment implements Iterable<Element>
    {
        private static final long serialVersionUID = 3252521582293372921L;

        /**
         * Each entry sits in two structures: a bucket chain through the final next field and a
         * circular recency list through before and after. Because next is final, a chain is
         * changed by copying the entries that come before the changed one.
         */
        static class Entry
        {
            final Object key;

            final int hash;

            /**
             * Volatile so a replaced value in doPut is visible to readers of the same entry.
             */
            volatile Element value;

            final Entry next;

            /**
             * Both links are set to null when the entry is removed or evicted, which
             * updateEntryAccess relies on.
             */
            Entry before = null;

            Entry after = null;

            Entry(Object key, int hash, Entry next, Element value)
            {
                this.key = key;
                this.hash = hash;
                this.next = next;
                this.value = value;
            }
        }

        /**
         * The number of elements in this segment's region.
         */
        volatile int count;

        /**
         * The table is rehashed when its size exceeds this threshold (three quarters of the table length).
         */
        int threshold;

        /**
         * Segment lock.
         */
        private final ReentrantLock lock = new ReentrantLock();

        /**
         * The per-segment table.
         */
        Entry[] table;

        /**
         * Sentinel of the circular recency list. header.after is the most recent entry,
         * header.before the least recent, and an empty list points to itself.
         */
        private Entry header = new Entry(null/* key */, -1/* hash */, null /* next */, null /* value*/);

        /**
         * max size of every segment.
         */
        private final int capacity;

        /**
         * element live expire timeout, in seconds,0 for unlimited.
         */
        private int timeToLive;

        /**
         * element idle expire timeout, in seconds,0 for unlimited.
         */
        private int idleTimeout;

        /**
         * 
         * Lru Segment Constructor
         * @param initialCapacity max size of every segment.
         * @param lruTimeToLive live expire timeout.
         * @param lruIdleTimeout idle expire timeout.
         */
        Segment(int initialCapacity, int lruTimeToLive, int lruIdleTimeout)
        {
            this.capacity = initialCapacity;
            this.timeToLive = lruTimeToLive;
            this.idleTimeout = lruIdleTimeout;
            // initial table of 32 slots, rehashed beyond three quarters of it
            this.threshold = 24;
            // The length must stay a power of two for the hash & (length - 1) indexing to work.
            table = new Entry[32];
            header.before = header.after = header;
        }

        void lock()
        {
            this.lock.lock();
        }

        void unlock()
        {
            this.lock.unlock();
        }

        /* Specialized implementations of map methods */

        Entry getFirst(int hash)
        {
            // Reads table once, so the index and the array use the same length even if a rehash
            // swaps the table.
            Entry[] tab = table;
            return tab[hash & (tab.length - 1)];
        }

        Element get(Object key, int hash)
        {
            return doGet(key, hash, true);
        }

        Element getQuiet(Object key, int hash)
        {
            // Unlike get, this neither moves the entry to the front nor updates access statistics.
            return doGet(key, hash, false);
        }

        private Element doGet(Object key, int hash, boolean updateStat)
        {
            // Even quiet reads lock, because the recency list and chains are changed in place by
            // writers.
            lock();
            try
            {
                // An empty segment skips the chain walk.
                if (0 != count)
                {
                    for (Entry e = getFirst(hash); e != null; e = e.next)
                    {
                        if (e.hash == hash && key.equals(e.key))
                        {
                            if (updateStat)
                            {
                                // Moves the hit to the front, so it becomes the last candidate for
                                // eviction.
                                updateEntryAccess(e);
                                if (null != e.value)
                                {
                                    e.value.updateAccessStatistics();
                                }
                            }
                            return e.value;
                        }
                    }
                }
                return null;
            }
            finally
            {
                unlock();
            }
        }

        boolean containsKey(Object key, int hash)
        {
            // This check takes no lock. The volatile read of count comes before the chain walk.
            if (0 != count)
            { // read-volatile
                for (Entry e = getFirst(hash); e != null; e = e.next)
                {
                    if (e.hash == hash && key.equals(e.key))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        Element put(Object key, int hash, Element value)
        {
            return doPut(key, hash, value, true);
        }

        Element putQuiet(Object key, int hash, Element value)
        {
            return doPut(key, hash, value, false);
        }

        private Element doPut(Object key, int hash, Element value, boolean updateStat)
        {
            lock();
            try
            {
                int c = count;
                // Compares the count before this insert: with threshold 24, the put made while
                // count is 25 doubles the table to 64. Eviction caps count at capacity, so tables
                // grow only when capacity is above 24.
                if (c++ > threshold)
                    // ensure capacity
                    rehash();
                Entry[] tab = table;
                int index = hash & (tab.length - 1);
                Entry first = tab[index];
                Entry e = first;
                while (e != null && (e.hash != hash || !key.equals(e.key)))
                {
                    e = e.next;
                }

                Element oldValue;
                if (e != null)
                {
                    oldValue = e.value;
                    // The old element is passed to the new one through link, with this segment's
                    // timeouts, before the entry's value is replaced in place.
                    value.link(oldValue, timeToLive, idleTimeout);
                    e.value = value;

                    if (updateStat)
                    {
                        updateEntryAccess(e);
                    }
                }
                else
                {
                    oldValue = null;
                    // A new key is prepended to its bucket chain and linked directly after the
                    // header as most recent, whether the put is quiet or not.
                    tab[index] = e = new Entry(key, hash, first, value);
                    // count is written only after the table slot holds the new entry.
                    count = c; // write-volatile
                    e.before = header;
                    e.after = header.after;
                    e.before.after = e;
                    e.after.before = e;
                }

                if (updateStat)
                    value.updateUpdateStatistics();

                // lru capacity 
                while (count > capacity)
                {
                    // Evicts from the tail until count is within capacity. Capacity is at least 1
                    // and the newest entry sits at the head, so the entry just put survives.
                    // Evicted entries stay in the slave and the alias map.
                    removeLruEntry();
                }

                return oldValue;
            }
            finally
            {
                unlock();
            }
        }

        private void removeLruEntry()
        {
            // header.before is the least recently used entry.
            Entry e = header.before;
            int index = e.hash & (table.length - 1);
            Entry first = table[index];
            Entry newFirst = e.next;
            // Entries ahead of the victim in its chain are copied onto the victim's successor,
            // because their final next fields cannot be relinked.
            for (Entry p = first; p != e; p = p.next)
            {
                newFirst = moveEntry(p, newFirst);
            }
            table[index] = newFirst;
            count--;
            e.before.after = e.after;
            e.after.before = e.before;
            e.before = null;
            e.after = null;
        }

        private void updateEntryAccess(Entry e)
        {
            // Unlinking is skipped for an entry that is already out of the list, whose links are
            // null.
            if (null != e.before && null != e.after)
            {
                e.before.after = e.after;
                e.after.before = e.before;
            }
            e.before = header;
            e.after = header.after;
            e.before.after = e;
            e.after.before = e;
        }

        void rehash()
        {
            Entry[] oldTable = table;
            int oldCapacity = oldTable.length;
            // Growth stops at 2^30 slots, leaving threshold unchanged.
            if (oldCapacity >= MAXIMUM_CAPACITY) return;

            /*
             * Reclassify nodes in each list to new Map. Because we are using power-of-two expansion, the elements from each bin must either stay at
             * same index, or move with a power of two offset. We eliminate unnecessary node creation by catching cases where old node can be reused
             * because its next field won't change.
             */

            Entry[] newTable = new Entry[oldCapacity << 1];
            // The new threshold is three quarters of the new length, for example 48 for 64 slots.
            threshold = newTable.length * 3 / 4;
            int sizeMask = newTable.length - 1;
            for (int i = 0; i < oldCapacity; i++)
            {
                // We need to guarantee that any existing reads of old Map can
                //  proceed. So we cannot yet null out each bin.
                Entry e = oldTable[i];

                if (e != null)
                {
                    Entry next = e.next;
                    int idx = e.hash & sizeMask;

                    //  Single node on list
                    if (next == null)
                    {
                        newTable[idx] = e;
                    }
                    else
                    {
                        // Reuse trailing consecutive sequence at same slot
                        Entry lastRun = e;
                        // Finds the last run of the chain whose nodes all map to one new index, so
                        // that run is reused unchanged. Example, growing from 32 to 64: A(3) ->
                        // B(35) -> C(35) reuses B->C at 35 and copies A to 3.
                        int lastIdx = idx;
                        Entry last = next;

                        while (last != null)
                        {
                            int k = last.hash & sizeMask;
                            if (k != lastIdx)
                            {
                                lastIdx = k;
                                lastRun = last;
                            }
                            last = last.next;
                        }
                        newTable[lastIdx] = lastRun;

                        // Clone all remaining nodes
                        for (Entry p = e; p != lastRun; p = p.next)
                        {
                            int k = p.hash & sizeMask;
                            Entry bucket = newTable[k];
                            // Each copy takes its original's place in the recency list through
                            // moveEntry.
                            newTable[k] = moveEntry(p, bucket);
                        }
                    }
                }
            }
            // The old table's bins are left intact until here, so readers holding the old table
            // can still walk it.
            table = newTable;
        }

        Entry moveEntry(Entry cpy, Entry next)
        {
            // The copy gets the new next field and steps into the original's recency position by
            // re-pointing both neighbours at itself.
            Entry e = new Entry(cpy.key, cpy.hash, next, cpy.value);
            e.after = cpy.after;
            e.before = cpy.before;
            if (null != cpy.after)
            {
                e.after.before = e;
            }
            if (null != cpy.before)
            {
                e.before.after = e;
            }
            if (header.after == cpy)
            {
                header.after = e;
            }
            if (header.before == cpy)
            {
                header.before = e;
            }

            return e;
        }

        Element remove(Object key, int hash)
        {
            lock();
            try
            {
                // c is computed up front but stored only when the key is found, so a miss leaves
                // count unchanged.
                int c = count - 1;
                Entry[] tab = table;
                int index = hash & (tab.length - 1);
                Entry first = tab[index];
                Entry e = first;
                while (e != null && (e.hash != hash || !key.equals(e.key)))
                {
                    e = e.next;
                }

                Element oldValue = null;
                if (e != null)
                {
                    oldValue = e.value;
                    // All entries following removed node can stay
                    // in list, but all preceding ones need to be
                    // cloned.
                    Entry newFirst = e.next;
                    // As in eviction, entries before the removed one are copied onto its
                    // successor, and entries after it are reused.
                    for (Entry p = first; p != e; p = p.next)
                    {
                        newFirst = moveEntry(p, newFirst);
                    }
                    tab[index] = newFirst;

                    e.before.after = e.after;
                    e.after.before = e.before;

                    e.before = null;
                    e.after = null;

                    count = c; // write-volatile
                }
                return oldValue;
            }
            finally
            {
                unlock();
            }
        }

        void clear()
        {
            // An empty segment skips locking. Otherwise every bucket is cleared and a fresh header
            // empties the recency list.
            if (0 != count)
            {
                lock();
                try
                {
                    Entry[] tab = table;
                    for (int i = 0; i < tab.length; i++)
                    {
                        tab[i] = null;
                    }
                    count = 0; // write-volatile
                    // Iterators created earlier keep the old header and old list.
                    header = new Entry(null/* key */, -1/* hash */, null /* next */, null /* value*/);
                    header.before = header.after = header;
                }
                finally
                {
                    unlock();
                }
            }
        }

        public Iterator<Element> iterator()
        {
            // Iterates from most to least recent. Callers hold the segment lock so that count and
            // the list agree.
            return new ListItr();
        }

        private class ListItr implements Iterator<Element>
        {
            private Entry lastReturned = header;

            private Entry next = header.after;

            private int nextIndex;

            public boolean hasNext()
            {
                // Stops after count elements rather than on reaching the header, so the iterator
                // relies on count matching the list length.
                return nextIndex != count;
            }

            public Element next()
            {
                if (nextIndex == count)
                {
                    throw new NoSuchElementException();
                }
                lastReturned = next;
                next = next.after;
                nextIndex++;
                return lastReturned.value;
            }

            public void remove()
            {
                throw new UnsupportedOperationException("remove method not support.");
            }
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    public PerformanceData getPerformanceData()
    {
        // Null before start() and after stop().
        return this.pd;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public void start()
    {
        // Each start creates a fresh PerformanceData for this store name.
        this.pd = new PerformanceData(this.storeName);
        this.startCollected = true;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public void stop()
    {
        // The flag is cleared before pd is set to null. Readers check both and use a local copy of
        // pd.
        this.startCollected = false;
        this.pd = null;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public String getPWName()
    {
        // Example: store name "test" yields "testStore".
        return this.storeName + "Store";
    }

    public static void main(String[] args)
    {
        // maximumSize 32 gives one slot per segment, so two keys landing in the same segment evict
        // the earlier one. initialize is never called, so no expiry thread starts.
        LruMemoryStore lms = new LruMemoryStore("test", 32, 1, 1, 1, 1, false, Store.NULL);
        for (int k = 0; k < 50; k++)
        {
            UserClusterMapping um = new UserClusterMapping();
            if (k % 2 == 0)
            {
                // Keys alternate between prefix "1" and "2" with k appended, for example "10",
                // "21", "12".
                um.setAreaId("1" + k);
                um.setClusterId(1);
                um.setUserId("1" + k);
            }
            else
            {
                um.setAreaId("2" + k);
                um.setClusterId(2);
                um.setUserId("2" + k);
            }

            lms.put(new Element(um.getUserId(), um));
        }
    }
}
