package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Abstract Storage Implements
 *
 */
public abstract class AbstractStorage<T extends Entity> implements Storage<T> {
    /**
     * Remove entity by ID.
     * 
     * @param entityIdList entity ID list
     * @throws RepositoryException if has error
     */
    public void delete(Collection<String> entityIdList) throws RepositoryException {
        // Deletes one ID at a time, so a failure stops the loop with earlier IDs already removed
        // and later ones untouched. A null collection throws NullPointerException.
        for (String id : entityIdList) {
            delete(id);
        }
    }

    /**
     * Remove entity identity by entity.
     * <p>
     * Default implement would call deleteEntity for each entity.
     * </p>
     * 
     * @param entityList entity list
     * @throws RepositoryException if has error
     */
    public void deleteEntityList(Collection<T> entityList) throws RepositoryException {
        // Each entity goes through deleteEntity, so a subclass override of deleteEntity also
        // applies to bulk deletes.
        for (T entity : entityList) {
            deleteEntity(entity);
        }
    }

    /**
     * {@inheritDoc}
     * */
    public List<T> load(Collection<String> entityId) throws RepositoryException {
        // A null collection gives an empty list, and null IDs are skipped. Each entry is whatever
        // load(String) returns for that ID.
        List<T> entityList = new ArrayList<T>();

        if (null != entityId) {
            for (String id : entityId) {
                if (null != id) {
                    entityList.add(load(id));
                }
            }
        }

        return entityList;
    }
    
    /**
     * By default this is the same as load; subclasses override it to fetch without the normal side
     * effects.
     */
    public T loadQuiet(String entityId) throws RepositoryException {
    		return load(entityId);
    	}

    /**
     * Save all entities in collection one by one.
     */
    public void save(Collection<T> entityList) throws RepositoryException {
        // Stops at the first failure, and entities saved before it stay saved.
        for (T t : entityList) {
            save(t);
        }
    }

    /**
     * Update all entities in collection
     * 
     * @param entityList
     *            the entities waiting for update
     * @throws RepositoryException
     *             if error happened
     */
    public void update(Collection<T> entityList) throws RepositoryException {
        for (T t : entityList) {
            update(t);
        }
    }

    /**
     * Remove entity identity by entity.
     * <p>
     * Default implement would call {@link #delete(String)} with
     * entity ID as parameter.
     * <p>
     * 
     * @param entity in store
     * @throws RepositoryException if has error
     */
    public void deleteEntity(T entity) throws RepositoryException {
        // The entity must not be null.
        this.delete(entity.getEntityId());
    }

    /**
     * Initialize with storage parameters.
     * 
     * <p>
     * Default implementation will always initialize with true;
     * </p>
     * 
     * @return <code>true </code>if initialize is success.<code>false</code> otherwise.
     */
    public boolean initialize() {
        return true;
    }
}
