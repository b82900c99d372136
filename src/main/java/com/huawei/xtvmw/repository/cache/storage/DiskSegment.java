/*
 * Keeps the cache elements of one named segment in one data file: an 8-byte version in a 256-byte
 * header, then 256-byte-aligned blocks each with a 64-byte header, mirrored by an in-memory key
 * index and a free-block list. Puts only queue elements in the swap pool; a daemon spool thread
 * swaps it with the flush pool, writes each element into a reused or appended block and
 * periodically expires entries. Reads try both pools, then the index, reading payloads through
 * several handles under a shared lock; writes and handle swaps take the exclusive lock. initialize
 * or reset must run first; deploy and update copy the file out or take a newer one in.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.serialize.Serializer;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.SimpleLazyList;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.cache.CacheException;
import com.huawei.xtvmw.repository.cache.CacheFile;
import com.huawei.xtvmw.repository.cache.Describable;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryEntry;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.repository.spi.CacheStorage;
import com.huawei.xtvmw.repository.spi.CompassStorageFacade;
import com.huawei.xtvmw.repository.spi.DummyCompassStorage;
import com.huawei.xtvmw.repository.spi.IndexStorage;
import com.huawei.xtvmw.repository.spi.IndexStorageFacade;
import com.huawei.xtvmw.repository.spi.LuceneStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.Adler32;

import org.apache.commons.collections.CollectionUtils;

/**
 * element disk persistence segment
 */
public class DiskSegment extends Describable.ForbiddenDescribable implements Store {

    /**
     * Subdirectory of diskPath that deploy copies the data file into.
     */
    private static final String DEPLOY_DIR = "deploy";

    /**
     * Subdirectory of diskPath from which update and getUpdateFiles read a newer data file of the
     * same name.
     */
    private static final String UPDATE_DIR = "update";

    /**
     * logger
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DiskSegment.class);

    /**
     * Turns the second-based flush settings into the milliseconds compared against
     * System.currentTimeMillis.
     */
    private static final long MS_PER_SECOND = 1000L;

    /**
     * per spooler thread loop interval
     */
    private static final int SPOOL_THREAD_INTERVAL = 100;

    /**
     * one block size, easy for data replacement.
     */
    private static final int BLOCK_SIZE = BlockElement.DATA_HEADER_SIZE << 2;

    /**
     * Initial capacity of the serialization buffer; larger payloads simply make the stream grow.
     */
    private static final int ESTIMATED_MINIMUM_PAYLOAD_SIZE = 512;

    /**
     * spool capability
     */
    private static final int SPOOL_CAPABILITY = 5 * 1024;

    /**
     * max spool loop times
     */
    private static final int TRY_SPOOL_TIMES = 6;

    /**
     * Used when the constructor gets 0 for the flush interval; 120 seconds becomes 120000 ms.
     */
    public static final int DEFAULT_FLUSH_INTERVAL_SECONDS = 120;
    
    /**
     * Used when the constructor gets 0 for the index flush interval, which also sets how often the
     * spool thread runs expiry.
     */
    public static final int DEFAULT_FLUSH_INDEX_INTERVAL_SECONDS = 10;

    /**
     * Name given at construction; it names the data file, the spool thread and this store's browse
     * key.
     */
    private final String segmentName;

    /**
     * True while the spool thread should keep looping; public operations check it and throw when
     * it is false. Volatile so the spool thread sees dispose clearing it.
     */
    private volatile boolean active = false;

    /**
     * swap queue
     */
    private volatile ConcurrentHashMap<Object, Element> swap_pool = new ConcurrentHashMap<Object, Element>();

    /**
     * flush queue
     */
    private volatile ConcurrentHashMap<Object, Element> flush_pool = new ConcurrentHashMap<Object, Element>();

    /**
     * disk elements store index
     */
    private ConcurrentHashMap<Object, DiskElement> diskElements = new ConcurrentHashMap<Object, DiskElement>();

    /**
     * data file access file handle
     */
    private RandomAccessFile writeoutFile = null;
    
    /**
     * The shared lock is held for each payload read, the exclusive lock for file writes and for
     * closing or replacing handles, so no read uses a handle that is being closed.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    
    private final Lock rLock = rwLock.readLock();
    
    private final Lock wLock = rwLock.writeLock();
    
    /**
     * Set by initialiseFiles to the segment's data file inside diskPath.
     */
    private File dataFile;
    
    /**
     * Blocks released by freeBlock and reused first-fit by findFreeBlock; each keeps its position
     * and blockSize while its other fields are zeroed.
     */
    private List<DiskElement> freeSpace = Collections.synchronizedList(new ArrayList<DiskElement>());

    /**
     * total data length
     */
    private long totalSize = 0;

    /**
     * Spooler thread. see SPOOL_THREAD_INTERVAL
     */
    private Thread persistencyProcessor = null;

    /**
     * Directory holding the data file and the deploy and update subdirectories; created if
     * missing.
     */
    private String diskPath;

    /**
     * if persistent
     */
    private boolean persistent = false;
    
    /**
     * Gates index writing in the periodic flush; set by initialize and activate, cleared by
     * inactivate.
     */
    private volatile boolean indexActive = false;
    
    /**
     * Live time in seconds counted from the last update; 0 turns live expiry off.
     */
    private int timeToLive = 0;
    
    /**
     * Milliseconds that must pass since lastWriteIndexTime before the periodic flush writes the
     * index.
     */
    private long flushInterval = 0; 
    
    /**
     * Milliseconds between periodic flush checks, each of which also runs expiry.
     */
    private long flushIndexInterval = 0;
    
    /**
     * Turns elements into block payloads and back; used for writing, reading and file scans.
     */
    private final Serializer serializer;
    
    /**
     * element alias reference
     */
    private ReferenceMap reference = null;
    
    /**
     * Value of the first 8 bytes of the data file; update and getUpdateFiles accept only files
     * whose version is greater.
     */
    private long version = 0;
    
    private String dataFileName;
    
    /**
     * Grace period in milliseconds that predelete writes into an element; when 0 or less,
     * predelete removes at once and resume does nothing.
     */
    private long aliveTimeout;
    
    /**
     * Idle time in seconds counted from the last access; 0 turns idle expiry off.
     */
    private int idleTimeout;
    
    /**
     * file read handles
     */
    private int readfds = 1;
    
    private int segmentMask = readfds - 1;
    
    /**
     * One read handle per slot; readers[k] counts reads in progress on readinFile[k] so each read
     * takes the least busy handle.
     */
    private RandomAccessFile[] readinFile;
    
    private AtomicInteger[] readers;
    
    /**
     * Compared with the current time to decide whether flushInterval has passed since the last
     * index write.
     */
    private volatile long lastWriteIndexTime = 0;
    
    /**
     * Looked up by alias; rebuild and update scans push entities to it in batches, and a dummy
     * instance makes opening an existing file fail.
     */
    private LuceneStorage compassStorage;
    
    /**
     * Number of entities sent per save call during file scans.
     */
    private volatile int batchSize = 1000;
    
    /**
     * Segment name up to its first dot, e.g. "epg.channel" gives "epg"; selects the compass and
     * index storages.
     */
    private String alias;
    
    /**
     * The first 256 bytes are reserved for the version long; the first block starts right after
     * them.
     */
    private static final long FILE_HEADER_SIZE = BLOCK_SIZE;

    public DiskSegment(String diskStoreName, Serializer diskSerializer,
            String path, boolean diskPersistent, int diskTimeToLive, int diskIdleTimeout,
            int diskFlushInterval, int diskFlushIndexInterval, long diskAliveTimeout,
            int readfds, boolean diskUseAlias) throws CacheException {
        
        // Only records settings here; no file is opened and no thread started until initialize or
        // reset.
        segmentName = diskStoreName;
        
        alias = diskStoreName;
        if (diskStoreName.indexOf(".") >= 0) {
            alias = diskStoreName.substring(0, diskStoreName.indexOf("."));
        }
        compassStorage = CompassStorageFacade.getCompassStorage(alias);
        
        serializer = diskSerializer;
        
        diskPath = path;
        persistent = diskPersistent;
        timeToLive = diskTimeToLive;
        idleTimeout = diskIdleTimeout;
        
        // A zero interval picks the default; e.g. 30 seconds gives 30000 ms.
        flushInterval = (((0 == diskFlushInterval) ? DEFAULT_FLUSH_INTERVAL_SECONDS
                : diskFlushInterval) * MS_PER_SECOND);
        flushIndexInterval = (((0 == diskFlushIndexInterval) ? DEFAULT_FLUSH_INDEX_INTERVAL_SECONDS
                : diskFlushIndexInterval) * MS_PER_SECOND);
        
        aliveTimeout = diskAliveTimeout;
        
        // Rounds the handle count up to a power of two: readfds 3 gives 4 handles, while 0 or 1
        // gives 1.
        int cap = 1;
        while (cap < readfds) {
            cap <<= 1;
        }
        this.readfds = cap;
        segmentMask = this.readfds - 1;
        
        readinFile = new RandomAccessFile[this.readfds];
        readers = new AtomicInteger[this.readfds];
        // With aliases on, every indexed key is also registered in the reference map, which browse
        // uses to show keys by number.
        if (diskUseAlias) {
            reference = new ReferenceMap();
        }
    }

