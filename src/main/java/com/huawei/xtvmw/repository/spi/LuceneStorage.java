/*
 * Keeps entities in a search-engine index and mirrors each change into CategorySortHelp.
 * initialize obtains the Indexer for the given IndexObject and must run before any write. Each
 * write retries the indexer up to 100 times, sleeping one second after every failed attempt, and
 * stops early if interrupted. When all attempts fail it only logs the last error. Reads are stubs:
 * load returns null, contains returns false and getSnapShot returns null.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.domain.IndexAble;
import com.huawei.xtvmw.commons.lang.StringUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.util.CategorySortHelp;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.searchengine.IndexObject;
import com.huawei.xtvmw.searchengine.Indexer;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class LuceneStorage<T extends Entity> extends AbstractStorage<T> {

    private final static XtvLogger logger = XtvLoggerFactory.getLogger(LuceneStorage.class);

    private Class<T> entityClass;

    IndexObject index;

    Indexer indexer;

    /**
     * Together with RETRY_INTERVAL, a write that keeps failing takes about 100 seconds before the
     * error is logged, because the pause also follows the final attempt.
     */
    private static final int RETRY_COUNT = 100;

    private static final int RETRY_INTERVAL = 1000;

    public LuceneStorage(Class<T> entityClass, IndexObject index) {
        this.entityClass = entityClass;
        this.index = index;
    }

    @Override
    public boolean initialize() {
        // Until this runs, indexer is null and every write throws NullPointerException.
        indexer = IndexObject.getIndexer(this.index);
        return true;
    }

    @Override
    public void delete(String entityId) throws RepositoryException {
        SearchEngineException se = null;
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                indexer.delete(entityClass, entityId);
                // Reached only after the index delete succeeds, so a failed delete leaves the
                // category entry in place.
                CategorySortHelp.removeEntityByID(entityClass, entityId);
                return;
            } catch (SearchEngineException e) {
                se = e;
            }
            try {
                // Only SearchEngineException is retried; any other exception leaves the method at
                // once.
                Thread.sleep(RETRY_INTERVAL);
            } catch (InterruptedException e1) {
                logger.error("InterruptedException happened", e1);
                // Restores the interrupt flag and gives up retrying; the last failure, if any, is
                // still logged below.
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (null != se) {
            // Failures are logged, not thrown, so the caller gets no exception when every retry
            // fails.
            logger.error("delete index for " + entityId + " failed .", se);
        }
    }

    @Override
    public void delete(Collection<String> entityIds) throws RepositoryException {
        SearchEngineException se = null;
        // Unlike the single-id delete, category entries are removed up front, whatever the index
        // delete does later.
        for (String entityId : entityIds) {
            CategorySortHelp.removeEntityByID(entityClass, entityId);
        }
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                indexer.delete(entityClass, entityIds);
                return;
            } catch (SearchEngineException e) {
                se = e;
            }
            try {
                Thread.sleep(RETRY_INTERVAL);
            } catch (InterruptedException e1) {
                logger.error("InterruptedException happened", e1);
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (null != se) {
            logger.error("delete index for " + StringUtils.toString(entityIds) + " failed .", se);
        }
    }

    @Override
    public void deleteEntity(T entity) throws RepositoryException {
        delete(entity.getEntityId());
        // Runs after delete returns, including when the index delete failed and was only logged.
        CategorySortHelp.removeEntity(entity);
    }

    @Override
    public void save(T entity) throws RepositoryException {
        SearchEngineException se = null;
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                indexer.save(entity);
                // The category entry is added only after the index save succeeds.
                CategorySortHelp.putEntity(entity);
                return;
            } catch (SearchEngineException e) {
                se = e;
            }
            try {
                Thread.sleep(RETRY_INTERVAL);
            } catch (InterruptedException e1) {
                logger.error("InterruptedException happened", e1);
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (null != se) {
            logger.error("save index for " + StringUtils.toString(entity) + " failed .", se);
        }
    }

    @Override
    public void save(Collection<T> entityList) throws RepositoryException {
        SearchEngineException se = null;

        List<T> toBeIndexed = new ArrayList<T>(entityList.size());
        for (T entity : entityList) {
            // Entities that are not IndexAble are always indexed, and IndexAble ones only when
            // indexable() is true; every entity, indexed or not, is put into CategorySortHelp.
            if (!(entity instanceof IndexAble) || ((IndexAble)entity).indexable()) {
                toBeIndexed.add(entity);
            }
            CategorySortHelp.putEntity(entity);
        }

        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                // Called even when toBeIndexed is empty, for example when every entity reports
                // indexable() false.
                indexer.save(entityClass, toBeIndexed);
                return;
            } catch (SearchEngineException e) {
                se = e;
            }
            try {
                Thread.sleep(RETRY_INTERVAL);
            } catch (InterruptedException e1) {
                logger.error("InterruptedException happened", e1);
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (null != se) {
            
            // Logs the ids of the whole input list, including entities that were filtered out of
            // indexing.
            logger.error("save index for " + StringUtils.toString(getIdList(entityList)) + " failed .", se);
        }

    }

    private Collection<String> getIdList(Collection<T> entityList) {
        List<String> list = new ArrayList<String>();
        for (T entity : entityList) {
            list.add(entity.getEntityId());
        }
        return list;
    }

    @Override
    public T load(String entityId) throws RepositoryException {
        return null;
    }

    @Override
    public void update(T entity) throws RepositoryException {
        // Same effect as save, retries included.
        save(entity);
    }

    @Override
    public boolean contains(String entityId) throws RepositoryException {
        return false;
    }

    @Override
    public Set<String> getSnapShot() {
        return null;
    }
}
