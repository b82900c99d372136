/*
 * Joins batch operations, snapshot access and lifecycle into one contract per entity type.
 */
package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;

public interface Repository<T extends Entity> extends
		BatchOperateRepository<T>, Watchable, RepositoryLifeCycle {
	/**
	 * 获取资源类型
	 * 
	 * @return
	 */
	public Class<T> getEntityType();

	public String getAlias();
	
	public boolean isAdjustable();
	
}