    public long getVersion() {
    	return version;
    }
    
    /**
     * Writes the new version into the file header at once, so the write handle must already be
     * open.
     */
    public void setVersion(long version) {
    	this.version = version;
    	writeFileHeader();
    }
    
    /**
     * Overwrites bytes 0 to 7 under the exclusive lock; an IOException is logged, not thrown.
     */
    private void writeFileHeader() {
    	wLock.lock();
		try {
			writeoutFile.seek(0);
	    	writeoutFile.writeLong(version);
		} catch (IOException e) {
			logger.error("write file version failed.", e);
		} finally {
			wLock.unlock();
		}
    }
    
    /**
     * Tears down any previous state first, so it can be called again to reopen; active is set
     * before the thread starts so its loop runs, and the thread starts only after the files
     * opened.
     */
    private void initializeDisk(boolean createNew) {
        this.dispose();
        try {
            this.initialiseFiles(createNew);
        } catch (IOException e) {
            throw new CacheException("initialize files failed.", e);
        }
        this.active = true;

        this.persistencyProcessor = new Thread("Disk Store " + segmentName + " Spool Thread") {
            public void run() {
                DiskSegment.this.persistenceProcess();
            }
        };
        // A daemon thread does not keep the JVM running on its own.
        this.persistencyProcessor.setDaemon(true);
        this.persistencyProcessor.setPriority(Thread.NORM_PRIORITY);
        this.persistencyProcessor.start();
    }

    /**
     * Opens the existing data file and rebuilds the index from it; fails unless the store is
     * persistent and the file exists and scans cleanly.
     */
    public void initialize() throws CacheException {
        this.initializeDisk(false);
        this.indexActive = true;
    }

    /**
     * Starts from an empty data file with version 0; indexActive keeps its current value.
     */
    public void reset() throws CacheException {
        this.initializeDisk(true);
    }
    
    /**
     * Stop the spool expiry thread and terminate all outstanding I/O operations.
     * @throws CacheException
     *             if the spool expiry thread can't be interrupted correctly. The
     *             exception message should give explicit information
     */
    private final void dispose() throws CacheException {
        try {
            // Clearing active before the interrupt lets the spool loop end once its sleep is
            // interrupted; join waits for a write in progress to finish.
            if ((null != this.persistencyProcessor) && this.active) {
                this.active = false;

                this.persistencyProcessor.interrupt();
                this.persistencyProcessor.join();
            }

            this.active = false;

            // Synchronized like flushToDisk and keySet, so the pools are not cleared while being
            // swapped or read.
            synchronized (this) {
                this.swap_pool.clear();
                this.diskElements.clear();
                this.flush_pool.clear();
                this.freeSpace.clear();
            }

            this.closeHistoryFiles();

            // A non-persistent store keeps nothing between runs, so its file is deleted.
            if ((!this.persistent) && (null != this.dataFile)) {
                this.deleteFile(this.dataFile);
            }
        } catch (InterruptedException e) {
            throw new CacheException("stop persistency processor failed.", e);
        } finally {
            // Nulling the handle lets initFds open fresh handles on the next initialize.
            this.writeoutFile = null;
        }
    }

	/**
	 * Closes every handle under the exclusive lock so no read is in the middle of using one.
	 */
	private void closeHistoryFiles() {
		wLock.lock();
		try {
			if (null != this.writeoutFile) {
	            CommonUtils.closeQuietly(this.writeoutFile);
	        }

	        for (int i = 0; i < this.readinFile.length; i++) {
	            if (null != this.readinFile[i]) {
	                CommonUtils.closeQuietly(this.readinFile[i]);
	            }
	        }
		} finally {
			wLock.unlock();
		}
	}

    /**
     * initialize files directory
     * @param createNew
     */
    private void initialiseFiles(boolean createNew) throws CacheException, IOException {
        File diskDir = new File(this.diskPath);
        
        if (diskDir.exists()) {
	        if (!diskDir.isDirectory()) {
	            throw new CacheException("Store directory \"" + diskDir.getCanonicalPath()
	                    + "\" exists and is not a directory.");
	        }
        } else {
	        if (!diskDir.exists() && !diskDir.mkdirs()) {
	            throw new CacheException("Could not create cache directory \"" + diskDir.getCanonicalPath() + "\".");
	        }
        }

        // E.g. segment "a/b" gives the file a_b.data inside diskPath.
        this.dataFile = new File(diskDir, this.getDataFileName());
        this.dataFileName = dataFile.getAbsolutePath();
        
        // Opening an existing file needs persistence, the file itself and a successful rebuild;
        // each failure surfaces as a CacheException from initialize.
        if (!createNew) {
            if (!persistent) {
                throw new CacheException("Disk '" + segmentName + "' is not persistent.");
            }
            if (!this.dataFile.exists() || !this.rebuildIndexes()) {
                throw new CacheException("Open file \"" + this.dataFile + "\" failed.");
            }
        } else {
        	this.recreateFiles();
        }
        
        this.initFds();
    }

    /**
     * Opens one write handle and readfds read handles, each reader counter starting at 0; does
     * nothing while a write handle is already set.
     */
    private void initFds() throws FileNotFoundException {
        if (this.writeoutFile == null) {
            this.writeoutFile = new RandomAccessFile(this.dataFile, "rw");
            
            for (int i = 0; i < readinFile.length; i++) {
		        readinFile[i] = new RandomAccessFile(this.dataFile, "r");
		        readers[i] = new AtomicInteger(0);
	    	}
        }
    }

    /**
     * Replaces the file with an empty one and resets version to 0; writeElement later grows it to
     * the 256-byte header before the first block.
     */
    private void recreateFiles() throws IOException {
    	this.version = 0;
        deleteFile(this.dataFile);
        if (!this.dataFile.createNewFile()) {
            throw new IOException(this.dataFile + " could not created.");
        }
    }

    /**
     * rebuild indexes
     * @return true or false
     */
    private boolean rebuildIndexes() throws IOException {
    	// Without a real compass storage the rebuild reports failure, so initialize refuses to
    	// open an existing file.
    	if (compassStorage instanceof DummyCompassStorage) {
    	    return false;
    	}
        
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(this.dataFile, "r");
            
            // The version long occupies the first 8 bytes; blocks start at offset 256.
            version = raf.readLong();
            
            long length = raf.length();
            long blockOffset = FILE_HEADER_SIZE;
            
            List<Entity> ents = null;
            while (blockOffset < length) {
                if (ents == null) {
                    ents = new ArrayList<Entity>(batchSize);
                }
                
                // Blocks lie back to back, so adding blockSize to blockOffset reaches the next header.
                DiskElement diskElement = BlockElement.getDiskElement(serializer, raf, blockOffset, ents);
                blockOffset += diskElement.blockSize;
                
                // Entities go out in batches of batchSize, e.g. 1000 at a time; any remainder is
                // saved after the loop.
                if (ents.size() == batchSize) {
                    compassStorage.save(ents);
                    saveIndexStorage(ents);
                    ents = null;
                }
                
                // Keyed blocks enter the index; invalid, corrupt or undeserializable ones join the
                // free list without any write to the file.
                if (null != diskElement.key()) {
                    this.diskElements.put(diskElement.key(), diskElement);
                    
                    if (reference != null) {
                        reference.add(diskElement.key());
                    }
                } else {
                    freeBlock(diskElement, false);
                }
            }
            if (ents != null) {
                compassStorage.save(ents);
                saveIndexStorage(ents);
            }
        } catch (Throwable e) {
            logger.error("rebuildIndexes failed", e);
            return false;
        } finally {
        	CommonUtils.closeQuietly(raf);
        }
        
