package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

/**
 * Bound to one entity type T, so callbacks must be declared for the same T.
 */
public interface TransactionSupport<T extends Entity> {
	/**
	 * Executes a code snippet within a transaction.
	 * 
	 * <p>
	 * Transactional transitions will be committed if execution was successful,
	 * else they will be rolled back.
	 * 
	 */
	public <E> E doInTransaction(TransactionCallback<E, T> callback)
			throws RepositoryException;
}
