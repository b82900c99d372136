package com.huawei.xtvmw.repository.distribute;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.List;

/**
 * Remote interface through which a center pushes repository changes to an edge EPG (HTTP invoker
 * at <code>/EPG/repository/distribute</code>).
 */
public interface DataDistribute {

    /**
     * Saves one entity into the edge repository.
     */
    void save(Entity entity) throws RepositoryException;

    /**
     * Saves entities into the edge repository.
     */
    void save(List<Entity> entities) throws RepositoryException;

    /**
     * Deletes entities by id from the edge repository of the given entity class.
     */
    void delete(List<String> ids, Class<?> klass) throws RepositoryException;

    /**
     * Deletes one entity by id from the edge repository of the given topic.
     */
    void deleteEntity(String id, String topic) throws RepositoryException;
}
