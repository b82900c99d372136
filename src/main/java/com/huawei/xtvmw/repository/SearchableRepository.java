/*
 * Adds to in-memory search and batch operations a query taking a SQL string and an entity class,
 * plus deletion by criteria.
 */
package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.List;

public interface SearchableRepository<T extends Entity> extends
		Searchable, BatchOperateRepository<T> {

	List internalSearch(String sql, Class entityType)
			throws RepositoryException;

	/**
	 * 根据criteria查询对象对内存数据库进行删除
	 */
	int del(Criteria criteria) throws RepositoryException;

}
