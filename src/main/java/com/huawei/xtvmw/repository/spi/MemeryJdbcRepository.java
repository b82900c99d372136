/*
 * Repository whose writes go to cacheStorage and then notify observer; these methods do not call
 * the JdbcRepository versions. The cache is updated first, so the observer is reached only if the
 * cache call returns without throwing. load reads through loadQuiet.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.Collection;

import org.springframework.util.CollectionUtils;

public class MemeryJdbcRepository extends JdbcRepository {

    /**
     * 删除存储对象
     * 
     * @param entityIdList entityIdList
     * @exception RepositoryException RepositoryException
     */
    public void delete(Collection entityIdList) throws RepositoryException {
        cacheStorage.delete(entityIdList);
        observer.onDelete(entityIdList);
    }

    public void delete(String entityId) throws RepositoryException {
        cacheStorage.delete(entityId);
        observer.onDelete(entityId);
    }

    public void deleteEntity(Entity entity) throws RepositoryException {
        cacheStorage.deleteEntity(entity);
        // A null entity is still passed to cacheStorage; the observer is notified only for a
        // non-null one.
        if (null != entity) {
            observer.onDelete(entity.getEntityId());
        }
    }

    public void deleteEntityList(Collection entityList) throws RepositoryException {
        cacheStorage.deleteEntityList(entityList);
        // Each element must be an Entity or the cast throws ClassCastException; observers get one
        // onDelete per entity id, after the whole list has been removed from the cache.
        if (!CollectionUtils.isEmpty(entityList)) {
            for (Object object : entityList) {
                Entity entity = (Entity)object;
                observer.onDelete(entity.getEntityId());
            }
        }
    }

    public void save(Collection entityList) throws RepositoryException {
        cacheStorage.save(entityList);
        observer.onSave(entityList);

    }

    public void save(Entity entity) throws RepositoryException {
        cacheStorage.save(entity);
        observer.onSave(entity);
    }

    public void update(Collection entityList) throws RepositoryException {
        cacheStorage.update(entityList);
        observer.onUpdate(entityList);
    }

    public void update(Entity entity) throws RepositoryException {
        cacheStorage.update(entity);
        observer.onUpdate(entity);
    }

    public com.huawei.xtvmw.commons.domain.Entity load(String entityId) throws com.huawei.xtvmw.repository.exception.RepositoryException {
        // Delegates to loadQuiet, inherited from JdbcRepository.
        return loadQuiet(entityId);
    }

}
