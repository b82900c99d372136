package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.BatchOperateRepository;
import com.huawei.xtvmw.repository.Watchable;

/**
 * One place where a repository keeps its entities (cache, index, database): the single and batch
 * operations of a repository plus the key snapshot, with a start-up step of its own.
 */
public interface Storage<T extends Entity> extends BatchOperateRepository<T>, Watchable {

    /**
     * Prepares the storage before use.
     *
     * @return <code>true</code> if the storage is ready, <code>false</code> otherwise
     */
    boolean initialize();
}
