package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

/**
 * E is the result type carried back through TransactionSupport.doInTransaction; T is the entity
 * type of the TrRepository handed in.
 */
public interface TransactionCallback<E, T extends Entity> {
	/**
	 * Gets called by {@link TransactionSupport#doInTransaction} within an active
	 * transaction.
	 *
	 */
	E doInTransaction(TrRepository<T> tr) throws RepositoryException;
}
