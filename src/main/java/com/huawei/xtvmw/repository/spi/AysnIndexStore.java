/*
 * Keeps a set of named secondary indexes over key/value pairs and can write them to files on a
 * background thread. Each IndexEntry registered through addIndex becomes an Index that maps a key
 * to the property that entry extracts from the value, kept in a tree map ordered by the entry's
 * comparator. put, remove and clear fan out to every registered index, while get, range and
 * contains lookups pick one index by name. When the flush thread runs, it periodically writes each
 * index to its own file, named after the index, under diskPath.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.IndexEntry;
import com.huawei.xtvmw.repository.cache.CacheException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AysnIndexStore<K, V> implements IndexStore<K, V> {
	private XtvLogger logger = XtvLoggerFactory.getLogger(AysnIndexStore.class);

	/**
	 * Used when the constructor receives a flush interval of 0, so a zero interval means 120
	 * seconds between flushes.
	 */
	public static final int DEFAULT_FLUSH_INTERVAL_SECONDS = 120;

	/**
	 * The flush thread wakes every 1000 ms to check whether a flush is due, so flushes can start
	 * up to about a second late.
	 */
	private static final int SPOOL_THREAD_INTERVAL = 1000;

	private static final int MS_PER_SECOND = 1000;

	protected String name;

	private String diskPath;

	private File indexFile;

	private int flushInterval = 0;

	private Thread persistencyProcessor = null;

	/**
	 * Loop condition for the flush thread; it is set to true only when the thread is started.
	 */
	private boolean active = false;

	/**
	 * Maps each index name to its index. It is a concurrent map, so the flush thread can walk it
	 * while callers add indexes or update entries.
	 */
	private Map<String, Index<K, V, ?>> indexMap = new ConcurrentHashMap<String, Index<K, V, ?>>();

	private boolean initialized = false;

	public AysnIndexStore(String name, String diskPath, int flushInterval) {
		this.name = name;
		this.diskPath = diskPath;
		// Example: flushInterval 0 becomes 120, while 45 stays 45 seconds.
		this.flushInterval = 0 == flushInterval ? DEFAULT_FLUSH_INTERVAL_SECONDS : flushInterval;
		// The flush thread is created and started only when debug logging is enabled; otherwise
		// nothing is ever written to disk.
		if (logger.isDebugEnable()) {
			active = true;
			persistencyProcessor = new Thread("Index " + name + " Flush Thread") {
				public void run() {
					persistenceProcess();
				}
			};

			startPersistThread();
		}
	}

	private void startPersistThread() {
		// As a daemon thread, it does not keep the JVM alive on shutdown.
		persistencyProcessor.setDaemon(true);
		persistencyProcessor.setPriority(Thread.NORM_PRIORITY);
		persistencyProcessor.start();
	}

	@Override
	public void initialize() throws CacheException {
		throw new CacheException("");
	}

	@Override
	public void reset() throws CacheException {

	}

	private void persistenceProcess() {
		// Starting with the current time makes the first flush happen on the first wake-up, about
		// one second after start.
		long nextFlushTime = System.currentTimeMillis();
		while (active) {
			try {
				Thread.sleep(SPOOL_THREAD_INTERVAL);
				nextFlushTime = flushIfRequired(nextFlushTime);
			} catch (Throwable e) {
				logger.error("persistency process thread error.", e);
			}
		}
	}

	private long flushIfRequired(long nextFlushTime) {
		long updatedNextFlushTime = nextFlushTime;
		if (System.currentTimeMillis() > nextFlushTime) {
			try {
				// The next deadline moves forward by one interval from the old deadline, not from
				// now. Example: with 120 s and a deadline of T, the next deadline is T + 120000
				// ms. The 1L forces long arithmetic so large intervals do not overflow int.
				updatedNextFlushTime += 1L * flushInterval * MS_PER_SECOND;
				persist();
			} catch (Throwable e) {
				logger.error("persistency process thread error.", e);
			}
		}

		return updatedNextFlushTime;
	}

	/**
	 * Synchronized, so two flushes never write files at the same time.
	 */
	private synchronized void persist() {
		for (Map.Entry<String, Index<K, V, ?>> entry : indexMap.entrySet()) {
			File diskDir = new File(diskPath);
			// These directory checks run once per index. A CacheException from them leaves the
			// method and is logged by flushIfRequired, which skips the remaining indexes for that
			// cycle.
			if (diskDir.exists() && !diskDir.isDirectory()) {
				throw new CacheException(
						new StringBuffer().append("Store directory \"").append(diskPath)
								.append("\" exists and is not a directory.").toString());
			}

			if (!diskDir.exists() && !diskDir.mkdirs()) {
				throw new CacheException(
						new StringBuffer().append("Could not create cache directory \"").append(diskPath).append("\".")
								.toString());
			}
			File file = new File(diskDir, entry.getKey());
			try {
				// The file is written if it already exists or can be created. A write failure is
				// logged per index, so the other indexes are still persisted.
				if (file.exists() || (!file.exists() && file.createNewFile())) {
					entry.getValue().persist(file);
				}
			} catch (Throwable e) {
				logger.error("error persist filter index", e);
			}
		}
	}

	@Override
	public void clear() {
		for (Index<K, V, ?> index : indexMap.values()) {
			index.clear();
		}
	}

	@Override
	public void put(K key, V value) {
		// Every index gets the new value, and each one extracts its own property from it.
		for (Index<K, V, ?> index : indexMap.values()) {
			index.put(key, value);
		}
	}

	@Override
	public void remove(K key) {
		for (Index<K, V, ?> index : indexMap.values()) {
			index.remove(key);
		}
	}

	@Override
	public <E> void addIndex(IndexEntry<V, E> cacheIndex) {
		// Registering a name that is already present replaces the previous index, along with its
		// data.
		indexMap.put(cacheIndex.getName(), new Index<K, V, E>(cacheIndex));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <E> E get(String indexName, K key) {
		// The unchecked cast relies on the caller's E matching the type that index was registered
		// with.
		Index<K, V, E> index = (Index<K, V, E>) indexMap.get(indexName);
		if (null != index) {
			return index.get(key);
		}
		// An unknown index name gives null here, null from getIndexedValues and false from
		// contains.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <E> List<K> getIndexedValues(String indexName, E lowValue, E highValue) {
		Index<K, V, E> index = (Index<K, V, E>) indexMap.get(indexName);
		if (null != index) {
			return index.getIndexedValues(lowValue, highValue);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <E> boolean contains(String indexName, K key, E from, E to) {
		Index<K, V, E> index = (Index<K, V, E>) indexMap.get(indexName);
		if (null != index) {
			return index.contains(key, from, to);
		}
		return false;
	}

	private static class Index<K, V, E> implements Serializable {

		private static final long serialVersionUID = 3185401776782841946L;

		private final IndexEntry<V, E> cacheIndex;

		private final RbTreeMap<K, E> indexMap;

		Index(IndexEntry<V, E> cacheIndex) {
			this.cacheIndex = cacheIndex;
			// Entries are ordered by the extracted property, using the comparator from the
			// IndexEntry.
			this.indexMap = new RbTreeMap<K, E>(cacheIndex.getComparator());
		}

		public void clear() {
			this.indexMap.clear();
		}

		public void put(K key, V value) {
			// Only the extracted property is stored, not the value itself.
			E e = cacheIndex.getIndexProperty(value);
			this.indexMap.put(key, e);
		}

		public void remove(K key) {
			this.indexMap.remove(key);
		}

		public List<K> getIndexedValues(E lowValue, E highValue) {
			return indexMap.keyList(lowValue, highValue);
		}

		public boolean contains(K key, E lowValue, E highValue) {
			return indexMap.contains(key, lowValue, highValue);
		}

		public E get(K key) {
			return indexMap.get(key);
		}

		public void persist(File file) throws IOException {
			FileWriter fw = null;
			PrintWriter bw = null;
			try {
				fw = new FileWriter(file);
				bw = new PrintWriter(fw);
				// Writes one line per key, as the key's string form, a separator character, then
				// the indexed property. The file is overwritten on each flush.
				for (K key : indexMap.keyList()) {
					bw.println(StringUtil.toString(key)
							+ "\uff1a" + StringUtil.toString(indexMap.get(key)));
				}
				bw.flush();
			} catch (IOException e) {
				throw e;
			} finally {
				CommonUtils.closeQuietly(bw);
				CommonUtils.closeQuietly(fw);
			}
		}
	}

	public static class Template implements IndexStore.Template {

		/**
		 * The template passes 30 seconds by default, so the store's 120-second default applies
		 * only if setFlushInterval(0) is called.
		 */
		private static final int DEFAULT_FLUSH_INTERVAL = 30;

		private String diskPath;

		private int flushInterval = DEFAULT_FLUSH_INTERVAL;

		@Override
		public <K, V> IndexStore<K, V> createIndexStore(String name) {
			return new AysnIndexStore<K, V>(name, diskPath, flushInterval);
		}

		public void setDiskPath(String diskPath) {
			this.diskPath = diskPath;
		}

		public void setFlushInterval(int flushInterval) {
			this.flushInterval = flushInterval;
		}
	}
}
