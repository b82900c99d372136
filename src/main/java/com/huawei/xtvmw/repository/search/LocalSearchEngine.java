package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.CacheableHitsResult;
import com.huawei.xtvmw.repository.exception.RepositoryException;

/**
 * <b>输入为条件，输出为内容(DMC可用)</b>
 */
public interface LocalSearchEngine {

	/**
	 * 根据条件执行搜索
	 */
	<T extends Entity> void search(CacheableHitsResult<T> resultHolder, Criteria criteria) throws RepositoryException;
}
