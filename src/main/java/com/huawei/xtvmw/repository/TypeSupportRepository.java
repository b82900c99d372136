package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.List;

/**
 * Each call names the repository class, so one instance can serve several entity types. Keys are
 * plain Object and lists are raw, so types are checked only at run time.
 */
public interface TypeSupportRepository<T extends Entity> extends BatchOperateRepository<T> {

    /**
     * @param key
     * @param repoClassName
     * @return
     * @throws RepositoryException
     */
    public Entity load(Object key, String repoClassName) throws RepositoryException;

    /**
     * @param keys
     * @param repoClassName
     * @return
     * @throws RepositoryException
     */
    public List load(Object[] keys, String repoClassName) throws RepositoryException;
    
    /**
     * Delete key.
     *
     * @param key the key
     * @param repoClassName the repo class name
     * @throws RepositoryException the repository exception
     */
    public void del(Object key, String repoClassName) throws RepositoryException;

    /**
     * Delete keys.
     *
     * @param keys the keys
     * @param repoClassName the repo class name
     * @throws RepositoryException the repository exception
     */
    public void del(List keys, String repoClassName) throws RepositoryException;

}
