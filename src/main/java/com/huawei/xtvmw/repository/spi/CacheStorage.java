/*
 * Adapts an XtvCache keyed by entity ID to the storage interface, so that entities are saved,
 * loaded and deleted through the cache. Most methods pass straight through to the cache. Batch
 * operations are inherited from AbstractStorage, which loops over these single-entity methods. The
 * cache lifecycle calls (deploy, update, activate and inactivate) are exposed so callers can drive
 * the cache through this object.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.cache.Activable;
import com.huawei.xtvmw.repository.cache.CacheException;
import com.huawei.xtvmw.repository.cache.CacheFile;
import com.huawei.xtvmw.repository.cache.Deployable;
import com.huawei.xtvmw.repository.cache.Updatable;
import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.Set;

/**
 * Cache storage implementation.
 */
public class CacheStorage<T extends Entity> extends AbstractStorage<T> 
implements Deployable, Activable, Updatable {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(CacheStorage.class);
    private XtvCache<String, T> cache = null;

    public CacheStorage(XtvCache<String, T> cache) {
        this.cache = cache;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.spi.Storage#initialize()
     */
    public boolean initialize() {
        // Any Exception from cache.initialize is swallowed, logged only at debug level, and
        // reported through the false return value.
        boolean success = false;
        try {
            cache.initialize();
            success = true;
        } catch (Exception e) {
            if (logger.isDebugEnable()) {
				logger.debug("cache storage initialize failed.", e);
			}
        }
        if (!success) {
            // A failed initialization resets the cache before returning false.
            cache.reset();
        }

        return success;
    }

    public void reset() {
        cache.reset();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.spi.Storage#delete(java.lang.String)
     */
    public void delete(String entityId) throws RepositoryException {
        // Deletion goes through predelete on the cache rather than removing the entry directly
        // here.
        cache.predelete(entityId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.spi.Storage#load(java.lang.String)
     */
    public T load(String entityId) throws RepositoryException {
        return cache.get(entityId);
    }
    
    @Override
    public T loadQuiet(String entityId) {
        return cache.getQuiet(entityId);
    }

    /**
     * Save would do put on cache.
     */
    public void save(T entity) throws RepositoryException {
        // A null entity is ignored; otherwise its entity ID becomes the cache key.
        if (null != entity) {
            cache.put(entity.getEntityId(), entity);
        }
    }

    /**
     * Update would do putQuiet on cache.
     */
    public void update(T entity) throws RepositoryException {
        if (null != entity) {
            // Uses putQuiet, which separates update from save's put. A null entity is ignored.
            cache.putQuiet(entity.getEntityId(), entity);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.spi.Storage#getSnapShot()
     */
    public Set<String> getSnapShot() {
        return cache.keySet();
    }

    /**
     * activate and inactivate share this object's lock, so they never run at the same time on one
     * storage.
     */
    public synchronized void activate(){
        cache.activate();
    }
    
    public synchronized void inactivate(){
        cache.inactivate();
    }

    public boolean deploy() throws CacheException {
        return cache.deploy();
    }

    public boolean update()  throws CacheException{
        return cache.update();
    }

    public CacheFile[] getUpdateFiles(){
        return cache.getUpdateFiles();
    }
    
    public boolean contains(String entityId) throws RepositoryException {
        return cache.contains(entityId);
    }

    public long getVersion(){
        return cache.getVersion();
    }

}
