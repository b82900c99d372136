/*
 * No-op LuceneStorage that CompassStorageFacade hands out for unregistered aliases: load finds
 * nothing, contains is false, update does nothing and the snapshot is null.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.Set;

/**
 * Empty LuceneStorage used when no storage is registered for an alias
 */

public class DummyCompassStorage<T extends Entity> extends LuceneStorage<T> {

    public DummyCompassStorage() {
        // Both the entity type and the index are null, so only the overridden methods should be
        // relied on.
        super(null, null);
    }

    @Override
    public Set<String> getSnapShot() {
        return null;
    }

    @Override
    public T load(String entityId) throws RepositoryException {
        return null;
    }

    @Override
    public void update(T entity) throws RepositoryException {

    }

    @Override
    public boolean contains(String entityId) throws RepositoryException {
        return false;
    }
}