        return true;
    }

    /**
     * For each Content entity, records its code against its entity id in the repository, then
     * saves the batch to the alias's index storage if one exists; index save errors are printed,
     * not thrown.
     */
    private void saveIndexStorage(List<Entity> ents) {
        
        RepositoryEntry rep = (RepositoryEntry) RepositoryInf.Entry.getRepository();
        for (Entity entity : ents) {
            if (entity instanceof Content) {
                rep.addMapping(((Content) entity).getCode(), entity.getEntityId());
            }
        }
        
        IndexStorage indexStorage = IndexStorageFacade.getIndexStorage(alias);
        if (null == indexStorage) {
            return;
        }
        try {
            indexStorage.save(ents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A failed delete is only logged.
     */
    private void deleteFile(File file) {
        if (!file.delete()) {
            if (logger.isWarnEnable()) {
                logger.warn("delete file [" + file.toString() + "] failed.");
            }
        }
    }
    
    /**
     * Check that the store is active.
     * @throws CacheException
     *             if not active
     */
    private void checkActive() throws CacheException {
        if (!this.active) {
            throw new CacheException("The Disk store [" + segmentName + "] is not active.");
        }
    }
    
    public Element get(Object key) {
        return this.getElement(key, true);
    }

    /**
     * A quiet read leaves statistics alone and hides elements with a pending alive timeout, i.e.
     * predeleted ones.
     */
    public Element getQuiet(Object key) {
        Element e = this.getElement(key, false);
        if (null != e && e.getAliveTimeout() > 0) {
            return null;
        }
        
        return e;
    }
    
    @Override
    public boolean contains(Object key) {
        // Checks only presence in the pools and the index; neither active state nor expiry is
        // checked.
        return (this.diskElements.containsKey(key) || this.swap_pool.containsKey(key) || this.flush_pool.containsKey(key));
    }
    
    /**
     * Lookup order is swap pool, flush pool, then disk index, so a pending write shadows the older
     * disk copy. Any error is logged and gives null.
     */
    private Element getElement(Object key, boolean updateStat) {
        Element element;
        
        if (null == key) {
            return null;
        }
        
        try {
            this.checkActive();
            
            element = this.swap_pool.get(key);

            if (element != null) {
                if (updateStat) {
                    element.updateAccessStatistics();
                }
                return element;
            }
            
            element = this.flush_pool.get(key);
            
            if (element != null) {
                if (updateStat) {
                    element.updateAccessStatistics();
                }
                return element;
            }
            
            final DiskElement diskElement = this.diskElements.get(key);
            
            if (diskElement == null) {
                return null;
            }

            // A loaded element is a fresh object, so the index entry's statistics are updated too,
            // keeping them across reads.
            element = loadElementFromDiskElement(diskElement);
            
            if ((element != null) && updateStat) {
                element.updateAccessStatistics();
                diskElement.updateAccessStatistics();
            }
        } catch (Exception e) {
            logger.error(new StringBuffer().append("load element from disk store failed, key=").append(key).toString(), e);
            
            element = null;
        }
        
        return element;
    }
    
    /**
     * Picks the read handle with the fewest reads in progress, counts itself on it, then seeks and
     * reads under that handle's monitor because seek and read share one file pointer. The shared
     * lock keeps update and close from replacing handles meanwhile.
     */
    private Element loadElementFromDiskElement(final DiskElement diskElement) throws Exception {
        byte[] buffer = null;
    	
        int select = 0;
        int minReaders = Integer.MAX_VALUE;
        
    	try {
    		rLock.lock();
    		// Doing the scan and the increment under one monitor keeps the counters consistent
    		// with the choice.
    		synchronized (readers) {
    			for (int k = 0; k < readers.length; k++) {
	    			int readerCount = readers[k].get();
                    if(readerCount < minReaders) {
	    				minReaders = readerCount;
	    				select = k;
	    			}
	    		}
	    		
	    		readers[select].incrementAndGet();
    		}
    		
    		RandomAccessFile rFile = readinFile[select];
    	
	    	// make sure a read request is atomic
	        synchronized (rFile) {
	            // position cursor
	            rFile.seek(diskElement.position);
	            // read the item at that position
	            buffer = new byte[diskElement.payloadSize];
	            rFile.readFully(buffer);
	        }
    	} catch (Throwable e) {
    		throw new Exception("loadElementFromDiskElement error", e);
    	} finally {
    		rLock.unlock();
    		// The counter is released whether or not the read succeeded.
    		readers[select].decrementAndGet();
    	}
    	
        // A freed entry has no payload left to read.
        if (0 == buffer.length) {
            return null;
        }
        return deserializeFromBuffer(diskElement, buffer);
    }
    
    /**
     * Put an element into the disk store
     */
    public void put(Element element) {
        // Only queues the element; the spool thread writes it later. Failures, including an
        // inactive store, are logged and the element is dropped.
        try {
            this.checkActive();
            this.put2Swap(element);
        } catch (Exception e) {
            logger.error(new StringBuffer().append("put element to disk failed, key=").append(element.key()).toString(), e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final Element remove(Object key) {
        if (logger.isDebugEnable()) {
            logger.debug("remove key=" + key);
        }

        // null key is acceptable and will be ignored
        if (null == key) {
            return null;
        }
        
        // Removes the key from both pools, keeping the swap copy as the result since it is the
        // newer one, then drops the disk index entry.
        Element element = null;
        try {
            this.checkActive();
	        element = this.swap_pool.remove(key);
	        if (null == element) {  
	            element = this.flush_pool.remove(key);
	        } else {
	            this.flush_pool.remove(key);
	        }
	        
	    	// If no pooled copy existed, the disk copy is loaded as the result; the block is freed
	    	// in the finally even when that load fails.
	    	final DiskElement old = this.diskElements.remove(key);
	        if (old != null) {
	            try {
	                if (null == element) {
	                    element = loadElementFromDiskElement(old);
	                }
	            } finally {
	                freeBlock(old);
	            }
	        }
        } catch (Exception exception) {
            final String message = segmentName + "Cache: Could not remove disk store entry for key " + key + ".";
            // Unlike put, failures here are rethrown as CacheException.
            throw new CacheException(message, exception);
        }
        
        return element;
    }
    
    public Element predelete(Object key) {
        if (null == key) {
            return null;
        }
        
        // With a positive aliveTimeout the entry is marked instead of removed: pooled and indexed
        // copies get the timeout, and the marked element is re-queued so it is rewritten.
        // Otherwise this is a plain remove.
        if (this.aliveTimeout > 0) {
	        Element element = null;
    
	        try {
	            this.checkActive();
	            
	            element = this.swap_pool.get(key);
	            if (null == element) {
	                element = this.flush_pool.get(key);
	                
	            }
	            if (null != element) {
	                element.predelete(aliveTimeout);
	                
	            }
	            
	            // The index entry is marked as well, so expiry frees the block once the timeout
	            // passes even before the rewrite lands.
	            DiskElement old = this.diskElements.get(key);
	            if (old != null) {
	                old.predelete(aliveTimeout);
	                
	                if (null == element) {
		                element = loadElementFromDiskElement(old);
		                if (null != element) {
		                    element.predelete(aliveTimeout);
		                }
	                }
	            }
	            
	            if (element != null) {
	                // putQuiet keeps the larger hit count and later access time from a live disk
	                // entry.
	                putQuiet(element);
	            }
	        } catch (Exception exception) {
	            final String message = segmentName + "Cache: Could not predelete disk store entry for key " + key + ". Error was " + exception.getMessage();
	            throw new CacheException(message);
	        }
	        return element;
        } else {
            return remove(key);
        }
    }
    
    public Element resume(Object key) {
        if (null == key) {
            return null;
        }
        
        // Resume only has meaning when predelete marks entries; without an alive timeout it
        // returns null and changes nothing.
        if (this.aliveTimeout > 0) {
	        Element element = null;
    
	        try {
	            this.checkActive();
	            
	            element = this.swap_pool.get(key);
	            if (null == element) {
	                element = this.flush_pool.get(key);
	                
	            }
	            if (null != element) {
	                element.resume();
	            }
	            
	            // Clearing the index entry's timeout stops expiry from freeing the block before
	            // the rewrite lands.
	            DiskElement old = this.diskElements.get(key);
	            if (old != null) {
	                old.resume();
	                
	                if (null == element) {
		                element = loadElementFromDiskElement(old);
		                if (null != element) {
		                    element.resume();
		                }
	                }
	            }
	            
	            if (element != null) {
	                // Re-put so the resumed copy is written to disk on the next spool pass.
	                putQuiet(element);
	            }
	            
	        } catch (Exception exception) {
	            final String message = segmentName + "Cache: Could not resume disk store entry for key " + key + ". Error was " + exception.getMessage();
	            throw new CacheException(message);
	        }
	        return element;
        } else {
            return null;
        }
    }
    
    /**
     * Frees in memory first, then writes the invalid flag so a later rebuild treats the block as
     * free. The order works because the in-memory step zeroes key and statistics but keeps
     * position.
     */
    private void freeBlock(DiskElement diskElement) {
        freeBlock(diskElement, true);
        
		wLock.lock();
		try {
	        BlockElement.invalidateDiskElement(this.writeoutFile, diskElement);
		} catch (IOException e) {
			logger.error("write data validate flag failed.", e);
		} finally {
			wLock.unlock();
		}
    }

    /**
     * Expire a diskElement
     */
    private void freeBlock(DiskElement diskElement, boolean writeDisk) {
        // Subtracts the payload from totalSize, clears key and statistics and lists the block for
        // reuse; blockSize and position stay so findFreeBlock can match and place it. Nothing here
        // writes to the file; the one-argument overload does that.
        if (null != reference) {
            reference.remove(diskElement.key);
        }
        
        totalSize -= diskElement.payloadSize;
        
        diskElement.payloadSize = 0;
        diskElement.key = null;
        diskElement.hitCount = 0;
        diskElement.aliveTimeout = 0;
        diskElement.lastUpdateTime = 0;
        diskElement.lastAccessTime = 0;
        
        this.freeSpace.add(diskElement);
    }

    /**
     * removes all cached items from the cache
     */
    public void removeAll() {
        if (logger.isDebugEnable()) {
            logger.debug("remove all elements.");
        }

        boolean failed = false;
        synchronized (this) {

        try {
            this.checkActive();
            
            // New maps replace the old ones instead of clearing them, so threads still iterating
            // the old maps finish on those.
            this.swap_pool = new ConcurrentHashMap();
            this.flush_pool = new ConcurrentHashMap();
            
            this.diskElements = new ConcurrentHashMap();
            this.freeSpace = Collections.synchronizedList(new ArrayList<DiskElement>());
            this.totalSize = 0;
            
    		wLock.lock();
            try {
                // Truncates the file; a persistent store then gets a new empty file with version 0
                // and fresh handles, while a non-persistent one keeps the truncated file, which
                // writeElement re-extends past the 256-byte header.
                writeoutFile.setLength(0);
                if (persistent) {
                	closeHistoryFiles();
                	this.writeoutFile = null;
                	recreateFiles();
                	initFds();
                }
            } finally {
                wLock.unlock();
            }
        } catch (IOException e) {
            failed = true;
        }
        }
        // On an I/O failure the whole store is disposed and becomes inactive.
        if (failed) {
            this.dispose();
        }
    }
    
    /**
     * Spool loop: sleeps 100 ms, writes pending swap-pool elements, then runs the periodic flush;
     * every error is logged so the loop continues until active is cleared.
     */
    private void persistenceProcess() {
        long nextFlushTime = System.currentTimeMillis();
        
        while (this.active) {
            try {
                Thread.sleep(SPOOL_THREAD_INTERVAL);
                
                if ((null != this.swap_pool) && !this.swap_pool.isEmpty()) {
                    this.flushToDisk();
                }
                
                nextFlushTime = flushIfRequired(nextFlushTime);
            } catch (Throwable e) {
                logger.error("persistency process thread error.", e);
            }
        }
    }

    /**
     * Fires when now passes nextFlushTime and advances the schedule from the previous deadline,
     * not from now; e.g. with 10000 ms a deadline T becomes T+10000, so after a long stall it
     * fires on consecutive passes until caught up. Errors are swallowed after the deadline has
     * moved.
     */
    private long flushIfRequired(long nextFlushTime) {
        long updatedNextFlushTime = nextFlushTime;
        
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > nextFlushTime) {
            try {
                updatedNextFlushTime += flushIndexInterval;
                
                if (currentTimeMillis - lastWriteIndexTime > flushInterval) {
                	chekAndWriteIndex();
                }
                
                this.expireElements();
            } catch (Throwable e) {
                ;
            }
        }
        
        return updatedNextFlushTime;
    }

    private void chekAndWriteIndex() throws NoSuchAlgorithmException, IOException {
    	if (indexActive && persistent) {
    		this.writeIndex();
    	}
	}
    
    /**
     * Swaps the pools so new puts land in an empty map while the old swap contents are written
     * from flush_pool, where readers still find them until each is written. Synchronized so only
     * one flush or key snapshot runs at a time.
     */
    private synchronized void flushToDisk() throws IOException {
    	if (swap_pool.isEmpty()) {
    		return;
    	}
    	
    	ConcurrentHashMap tmp = flush_pool;
        flush_pool = swap_pool;
        swap_pool = tmp;
        
        final Iterator valuesIterator = flush_pool.values().iterator();
        
        while (valuesIterator.hasNext()) {
            Object next = valuesIterator.next();
            writeOrReplaceEntry(next);
            // The two-argument remove drops the entry only if it still maps to this element.
            flush_pool.remove(((Element) next).key(), next);
        }
    }

    /**
     * Writes the element to disk, replacing any older entry with the same key.
     * @param object
     */
    private void writeOrReplaceEntry(Object object) {
        // Frees the old block first, so the new payload may reuse any free block, including the
        // one just released.
        Element element = (Element) object;
        
        if (null == element) {
            return;
        }
        
        Serializable key = (Serializable) element.key();
        
        removeOldEntryIfAny(key);
        writeElement(element, key);
    }

    /**
     * Serializes outside the lock, then takes a free block or appends one, copies the element's
     * statistics into the index entry and writes header and payload under the exclusive lock. The
     * index is updated only after the write, so no reader finds a block before it holds data.
     * Errors are logged and the element is lost.
     */
    private void writeElement(Element element, Serializable key) {
        try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(ESTIMATED_MINIMUM_PAYLOAD_SIZE);
			serializer.serialize(buffer, element);
		
            byte[] dataBuffer = buffer.toByteArray();
            int bufferLength = dataBuffer.length;
            
            DiskElement diskElement = findFreeBlock(bufferLength);
            
            wLock.lock();
            try {
                // A new or truncated file is first grown to 256 bytes so no block overlaps the
                // version header.
                if (writeoutFile.length() < FILE_HEADER_SIZE) {
                	writeoutFile.setLength(FILE_HEADER_SIZE);
                }
                
                if (null == diskElement) {
                    diskElement = new DiskElement();
                    
                    // Appended blocks start at the current end of file; the payload position is 64
                    // bytes into the block.
                    diskElement.position = writeoutFile.length() + BlockElement.DATA_HEADER_SIZE;
                    
                    // round header plus payload up to a multiple of BLOCK_SIZE
                    int blockSize = BlockElement.DATA_HEADER_SIZE + bufferLength + BLOCK_SIZE - 1;
                    // Worked: a 300-byte payload gives 64+300+255 = 619, 619 & 255 = 107, so
                    // blockSize is 512; a 192-byte payload gives exactly 256.
                    blockSize -= (blockSize & (BLOCK_SIZE - 1));
                    diskElement.blockSize = blockSize;
                    
                    // Extending before writing means the header's skipBytes calls move over bytes
                    // that already exist.
                    writeoutFile.setLength(writeoutFile.length() + diskElement.blockSize);
                }
                
                diskElement.payloadSize = bufferLength;
                diskElement.key = key;
                diskElement.aliveTimeout = element.getAliveTimeout();
                diskElement.hitCount = element.getHitCount();
                diskElement.lastAccessTime = element.getLastAccessTime();
                diskElement.lastUpdateTime = element.getLastUpdateTime();
                
                BlockElement.writeDiskElement(writeoutFile, diskElement, dataBuffer);
            } finally {
                wLock.unlock();
            }
            
            buffer = null;
        
            totalSize += bufferLength;
			
            // Published after the write lock is released; until then a reader of this key still
            // finds the element in the flush pool.
            this.diskElements.put(key, diskElement);
            if (null != reference) {
                reference.add(diskElement.key);
            }
        } catch (Throwable e) {
        	e.printStackTrace();
            logger.error(new StringBuffer().append("write element to disk failed, key=").append(key).toString(), e);
        }
    }
    
    private void removeOldEntryIfAny(Serializable key) {
        DiskElement oldBlock = this.diskElements.remove(key);
        if (oldBlock != null) {
            this.freeBlock(oldBlock);
        }
    }
    
    private synchronized void writeIndex() throws IOException, NoSuchAlgorithmException {
    }
    
    /**
     * Expire Elements in the Disk store
     */
    public void expireElements() {
        // Removes swap-pool elements past their live time, and frees indexed blocks past their
        // live time, idle time or alive timeout, marking each invalid on disk.
        Element element;
        
        Iterator iterator = this.swap_pool.values().iterator();
        while (iterator.hasNext()) {
            element = (Element) iterator.next();
            if (element.isLiveExpired(timeToLive)) {
                iterator.remove();
            }
        }
        
        // Removing through the iterator is allowed on the concurrent map while iterating;
        // freeBlock then makes the block reusable.
        iterator = this.diskElements.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            
            final DiskElement diskElement = (DiskElement) entry.getValue();
            if (null != diskElement) {
                if (diskElement.isLiveExpired(timeToLive) || diskElement.isIdleExpired(idleTimeout) || diskElement.isAliveTimeout()) {
                    iterator.remove();
                    
                    freeBlock(diskElement);
                }
            }
        }
    }
    
    /**
     * First fit: returns the first free block whose room after the 64-byte header holds the
     * payload, e.g. a 512-byte block takes payloads up to 448 bytes. Null means the caller must
     * append.
     */
    private DiskElement findFreeBlock(int length) {
        DiskElement element;
        for (int i = 0; i < this.freeSpace.size(); i++) {
            element = this.freeSpace.get(i);
            if ((element.blockSize - BlockElement.DATA_HEADER_SIZE) >= length) {
                this.freeSpace.remove(i);
                // A fresh index entry, so readers still holding the freed one never see another key.
                DiskElement block = new DiskElement();
                block.position = element.position;
                block.blockSize = element.blockSize;
                return block;
            }
        }
        return null;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[ dataFile = ").append(this.dataFile.getAbsolutePath()).append(", active=").append(this.active).append(", totalSize=").append(this.totalSize)
            .append(", flushInterval = ").append(this.flushInterval).append(" ]");
        
        return sb.toString();
    }

    /**
     * @return the data file name of this segment
     */
    private final String getDataFileName() {
        String safeName = segmentName.replace('/', '_');
        return safeName + ".data";
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Set keySet() {
        // Merges keys of both pools and the index into one set, so a key found in several places
        // appears once. Synchronized with flushToDisk so the pools are not swapped during the
        // walk.
        final Map keys = new ConcurrentHashMap();

        for (Object key : this.swap_pool.keySet()) {
            keys.put(key, NULL_E);
        }

        for (Object key : this.flush_pool.keySet()) {
            keys.put(key, NULL_E);
        }

        for (Object key : this.diskElements.keySet()) {
            keys.put(key, NULL_E);
        }

        return keys.keySet();
    }

    /**
     * Re-queues an element without losing usage: if a live index entry exists, its larger hit
     * count and later access time replace the element's own.
     */
    public void putQuiet(Element  element) {
        try {
            this.checkActive();
            
            DiskElement oldEle = this.diskElements.get(element.key());
            if (null != oldEle && !oldEle.isLiveExpired(timeToLive) && !oldEle.isIdleExpired(idleTimeout) && !oldEle.isAliveTimeout()) {
                if (oldEle.hitCount > element.getHitCount()) {
                    element.setHitCount(oldEle.hitCount);
                }
                if (oldEle.lastAccessTime > element.getLastAccessTime()) {
                    element.setLastAccessTime(oldEle.lastAccessTime);
                }
            }
            this.put2Swap(element);
        } catch (Exception e) {
            logger.error(new StringBuffer().append("put element to disk failed, key=").append(element.key()).toString(), e);
        }
    }
    
    
    /**
     * put an element to swap pool
     * @param element
     */
    private void put2Swap(Element element) {
        // Back-pressure: with 5120 or more queued entries the caller yields up to 6 times, then
        // puts anyway. If the spool thread has died, the pool is cleared and this element is
        // dropped, since nothing would write it.
        if (this.persistencyProcessor.isAlive()) {
        	
        	int tryTimes = 0;
			while (tryTimes < TRY_SPOOL_TIMES && this.swap_pool.size() >= SPOOL_CAPABILITY) {
                Thread.yield();
                tryTimes++;
			}
            
        	this.swap_pool.put(element.key(), element);
        } else {
            this.swap_pool.clear();
        }
    }

	@Override
	public Element removeQuiet(Object key) {
		// Same as remove, including loading the disk copy and freeing the block.
		return remove(key);
	}

	@Override
	public synchronized boolean deploy() throws CacheException {
	    // The version becomes the current epoch seconds and is written to the header before the
	    // copy.
	    this.setVersion(System.currentTimeMillis() / 1000);
        
        try {
            // Two passes: the first writes the current swap pool, the second writes puts that
            // landed in the fresh swap pool during the first.
            this.flushToDisk();
        	this.flushToDisk();
            this.writeIndex();
        } catch (Exception e) {
            return false;
        }
		
		// The data file is copied into the deploy subdirectory under its own name, replacing any
		// earlier copy; each failure returns false.
		File basicPath = new File(diskPath);
		File deploy = new File(basicPath, DEPLOY_DIR);
		if (!deploy.exists()) {
			if (!deploy.mkdir()) {
				logger.error("make dir " + deploy.getAbsolutePath() + " failed.");
				return false;
			}
		} else if (!deploy.isDirectory()) {
			logger.error("path " + deploy.getAbsolutePath() + " already exists, but not a directory.");
			return false;
		}
		
		File destDataFile = new File(deploy, dataFile.getName());
		if (!copyFile(dataFile, destDataFile)) {
			return false;
		}
		
		return true;
	}

	/**
	 * An existing target is deleted and recreated first; the channel transfer then copies from
	 * source offset 0 into the target.
	 */
	private boolean copyFile(File srcFile, File destFile) {
		if (destFile.exists()) {
			if (!destFile.delete()) {
				logger.error("delete file " + destFile.getAbsolutePath() + " failed.");
				return false;
			} else {
				try {
					if (!destFile.createNewFile()) {
						logger.error("create file " + destFile.getAbsolutePath() + " failed.");
						return false;
					}
				} catch (IOException e) {
					logger.error("create file " + destFile.getAbsolutePath() + " failed.", e);
					return false;
				}
			}
		}
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(destFile);
			
			long timeCopy = System.currentTimeMillis();
			fos.getChannel().transferFrom(fis.getChannel(), 0, Long.MAX_VALUE);
			if (logger.isDebugEnable()) {
				timeCopy = System.currentTimeMillis() - timeCopy;
				logger.debug("copy file " + srcFile.getAbsolutePath() + " cost " + timeCopy + " ms.");
			}
		} catch (IOException e) {
			logger.error("copy file " + srcFile.getAbsolutePath() + " failed.", e);
			return false;
		} finally {
			CommonUtils.closeQuietly(fos);
			CommonUtils.closeQuietly(fis);
		}
		return true;
	}

	@Override
	@Deprecated
	public synchronized boolean update() throws CacheException {
		// Replaces the live file with the update directory's file of the same name when its
		// version is greater. The current file is renamed to .bak first and renamed back on each
		// failure path; an older or equal version also restores it and returns true.
		File basicPath = new File(diskPath);
		File update = new File(basicPath, UPDATE_DIR);
		if (!update.exists() || !update.isDirectory()) {
			logger.error("path " + update.getAbsolutePath() + " does not exists or not a directory.");
			return false;
		}
		
		File bakupDataFile = new File(dataFileName + ".bak");
		
		// delete the old backup file
		if (!deleteBackupFile(bakupDataFile)) {
			return false;
		}
	
		// rename current data file to backup
		if (dataFile.exists() && !dataFile.renameTo(bakupDataFile)) {
			logger.error("rename file " + dataFile.getAbsolutePath() + " failed.");
			return false;
		}
		
		File updateDataFile = new File(update, dataFile.getName());
		if (!updateDataFile.exists() || !updateDataFile.isFile()) {
			logger.error("file " + updateDataFile.getAbsolutePath() + " does not exists or is a directory.");
			if (!bakupDataFile.renameTo(dataFile)) {
				logger.error("rename file '" + bakupDataFile.getAbsolutePath() + "' failed.");
			}
			return false;
		}
		
        // A fresh reference map is built alongside the new index so the live one stays in use
        // until the switch.
        ReferenceMap referenceNew = null != reference ? new ReferenceMap() : null;

		RandomAccessFile reader = null;
		long versionNew;
		ConcurrentHashMap<Object, DiskElement> diskElementsNew;
		List<DiskElement> freeSpaceNew;
		try {
			reader = new RandomAccessFile(updateDataFile, "r");
			versionNew = reader.readLong();
			if (versionNew <= version) {
				if (logger.isInfoEnable()) {
					logger.info("current file is the newest file. new ["
						+ versionNew + "] current [" + version + "].");
				}
				
				if (!bakupDataFile.renameTo(dataFile)) {
					logger.error("rename file '" + bakupDataFile.getAbsolutePath() + "' failed.");
				}
				return true;
			}
			
			diskElementsNew = new ConcurrentHashMap<Object, DiskElement>();
			freeSpaceNew = Collections.synchronizedList(new ArrayList<DiskElement>());
			
            long length = reader.length();
            long blockOffset = FILE_HEADER_SIZE;
            
            List<Entity> ents = null;
            // Same scan as rebuildIndexes, except keyless blocks are not added to the new free
            // list, so their space is not reused after the switch.
            while (blockOffset < length) {
                if (ents == null) {
                    ents = new ArrayList<Entity>(batchSize);
                }
                
                DiskElement diskElement = BlockElement.getDiskElement(serializer, reader, blockOffset, ents);
                blockOffset += diskElement.blockSize;
                
                if (ents.size() == batchSize) {
                    compassStorage.save(ents);
                    saveIndexStorage(ents);
                    ents = null;
                }
                
                if (null != diskElement.key()) {
                    diskElementsNew.put(diskElement.key(), diskElement);
                    if (null != referenceNew ) {
                        referenceNew.add(diskElement.key());
                    }
                }
            }
            
            if (ents != null) {
                compassStorage.save(ents);
                saveIndexStorage(ents);
            }
		} catch (Throwable e) {
			logger.error("read file '" + bakupDataFile.getAbsolutePath() + "' failed.", e);
			
			if (!bakupDataFile.renameTo(dataFile)) {
				logger.error("rename file '" + bakupDataFile.getAbsolutePath() + "' failed.");
			}
			
			return false;
		} finally {
			CommonUtils.closeQuietly(reader);
		}
		
		try {
            // Handles are opened on the update file before it is renamed onto the data file path,
            // then become the live handles.
            RandomAccessFile writeoutFileNew = new RandomAccessFile(updateDataFile, "rw");
            
            RandomAccessFile[] readinFileNew = new RandomAccessFile[readfds];
            for (int i = 0; i < readinFileNew.length; i++) {
                readinFileNew[i] = new RandomAccessFile(updateDataFile, "r");
            }
    
			if (!updateDataFile.renameTo(dataFile)) {
				logger.error("rename file " + updateDataFile.getAbsolutePath() + " failed.");
				// rename backup file to data file
				if (!bakupDataFile.renameTo(dataFile)) {
					logger.error("rename file '" + bakupDataFile.getAbsolutePath() + "' failed.");
				}
				CommonUtils.closeQuietly(writeoutFileNew);
				for (int i = 0; i < readinFileNew.length; i++) {
				    CommonUtils.closeQuietly(readinFileNew[i]);
				}
				return false;
			}
			
			// Under the exclusive lock no read is in progress, so old handles are closed and
			// handles, index, free list, reference map and version switch together. The readers
			// counters are kept, as the new handle array has the same readfds length.
			wLock.lock();
	        try {
	        	RandomAccessFile tempWriteFile = writeoutFile;
	        	RandomAccessFile[] tempReadFile = readinFile;
	        	
	        	writeoutFile = writeoutFileNew;
	        	readinFile = readinFileNew;
	        	
	        	CommonUtils.closeQuietly(tempWriteFile);
	        	for (int i = 0; i < tempReadFile.length; i++) {
	        	    CommonUtils.closeQuietly(tempReadFile[i]);
	        	}
			    if (!bakupDataFile.delete()) {
					logger.error("delete file '" + bakupDataFile.getAbsolutePath() + "' failed.");
				}
			    
			    version = versionNew;
			    diskElements = diskElementsNew;
			    freeSpace = freeSpaceNew;
			    reference = referenceNew;
	        } finally {
	            wLock.unlock();
	        }
            
            return true;
		} catch (FileNotFoundException e) {
			logger.error("read data file " + updateDataFile.getAbsolutePath() + ".", e);
			if (!bakupDataFile.renameTo(dataFile)) {
				logger.error("rename file '" + bakupDataFile.getAbsolutePath() + "' failed.");
			}
			return false;
		}
	}
	
	/**
	 * True when the file is absent or was deleted.
	 */
	private boolean deleteBackupFile(File file) {
		if (file.exists() && !file.delete()) {
			logger.error("delete file " + file.getAbsolutePath() + " failed.");
			return false;
		}
		return true;
	}

	@Override
	public synchronized void activate() {
		// Turns index writing on and pushes pending elements to disk with two flush passes before
		// writing the index; errors become CacheException.
		indexActive = true;
		
        try {
            this.flushToDisk();
        	this.flushToDisk();
            this.writeIndex();
        } catch (Exception e) {
            throw new CacheException(e);
        }
	}

	@Override
	public synchronized void inactivate() {
		// Only stops periodic index writes; spooling and expiry continue.
		indexActive = false;
	}
	
	@Override
    public List<Describable> browse() {
		// Snapshots keys from both pools and the index; a key in two places appears twice. Items
		// are built lazily, one per position.
		List keyList = new ArrayList();
        
		keyList.addAll(this.swap_pool.keySet());
		keyList.addAll(this.flush_pool.keySet());
		keyList.addAll(this.diskElements.keySet());
		
		// Built once per browse call; maps each key's number back to a reference to the key.
		final Map<Integer, Reference> referenceMap = (null != reference) ? reference.reverse() : null;
		
		return new SimpleLazyList(keyList.size(), new SimpleLazyList.ValueEvaluator<Describable>() {
			
			@Override
			public Describable get(int idx) {
			    if (null != reference) {
	                // With aliases, the item is addressed by the key's number as text, which
	                // getChildren turns back into the key.
	                int h = reference.get(keyList.get(idx));
	                return getChildren(String.valueOf(h), referenceMap);
			    }
			    
				return getChildren(keyList.get(idx), null);
			}
		});
	}

    private Describable getChildren(final Object key, final Map<Integer, Reference> referenceMap) {
        
        if (null != referenceMap) {
            // The text is parsed back into the Integer the reverse map is keyed by; the
            // reference's target is the real key used for reads and deletes.
            final Reference ref = referenceMap.get(Integer.valueOf((String) key));
            final Object alias = ref.get();
            
            return new Describable.ViewableDescribable(key, alias, new Describable.Getter() {
                
                @Override
                public Object get() {
                    return getElement(alias, false);
                }
            }, new Describable.Eraser() {
                
                @Override
                public void delete() {
                    removeQuiet(alias);
                }
            }) {
                
                {
                    // Items with a positive alive timeout, i.e. predeleted entries, are
                    // highlighted.
                    if (null != alias) {
                    	Long at = getAliveTimeout(alias);
            			if (null != at && at > 0) {
            				setHightLight(1);
            			}
                    }
                }
            };
		}
		
        // Without aliases the key itself is shown and used for reads and deletes.
        return new Describable.ViewableDescribable(key, new Describable.Getter() {
            
            @Override
            public Object get() {
                return getElement(key, false);
            }
        }, new Describable.Eraser() {
            
            @Override
            public void delete() {
                removeQuiet(key);
            }
        }) {
            
            {
                if (null != key) {
                	Long at = getAliveTimeout(key);
        			if (null != at && at > 0) {
        				setHightLight(1);
        			}
                }
            }
        };
    }

    /**
     * Same lookup order as getElement; null when the key is in none of them.
     */
    private Long getAliveTimeout(Object key) {
        Element e = this.swap_pool.get(key);
		if (null != e) {
			return e.getAliveTimeout();
		}
		
		e = this.flush_pool.get(key);
		if (null != e) {
			return e.getAliveTimeout();
		}
		
		final DiskElement diskElement = this.diskElements.get(key);
        if (null != diskElement) {
            return diskElement.getAliveTimeout();
        }
        
        return null;
    }

    /**
     * Builds a single item for a key given as text; with aliases on, the text must be the key's
     * number.
     */
    public Describable children(String key) {
		final Map<Integer, Reference> referenceMap = (null != reference) ? reference.reverse() : null;
    	return getChildren(key, referenceMap);
    }
    
    @Override
    public void clean() {
        // Same as removeAll.
        removeAll();
    }

    @Override
    public String key() {
        return "disk_" + segmentName;
    }

    @Override
    public Object view() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("segmentName : ").append(segmentName).append("\r\n");
        sb.append("dataFileName : ").append(dataFileName).append("\r\n");
        sb.append("version : ").append(this.version).append("\r\n");
        
        return sb.toString();
    }

    @Override
    public int[] getOperations() {
        return this.readOnly ? BV : BVC;
    }
    
    /**
     * Reads just the version long from the first 8 bytes of the update file.
     */
    private long getUpdateVersion(File updatePath) throws CacheException {
    	RandomAccessFile reader = null;
		try {
			File updateDataFile = new File(updatePath, segmentName + ".data");
			reader = new RandomAccessFile(updateDataFile, "r");
			return reader.readLong();
		} catch (IOException e) {
			throw new CacheException(e);
		} finally {
			CommonUtils.closeQuietly(reader);
		}
    }
    
    @Override
	public CacheFile[] getUpdateFiles() throws CacheException {
    	File basicPath = new File(diskPath);
		final File updatePath = new File(basicPath, UPDATE_DIR);
		if (!updatePath.exists() || !updatePath.isDirectory()) {
			throw new CacheException("path " + updatePath.getAbsolutePath() + " does not exists or not a directory.");
		}
		
		final long versionNew = getUpdateVersion(updatePath);
		if (versionNew <= version) {
			if (logger.isInfoEnable()) {
				logger.info("current file is the newest file. new ["
					+ versionNew + "] current [" + version + "].");
			}
			
			return new CacheFile[0];
		}
		return new CacheFile[]{
			    new CacheFile() {
			        
			        // Key to index entry for the update file, filled by init.
			        private ConcurrentHashMap diskEles;
			        
			        // A handle of its own on the update file, apart from the segment's handles.
			        private RandomAccessFile rFile = null;
			        
			        private DiskSegment targetDiskSegment = null;
			        
			        private Repository<Entity> rep = null;
			        
			        // Sets the segment's in-memory version to the update file's; the data file
			        // header is not rewritten.
			        public void updateVersion() {
			            version = versionNew;
			        }
			        
			        private void checkFileOpen() {
			            if (null != rFile && null != diskEles) {
			                return;
			            }
			            
			            throw new CacheException("file not open.");
			        }
			        
			        public Object get(Object key) {
			            checkFileOpen();
			            
			            return getObject(key, true);
			        }

			        public Object getQuiet(Object key) {
			            checkFileOpen();
			            
			            return getObject(key, false);
			        }

			        public Set keySet() {
			            checkFileOpen();
			            
			            return diskEles.keySet();
			        }
			        
			        @SuppressWarnings("unchecked")
			        private Object getObject(Object key, boolean updateStat) {
			            
			            Element element;
			            
			            if (null == key) {
			                return null;
			            }
			            
			            try {
			                final DiskElement diskElement = (DiskElement) diskEles.get(key);
			                
			                if (diskElement == null) {
			                    return null;
			                }

			                element = loadElementFromDiskElement(diskElement);
			                
			                if ((element != null) && updateStat) {
			                    element.updateAccessStatistics();
			                }
			            } catch (Exception e) {
			                logger.error(new StringBuffer().append("[").append(segmentName).append("] load element from disk file failed, key=").append(key).toString(), e);
			                
			                element = null;
			            }
			            
			            // Only elements without an alive timeout are returned, and only their
			            // value.
			            if (null == element || 0 != element.getAliveTimeout()) {
			                return null;
			            } else {
			                return element.value();
			            }
			        }

			        @SuppressWarnings({ "unchecked", "deprecation" })
            		public void init(CacheStorage cacheStorage, Map<String, String> keySnapShot, Repository<Entity> rep) throws IOException {
			            // Scans the update file, indexes every keyed block and, when a repository
			            // is given, sends it entities that are new or differ from what
			            // cacheStorage holds, in batches of 400. Each key whose entity was read
			            // leaves keySnapShot, so the keys left afterwards are absent from the
			            // file.
			            int batch = 400;
            		    
			            diskEles = new ConcurrentHashMap();
			            
	            		File updateDateFile = new File(updatePath, getDataFileName());
	            		rFile = new RandomAccessFile(updateDateFile, "r");
	            	    
	            	    List<Entity> entityList = null;
	            	    
            	    	if (rep != null) {
            	    		entityList = new ArrayList<Entity>(batch);
            	    	}
            	    	
	            		long length = rFile.length();
	            		long blockOffset = FILE_HEADER_SIZE;
	            	    
	            		while (blockOffset < length) {
			    			// A one-slot list receives the block's entity; it stays empty for
			    			// keyless blocks and for entities with an alive timeout.
			    			List<Entity> tmpElist = new ArrayList<Entity>(1);
	            	    	DiskElement diskElement = BlockElement.getDiskElement(serializer, rFile, blockOffset, tmpElist);
			            	// blockOffset is advanced before the keyless check, so the continue below
			            	// cannot loop forever.
			            	blockOffset += diskElement.blockSize;
	            	    	
	            			// Keys are cast to String here; any other key type makes the cast
	            			// throw.
	            			String key = (String) diskElement.key();
	            	    	if (null == key) {
	                            continue;
	                        }
	                    	
                        	if (rep != null) {
    		                    Entity ex = tmpElist.size() == 0 ? null : tmpElist.get(0);
    		                    
                        		// A full batch is sent before adding more; repository errors abort
                        		// the scan as RuntimeException.
                        		if (entityList.size() >= batch) {
    			                    try {
										rep.update(entityList);
									} catch (RepositoryException e) {
										throw new RuntimeException(e);
									}
    			                    entityList.clear();
                        		}
								// A stored entity is replaced only when it differs by equals; an
								// entity not stored yet is queued as is.
								Entity ec = cacheStorage.loadQuiet(key);
							    if (null != ec) {
		    		                if (ex != null) {
		    		                    keySnapShot.remove(key);
		    		                    if (!ex.equals(ec)) {
		    		                    	entityList.add(ex);
		    		                    }
		    		                }
								} else {
								    if (ex != null) {
								        keySnapShot.remove(key);
	    		                    	entityList.add(ex);
			    		            }
								}
                        	}

	            	    	// Keyed blocks are indexed even when no entity was collected, so
	            	    	// predeleted entries still appear in keySet.
	            	    	diskEles.put(diskElement.key(), diskElement);
	            	    }
	            	    
	            	    if (CollectionUtils.isNotEmpty(entityList)) {
	                        try {
                                rep.update(entityList);
                            } catch (RepositoryException e) {
                                throw new RuntimeException(e);
                            }
	            	    }
			        }
			        
			        // After close, rFile is null so later reads fail the open check.
			        public void close() throws IOException {
			            try {
			                rFile.close();
			            } finally {
			                rFile = null;
			            }
			        }
			        
			        // Reads through the single update-file handle, serialized by its monitor.
			        private Element loadElementFromDiskElement(final DiskElement diskElement) throws Exception {
			        	byte[] buffer = null;
			        	
			            // make sure a read request is atomic
			            synchronized (rFile) {
			                // position cursor
			                rFile.seek(diskElement.position);
			                // read the item at that position
			                buffer = new byte[diskElement.payloadSize];
			                rFile.readFully(buffer);
			            }
			            
			            return deserializeFromBuffer(diskElement, buffer);
			        }
			    }};
    }

	/**
	 * Statistics from the index entry override those serialized in the payload, since the index
	 * holds the latest counts and timeouts.
	 */
	private Element deserializeFromBuffer(final DiskElement diskElement, byte[] buffer) throws Exception {
		Element e = null;
		
		ByteArrayInputStream instr = new ByteArrayInputStream(buffer);
		e = (Element) serializer.deserialize(instr);
		
		if (null != e) {
		    e.setHitCount(diskElement.getHitCount());
			e.setAliveTimeout(diskElement.getAliveTimeout());
			e.setLastUpdateTime(diskElement.getLastUpdateTime());
			e.setLastAccessTime(diskElement.getLastAccessTime());
		}
		
		return e;
	}
    
	/**
	 * In-memory index entry for one block: where the payload lives, its size and the block's size,
	 * plus the key and the statistics copied into the block header.
	 */
	private static final class DiskElement implements Serializable {
		
		private static final long serialVersionUID = -5952910093881039117L;
		
    	private static final long ONE_SECOND = 1000;

        /**
         * File offset of the payload, 64 bytes past the block start; header writes seek back by
         * 64.
         */
        private long position;

        /**
         * Bytes of the serialized element; 0 for a freed or invalid block.
         */
        private int payloadSize;
        
        /**
         * Header plus payload room, a multiple of 256.
         */
        private int blockSize;

        private Object key;
        
        private long lastUpdateTime;
        
        private long lastAccessTime;
        
        private long hitCount;
        
        private long aliveTimeout = 0;
        
        public Object key() {
        	return key;
        }
        
        public long getLastUpdateTime() {
			return lastUpdateTime;
		}

		public final long getLastAccessTime() {
            return lastAccessTime;
        }

        public final long getHitCount() {
            return hitCount;
        }

        public final void resetAccessStatistics() {
            this.lastAccessTime = 0;
            this.hitCount = 0;
        }

        public final void updateAccessStatistics() {
            this.lastAccessTime = System.currentTimeMillis();
            this.hitCount++;
        }
        
        public final void updateUpdateStatistics() {
            this.lastUpdateTime = System.currentTimeMillis();
            this.lastAccessTime = System.currentTimeMillis();
        }
        
        /**
         * Starts the grace period only once; a second predelete while one is pending keeps the
         * first start time.
         */
        public void predelete(long aliveTimeout) {
        	if (0 == this.aliveTimeout) {
        		this.lastUpdateTime = System.currentTimeMillis();
	            this.aliveTimeout = aliveTimeout;
        	}
		}
        
        /**
         * Clears the timeout and counts as an update, restarting live expiry.
         */
        public void resume() {
            this.lastUpdateTime = System.currentTimeMillis();
        	this.aliveTimeout = 0;
		}
        
        public long getAliveTimeout() {
            return aliveTimeout;
        }
        
        /**
         * timeToLive is in seconds from the last update; e.g. 60 with lastUpdateTime T expires
         * once now exceeds T+60000.
         */
        public boolean isLiveExpired(int timeToLive) {
            if (0 == timeToLive) {
            	return false;
            }
            
            long now = System.currentTimeMillis();
            
            long expirationTime = getLiveExpirationTime(ONE_SECOND * timeToLive);
            
            return (now > expirationTime);
        }

        /**
         * aliveTimeout is already in milliseconds and counts from the predelete time stored as
         * lastUpdateTime.
         */
        public boolean isAliveTimeout() {
        	if (0 == aliveTimeout) {
        		return false;
        	}
        	
            long now = System.currentTimeMillis();
            
            long expirationTime = getLiveExpirationTime(aliveTimeout);
            
            return (now > expirationTime);
        }
        
        /**
         * Like live expiry, but measured from the last access.
         */
        public boolean isIdleExpired(int timeToLive) {
            if (0 == timeToLive) {
            	return false;
            }
            
            long now = System.currentTimeMillis();
            
            long expirationTime = getIdleExpirationTime(ONE_SECOND * timeToLive);
            
            return (now > expirationTime);
        }
        
        /**
         * A zero duration means no expiry, given as Long.MAX_VALUE.
         */
        public long getLiveExpirationTime(long timeToLive) {
            if (0 == timeToLive) {
            	return Long.MAX_VALUE;
            }
            
            return lastUpdateTime + timeToLive;
        }
        
        public long getIdleExpirationTime(long timeToLive) {
            if (0 == timeToLive) {
            	return Long.MAX_VALUE;
            }
            
            return lastAccessTime + timeToLive;
        }
        
    }
    
	/**
	 * Byte layout of the 64-byte block header: each constant gives its field's offset and size,
	 * and count is its end offset, e.g. VALIDITY_FLAG ends at 17. The DATA_VERSION slot holds the
	 * last update time.
	 */
	enum BlockElement {
		
		BLOCK_HEDER(0, 8),
		
		BLOCK_ELEMENT_SIZE(8, 4),
		
		CHECK_SUM(12, 4),
		
		VALIDITY_FLAG(16, 1),
		
		RESERVED_1(17, 3),
		
		DATA_SIZE(20, 4),
		
		DATA_VERSION(24, 8),
		
		LAST_ACCESS_TIME(32, 8),
		
		HIT_COUNT(40, 8),
		
		ALIVE_TIMEOUT(48, 8),
		
		RESERVED_2(56, 8);
		
		/**
		 * Every block starts with this long; reading any other value means no block starts there.
		 */
		public static final long DATA_ELEMENT_HEADER = -577394663437176961L;
		
		/**
		 * Sum of the field sizes above: 8+4+4+1+3+4+8+8+8+8+8 = 64.
		 */
		private static final int DATA_HEADER_SIZE = 64;
		
		public static final int VALIDITY_OK = 1;
		
		public static final int VALIDITY_NOK = 0;
		
		private final int offset;
		
		private final int size;
		
		private final int count;

		private BlockElement(int offset, int size) {
			this.offset = offset;
			this.size = size;
			count = offset + size;
		}

		/**
		 * @return the offset
		 */
		public final int getOffset() {
			return offset;
		}

		/**
		 * @return the size
		 */
		public final int getSize() {
			return size;
		}

		/**
		 * @return the count
		 */
		public final int getCount() {
			return count;
		}
		
		/**
		 * Adler-32 of the payload cast to int, stored at offset 12 and checked on every scan.
		 */
		public static int getCheckSum(byte[] buffer) {
			Adler32 adler = new Adler32();
			adler.update(buffer);
			return (int) adler.getValue();
		}
		
        /**
         * Reads one record at blockOffset. It returns null when the marker long does not match. It throws
         * when the block size is not a positive multiple of 256, which also guarantees that
         * scanning loops advance. The key stays null for invalidated blocks, checksum mismatches
         * and payloads that fail to deserialize, so callers treat those blocks as free.
         */
        public static DiskElement getDiskElement(Serializer serializer, RandomAccessFile reader, long blockOffset, 
        		List<Entity> cmps) throws IOException {
        	reader.seek(blockOffset);
        	
        	long dataHeader = reader.readLong();
        	if (DATA_ELEMENT_HEADER != dataHeader) {
        		return null;
        	}
        	
            DiskElement diskElement = new DiskElement();
            // Points past the header, matching the position writeElement stores.
            diskElement.position = blockOffset + DATA_HEADER_SIZE;
            
        	int blockSize = reader.readInt();
        	if ((blockSize <= 0) || ((blockSize % BLOCK_SIZE) != 0)) {
        		throw new IOException("block size error :" + blockSize);
        	}
            diskElement.blockSize = blockSize;
            
        	int checkSum = reader.readInt();
        	
        	int dataFlag = reader.read();
        	// An invalid block returns with its size known but no key and payload size 0, so
        	// scanners skip it and may free it.
        	if (VALIDITY_NOK == dataFlag) {
        	    return diskElement;
        	}
        	
        	int skipped = reader.skipBytes(RESERVED_1.getSize());
        	
        	int payloadSize = reader.readInt();
            diskElement.payloadSize = payloadSize;
            
            diskElement.lastUpdateTime = reader.readLong();
            
            diskElement.lastAccessTime = reader.readLong();
            
            diskElement.hitCount = reader.readLong();
            
            diskElement.aliveTimeout = reader.readLong();
            
        	skipped = reader.skipBytes(RESERVED_2.getSize());
        	
        	byte[] buffer = new byte[payloadSize];
        	reader.readFully(buffer);
        	
        	int actual = getCheckSum(buffer);
        	if (checkSum != actual) {
        		if (logger.isWarnEnable()) {
        			logger.warn("read data failed, checkSum expect [" 
        						+ Long.toHexString(checkSum) + "], but get [" 
        						+ actual + "].");
        		}
        		return diskElement;
        	}
        	
        	// Deserialization errors are logged and leave the key null.
        	Element e = deserializeQuiet(serializer, new ByteArrayInputStream(buffer), blockOffset);
            
			if (null != e) {
	            diskElement.key = e.key();
	            // Only entities with no alive timeout are collected, so predeleted entries are not
	            // sent to the index storages.
	            if (cmps != null && e.value() != null && diskElement.aliveTimeout == 0) {
	            	cmps.add((Entity) e.value());
	            }
			}
			
            return diskElement;
        }

		/**
		 * try to read element
		 */
		private static final Element deserializeQuiet(Serializer serializer, InputStream in, long blockOffset) {
			Element e = null;
			
			try {
				e = (Element) serializer.deserialize(in);
			} catch (Throwable t) {
				logger.error("read element failed, block position : " + Long.toHexString(blockOffset), t);
			}
			
			return e;
		}
		
        /**
         * Seeks back 64 bytes from the payload position and writes the header fields in layout
         * order, then the payload; reserved ranges are skipped, not written.
         */
        public static void writeDiskElement(RandomAccessFile writer, DiskElement diskElement, byte[] dataBuffer) 
        		throws IOException {
            int dataSize = dataBuffer.length;
            
            writer.seek(diskElement.position - DATA_HEADER_SIZE);
            
            writer.writeLong(DATA_ELEMENT_HEADER);
            writer.writeInt(diskElement.blockSize);
            writer.writeInt(getCheckSum(dataBuffer));
            writer.write(VALIDITY_OK); // validate
            
            int skipped = writer.skipBytes(RESERVED_1.getSize());
            
            writer.writeInt(dataSize);
            
            writer.writeLong(diskElement.getLastUpdateTime());
            writer.writeLong(diskElement.getLastAccessTime());
            writer.writeLong(diskElement.getHitCount());
            writer.writeLong(diskElement.getAliveTimeout());
            
            skipped = writer.skipBytes(RESERVED_2.getSize());
            
            writer.write(dataBuffer, 0, dataSize);
        }
        
        public static void invalidateDiskElement(RandomAccessFile writer, DiskElement diskElement) 
        		throws IOException {
            // Only the validity byte changes; the payload stays on disk but scans treat the block
            // as free.
            writer.seek(diskElement.position - DATA_HEADER_SIZE + VALIDITY_FLAG.getOffset());
            writer.write(VALIDITY_NOK);
        }
        
        public static void refreshDiskElementStatistics(RandomAccessFile writer, DiskElement diskElement) 
        		throws IOException {
            // Access time, hit count and alive timeout sit back to back at offsets 32, 40 and 48,
            // so one seek covers all three.
            writer.seek(diskElement.position - DATA_HEADER_SIZE + LAST_ACCESS_TIME.getOffset());
            writer.writeLong(diskElement.getLastAccessTime());
            writer.writeLong(diskElement.getHitCount());
            writer.writeLong(diskElement.getAliveTimeout());
        }
    }
}
