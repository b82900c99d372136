/*
 * Wraps an IndexStore as a storage that only writes and removes: each entity is stored under the
 * key name, a comma and its id. Reads go through named indexes via get and getIndexedValues, while
 * load, getSnapShot and contains report nothing. CompassRepository therefore reads entities by id
 * from its cache storage instead.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.IndexEntry;
import com.huawei.xtvmw.repository.Sortable;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.List;
import java.util.Set;

/**
 * 基于IndexStore的索引Repository实现
 * 
 * @param <T> 实体类型
 */
public class IndexStorage<T extends Entity> extends AbstractStorage<T> implements Sortable<String, T> {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(IndexStorage.class);

    private IndexStore<String, T> indexStore = null;

    private String name;

    public IndexStorage(String name, IndexStore<String, T> indexStore) {
        this.name = name;
        this.indexStore = indexStore;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Repository#delete(java.lang.String)
     */
    @Override
    public void delete(String entityId) throws RepositoryException {
        // The key must match the one built in save; for example, name "channel" and id "42" give
        // "channel,42".
        indexStore.remove(name + "," + entityId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Repository#load(java.lang.String)
     */
    @Override
    public T load(String entityId) throws RepositoryException {
        // Always null; entities are reached through named indexes instead.
        return null;
    }

    @Override
    public void save(T entity) throws RepositoryException {
        // A null entity is ignored rather than stored.
        if (null != entity) {
            indexStore.put(name + "," + entity.getEntityId(), entity);
        }
    }

    @Override
    public void update(T entity) throws RepositoryException {
        save(entity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Repository#getSnapShot()
     */
    @Override
    public Set<String> getSnapShot() {
        // No snapshot is kept here; callers get null, not an empty set.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Sortable#addIndex(com.huawei.xtvmw.repository.IndexEntry)
     */
    @Override
    public <E> void addIndex(IndexEntry<T, E> index) {
        indexStore.addIndex(index);
    }

    @Override
    public <E> E get(String indexName, String key) {
        return indexStore.get(indexName, key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Sortable#getIndexedValues(java.lang.String, java.lang.Object, java.lang.Object)
     */
    @Override
    public <E> List<String> getIndexedValues(String indexName, E lowValue, E highValue) {
        return indexStore.getIndexedValues(indexName, lowValue, highValue);
    }

    @Override
    public boolean initialize() {
        boolean success = true;
        try {
            indexStore.initialize();
        }
        catch (RuntimeException e) {
            if (logger.isWarnEnable()) {
                logger.warn("index storage initialize failed.", e);
            }
            indexStore.reset();
            success = false;
        }
        return success;
    }

    @Override
    public boolean contains(String entityId) throws RepositoryException {
        // Always false, whatever has been stored.
        return false;
    }
}
