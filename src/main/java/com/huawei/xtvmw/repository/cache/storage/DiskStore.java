/*
 * Splits one cache store across a power-of-two array of DiskSegment instances and routes each
 * key-based call to one segment, chosen by a mixed hash of the key. Version, key set, removal,
 * reset, activate and inactivate loop over every segment. Deploy and the update-file listing walk
 * the segments in order and can stop early. Initialize and update run each segment on its own
 * thread and wait for all of them. The nested Template holds the settings that createStore passes
 * on, and it returns a bare DiskSegment when one segment is configured.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.serialize.Serializer;
import com.huawei.xtvmw.commons.serialize.SerializerAssambler;
import com.huawei.xtvmw.commons.serialize.SerializerAware;
import com.huawei.xtvmw.repository.cache.CacheException;
import com.huawei.xtvmw.repository.cache.CacheFile;
import com.huawei.xtvmw.repository.cache.Describable;
import com.huawei.xtvmw.repository.spi.ReadySemaphore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.springframework.beans.factory.InitializingBean;

public class DiskStore extends Describable.BrowseOnlyDescribable implements Store {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DiskStore.class);

    /**
     * Its length is always a power of two and is fixed in the constructor; a segment is picked by
     * hash & segmentMask.
     */
    private DiskSegment[] segments;

    /**
     * Equals length - 1, so all its low bits are set and hash & segmentMask is always a valid
     * index.
     */
    private int segmentMask;

    private String storeName;

    public DiskStore(String storeName, Serializer serializer, String diskPath, boolean persistent, int timeToLive,
            int idleTimeout, int flushInterval, int flushIndexInterval, long aliveTimeout, int sengmentNumber,
            int readfds, boolean useAlias) {
        this.storeName = storeName;

        // round the segment count up to a power of two so a bit mask can select the segment
        int cap = 1;
        while (cap < sengmentNumber) {
            cap <<= 1;
        }

        // A sengmentNumber of 5 gives cap 8 and mask 7, so eight segments are built; 0 or a
        // negative count leaves cap at 1 and mask 0, so every key maps to segment 0.
        this.segmentMask = cap - 1;
        this.segments = new DiskSegment[cap];

        for (int i = 0; i < segments.length; i++) {
            // Each segment gets the store name plus its index, e.g. "users.0" to "users.7", and
            // identical settings.
            segments[i] = new DiskSegment(storeName + "." + i, serializer, diskPath, persistent, timeToLive,
                    idleTimeout, flushInterval, flushIndexInterval, aliveTimeout, readfds, useAlias);
            super.setDescribeObject(null, segments[i]);
        }
    }

    @Override
    public long getVersion() {
        // Starts at 0 and keeps the largest segment version, so if every segment reports 0 or less
        // the result is 0.
        long version = 0;
        for (DiskSegment store : segments) {
            version = Math.max(store.getVersion(), version);
        }

        return version;
    }

    // spreads the high bits of the hash code into the low bits used by the segment mask
    private static int hash(int h) {
        h ^= h >>> 20 ^ h >>> 12;
        return h ^ h >>> 7 ^ h >>> 4;
    }

    /**
     * Expects the output of hash(), not a raw hashCode; with mask 7 only the three lowest mixed
     * bits choose the segment.
     */
    final DiskSegment storeFor(int hash) {
        return segments[hash & segmentMask];
    }

    /**
     * There is no null check here, so a null key throws NullPointerException from hashCode; get
     * and getQuiet behave the same way.
     */
    public boolean contains(Object key) {
        return storeFor(hash(key.hashCode())).contains(key);
    }

    public Element get(Object key) {
        return storeFor(hash(key.hashCode())).get(key);
    }

    public Element getQuiet(Object key) {
        return storeFor(hash(key.hashCode())).getQuiet(key);
    }

    /**
     * Copies the keys of every segment into a new map, using NULL_E as a placeholder value, so
     * duplicate keys collapse. The returned set is a view of that copy, so later puts and removes
     * on the segments do not show in it.
     */
    public Set keySet() {
        Map map = new ConcurrentHashMap();
        for (DiskSegment store : segments) {
            for (Object key : store.keySet()) {
                map.put(key, NULL_E);
            }
        }

        return map.keySet();
    }

    /**
     * A null element is ignored, but an element with a null key throws NullPointerException when
     * its hash is taken.
     */
    public void put(Element element) {
        if (null != element) {
            storeFor(hash(element.key().hashCode())).put(element);
        }
    }

    public void putQuiet(Element element) {
        if (null != element) {
            storeFor(hash(element.key().hashCode())).putQuiet(element);
        }
    }

    /**
     * A null key returns null without touching any segment; predelete, resume and removeQuiet
     * follow the same rule.
     */
    public Element remove(Object key) {
        if (null != key) {
            return storeFor(hash(key.hashCode())).remove(key);
        }
        return null;
    }

    public Element predelete(Object key) {
        if (null != key) {
            return storeFor(hash(key.hashCode())).predelete(key);
        }

        return null;
    }

    public Element resume(Object key) {
        if (null != key) {
            return storeFor(hash(key.hashCode())).resume(key);
        }

        return null;
    }

    public void removeAll() {
        for (DiskSegment store : segments) {
            store.removeAll();
        }
    }

    public Element removeQuiet(Object key) {
        if (null != key) {
            return storeFor(hash(key.hashCode())).removeQuiet(key);
        }

        return null;
    }

    /**
     * Blocks until every segment's initialize has finished on its own thread. It throws
     * CacheException if the final wait fails or if any segment threw. Being synchronized, it
     * cannot overlap reset, activate or inactivate on the same store.
     */
    public synchronized void initialize() {
        // Limits running init threads to 100: each start takes a permit and each finished thread
        // returns one, so with 150 segments the 101st start waits until a thread ends.
        final Semaphore cemaphore = new Semaphore(100);

        // each failed segment takes one permit, so not all permits remain available afterwards
        final Semaphore err = new Semaphore(segments.length);

        for (int i = 0; i < segments.length; i++) {
            final int segmentIndex = i;

            try {
                cemaphore.acquire();
            } catch (InterruptedException e) {
                logger.error("fail for acquire cemaphore", e);
                // After an interrupt the permit is still taken, uninterruptibly, so started
                // threads and held permits stay matched.
                cemaphore.acquireUninterruptibly();
            }

            new Thread("[" + storeName + "." + segmentIndex + "] initialize thread") {
                @Override
                public void run() {
                    try {
                        segments[segmentIndex].initialize();
                    } catch (Throwable e) {
                        logger.error("fail for initialize", e);

                        try {
                            // At most segments.length threads can fail, so this acquire never has
                            // to wait.
                            err.acquire();
                        } catch (InterruptedException ie) {
                            logger.error("fail for mark error", ie);
                        }
                    } finally {
                        // Released in finally so the final acquire(100) is reached even when a
                        // segment throws.
                        cemaphore.release();
                    }
                }
            }.start();
        }

        try {
            // Taking all 100 permits succeeds only after every started thread has released its
            // permit, so all segments are done.
            cemaphore.acquire(100);
        } catch (Throwable e) {
            throw new CacheException("initialize store failed.", e);
        }

        // With 8 segments and 1 failure only 7 permits remain, so tryAcquire(8) returns false and
        // the failure is reported.
        if (!err.tryAcquire(segments.length)) {
            throw new CacheException("initialize store failed.");
        }
    }

    public synchronized void reset() {
        for (int i = 0; i < segments.length; i++) {
            segments[i].reset();
        }
    }

    /**
     * Stops at the first segment that returns false; later segments are not deployed and earlier
     * ones stay deployed.
     */
    public boolean deploy() throws CacheException {
        for (int i = 0; i < segments.length; i++) {
            if (!segments[i].deploy()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs each segment's update on its own thread, using a ReadySemaphore sized 100 that each
     * thread either releases or marks as failed. Returns false if waitReady throws, otherwise
     * true.
     */
    public boolean update() throws CacheException {
        final ReadySemaphore cemaphore = new ReadySemaphore(100);

        for (int i = 0; i < segments.length; i++) {
            final int segmentIndex = i;
            cemaphore.acquire();

            new Thread("[" + storeName + "." + segmentIndex + "] update thread") {
                @Override
                public void run() {
                    try {
                        // A segment returning false is recorded with fail and release still
                        // follows; a thrown error only calls fail.
                        if (!segments[segmentIndex].update()) {
                            cemaphore.fail(new Exception("update fail"));
                        }

                        cemaphore.release();
                    } catch (Throwable e) {
                        logger.error("fail for initialize", e);

                        cemaphore.fail(e);
                    }
                }
            }.start();
        }

        try {
            cemaphore.waitReady();
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    /**
     * Activates segments one by one in index order while holding the store's lock.
     */
    public synchronized void activate() {
        for (int i = 0; i < segments.length; i++) {
            segments[i].activate();
        }
    }

    public synchronized void inactivate() {
        for (int i = 0; i < segments.length; i++) {
            segments[i].inactivate();
        }
    }

    /**
     * Has the same effect as removeAll: each segment's removeAll is called in index order.
     */
    public void clean() {
        for (DiskSegment segment : segments) {
            segment.removeAll();
        }
    }

    public String key() {
        // E.g. store name "users" gives "disk_users".
        return "disk_" + storeName;
    }

    @Override
    public int[] getOperations() {
        return readOnly ? BO : BC;
    }

    /**
     * Concatenates each segment's files in segment order. If any segment returns null or an empty
     * array, the whole result is an empty array and the files already gathered are dropped.
     */
    public CacheFile[] getUpdateFiles() throws CacheException {
        List<CacheFile> fileList = new ArrayList<CacheFile>();

        for (DiskSegment segment : segments) {
            CacheFile[] segCacheFiles = segment.getUpdateFiles();
            if (null == segCacheFiles || segCacheFiles.length <= 0) {
                return new CacheFile[0];
            }

            for (CacheFile cacheFile : segCacheFiles) {
                fileList.add(cacheFile);
            }
        }

        return fileList.toArray(new CacheFile[fileList.size()]);
    }

    /**
     * Holds settings from its setters, checks or creates the disk directory in afterPropertiesSet,
     * and builds stores in createStore. Unset values keep the defaults below: one segment, not
     * persistent, zero timeouts, flush intervals of 30 and readFds of 1.
     */
    public static class Template implements Store.Template, SerializerAware, InitializingBean {
        private static final int SINGLE_SEGMENT_NUMBER = 1;

        private static final int DEFAULT_FLUSH_INTERVAL = 30;

        private static final int DEFAULT_FLUSH_INDEX_INTERVAL = 30;

        private String diskPath;

        private Serializer serializer = null;

        private int segmentNumber = SINGLE_SEGMENT_NUMBER;

        private int readFds = 1;

        private boolean persistent = false;

        private int timeToLive = 0;

        private long aliveTimeout = 0L;

        private int idleTimeout = 0;

        private int flushInterval = DEFAULT_FLUSH_INTERVAL;

        private int flushIndexInterval = DEFAULT_FLUSH_INDEX_INTERVAL;

        private boolean useAlias = false;

        public void setDiskPath(String diskPath) {
            this.diskPath = diskPath;
        }

        public void setIdleTimeout(int idleTimeout) {
            this.idleTimeout = idleTimeout;
        }

        /**
         * Without a serializer it takes one from SerializerAssambler and keeps it for later calls,
         * throwing if that is also null. A segmentNumber of 0 or 1 yields a single DiskSegment;
         * any larger value yields a DiskStore, where e.g. 3 becomes 4 segments.
         */
        public Store createStore(String name, Class entityType) {
            if (null == serializer) {
                this.serializer = SerializerAssambler.getInstance().getSerializeHouse();
                if (serializer == null) {
                    throw new IllegalArgumentException("property 'serializer' must be set.");
                }
            }

            if (segmentNumber <= SINGLE_SEGMENT_NUMBER) {
                return new DiskSegment(name, serializer, diskPath, persistent, timeToLive, idleTimeout, flushInterval,
                        flushIndexInterval, aliveTimeout, readFds, useAlias);
            }

            return new DiskStore(name, serializer, diskPath, persistent, timeToLive, idleTimeout, flushInterval,
                    flushIndexInterval, aliveTimeout, segmentNumber, readFds, useAlias);
        }

        /**
         * Spring calls this after the setters run. It rejects a missing path or a path that is not
         * a directory. It creates a missing directory with mkdir, which builds only the last
         * level, so the parent must already exist.
         */
        public void afterPropertiesSet() throws Exception {
            if (null == diskPath) {
                throw new IllegalArgumentException("property 'diskPath' must be set.");
            }

            File path = new File(diskPath);
            if (path.exists() && !(path.isDirectory())) {
                throw new IllegalArgumentException(
                        "diskPath[" + diskPath + "] already exists, but not a directory.");
            }

            if (!(path.exists())) {
                if (!(path.mkdir())) {
                    throw new IllegalArgumentException("create dir [" + diskPath + "] failed.");
                }
            }

        }

        public void setAliveTimeout(long aliveTimeout) {
            this.aliveTimeout = aliveTimeout;
        }

        public void setUseAlias(boolean useAlias) {
            this.useAlias = useAlias;
        }

        public void setSegmentNumber(int segmentNumber) {
            this.segmentNumber = segmentNumber;
        }

        public void setPersistent(boolean persistent) {
            this.persistent = persistent;
        }

        public void setTimeToLive(int timeToLive) {
            this.timeToLive = timeToLive;
        }

        public void setFlushInterval(int flushInterval) {
            this.flushInterval = flushInterval;
        }

        public void setFlushIndexInterval(int flushIndexInterval) {
            this.flushIndexInterval = flushIndexInterval;
        }

        public void setSerializer(Serializer serializer) {
            this.serializer = serializer;
        }

        public void setReadFds(int readFds) {
            this.readFds = readFds;
        }

        @Override
        public String toString() {
            // Writes one "name : value" line per setting, each ended by CRLF.
            StringBuffer sb = new StringBuffer();
            sb.append("diskPath : ").append(diskPath).append("\r\n");
            sb.append("segmentNumber : ").append(segmentNumber).append("\r\n");
            sb.append("persistent : ").append(persistent).append("\r\n");
            sb.append("timeToLive : ").append(timeToLive).append("\r\n");
            sb.append("idleTimeout : ").append(idleTimeout).append("\r\n");
            sb.append("aliveTimeout : ").append(aliveTimeout).append("\r\n");
            sb.append("flushInterval : ").append(flushInterval).append("\r\n");
            sb.append("flushIndexInterval : ").append(flushIndexInterval).append("\r\n");
            sb.append("readFds : ").append(readFds).append("\r\n");
            sb.append("useAlias : ").append(useAlias).append("\r\n");

            return sb.toString();
        }

    }

}
