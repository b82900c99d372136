/*
 * Implements a repository held only in a cache, with every data call going through one
 * CacheStorage. The alias, entity type and cache template are set through setters and must be set
 * before initialize. initialize then builds the cache, wraps it in CacheStorage, resets it and
 * marks the state active. All data and activation methods dereference that storage, so calling
 * them before initialize fails on a null field.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.InitializeStrategy;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryLifeCycle;
import com.huawei.xtvmw.repository.cache.Activable;
import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.cache.XtvCacheTemplate;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 普通存储器
 */
public class CommenRepository<T extends Entity> implements Repository<T>,
        Activable {
    /**
     * Volatile so lifecycle state changes are visible to threads reading getState.
     */
    private volatile RepositoryLifeCycle.RepositoryState stateOnlyCache = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;

    private String aliasOnlyCache = null;

    private Class<T> entityTypeOnlyCache = null;

    private XtvCacheTemplate cacheTemplateOnlyCache = null;

    private CacheStorage<T> cacheStorageOnlyCache = null;

    @Override
    public void destroy() {
        // Only changes the state; the storage and cache are kept and still reachable.
        stateOnlyCache = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;
    }

    @Override
    public RepositoryLifeCycle.RepositoryState getState() {
        return stateOnlyCache;
    }

    @Override
    public void initialize(InitializeStrategy strategy) {
        stateOnlyCache = RepositoryLifeCycle.RepositoryState.STATE_INITING;
        try {
            // Without a template, the XtvCache.NULL constant is used as the cache, so
            // initialization still succeeds.
            XtvCache<String, T> cache = null == cacheTemplateOnlyCache ? XtvCache.NULL
                    : cacheTemplateOnlyCache.createCache(aliasOnlyCache, entityTypeOnlyCache);
            cacheStorageOnlyCache = new CacheStorage<T>(cache);
            // The new cache is reset before the state is set to active.
            cache.reset();
            stateOnlyCache = RepositoryLifeCycle.RepositoryState.STATE_ACTIVE;

        } catch (RuntimeException e) {
            // On a runtime failure the state returns to inactive before the exception is rethrown,
            // so it never stays at initing.
            stateOnlyCache = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;
            throw e;
        }
    }

    @Override
    public String getAlias() {
        return aliasOnlyCache;
    }

    @Override
    public Class<T> getEntityType() {
        return entityTypeOnlyCache;
    }

    @Override
    public void delete(Collection<String> entityIdList)
            throws RepositoryException {
        cacheStorageOnlyCache.delete(entityIdList);
    }

    @Override
    public void deleteEntityList(Collection<T> entityList)
            throws RepositoryException {
        cacheStorageOnlyCache.deleteEntityList(entityList);
    }

    @Override
    public List<T> load(Collection<String> entityId)
            throws RepositoryException {
        // Returns only the entities found in the cache, in request order. IDs that load to null
        // are left out, so the result can be shorter than the input, and a null collection throws.
        // Example: IDs a, b, c, with only b missing, give [a, c].
        List<T> entityList = new ArrayList<T>();
        List<String> restIds = new ArrayList<String>();

        for (String id : entityId) {
            T t = cacheStorageOnlyCache.load(id);
            if (null == t) {
                restIds.add(id);
            } else {
                entityList.add(t);
            }
        }
        return entityList;
    }

    @Override
    public void save(Collection<T> entityList) throws RepositoryException {
        cacheStorageOnlyCache.save(entityList);
    }

    @Override
    public void update(Collection<T> entityList) throws RepositoryException {
        // Each entity goes through cacheUpdate, so entities not already cached are skipped.
        for (T entity : entityList) {
            cacheUpdate(entity);
        }
    }

    @Override
    public void delete(String entityId) throws RepositoryException {
        cacheStorageOnlyCache.delete(entityId);
    }

    @Override
    public void deleteEntity(T entity) throws RepositoryException {
        cacheStorageOnlyCache.deleteEntity(entity);
    }

    @Override
    public T load(String entityId) throws RepositoryException {
        return cacheStorageOnlyCache.load(entityId);
    }

    @Override
    public void save(T entity) throws RepositoryException {
        cacheStorageOnlyCache.save(entity);
    }

    @Override
    public void update(T entity) throws RepositoryException {
        cacheUpdate(entity);
    }

    private void cacheUpdate(T entity) throws RepositoryException {
        // An update applies only when the entity's ID already loads from the cache, so update
        // never inserts a new entity. Use save for that. A null entity throws.
        if (null != cacheStorageOnlyCache.load(entity.getEntityId())) {
            cacheStorageOnlyCache.update(entity);
        }
    }

    @Override
    public Set<String> getSnapShot() {
        return cacheStorageOnlyCache.getSnapShot();
    }

    public void setAlias(String alias) {
        this.aliasOnlyCache = alias;
    }

    public void setEntityType(Class<T> entityType) {
        this.entityTypeOnlyCache = entityType;
    }

    public void setCacheTemplate(XtvCacheTemplate cacheTemplate) {
        this.cacheTemplateOnlyCache = cacheTemplate;
    }

    @Override
    public void activate() {
        cacheStorageOnlyCache.activate();
    }

    @Override
    public void inactivate() {
        cacheStorageOnlyCache.inactivate();
    }

    @Override
    public boolean contains(String entityId) throws RepositoryException {
        return cacheStorageOnlyCache.contains(entityId);
    }

	@Override
	public T loadQuiet(String entityId) throws RepositoryException {
		return cacheStorageOnlyCache.loadQuiet(entityId);
	}

	@Override
	public boolean isAdjustable() {
		// not supported
		return false;
	}
	
}
