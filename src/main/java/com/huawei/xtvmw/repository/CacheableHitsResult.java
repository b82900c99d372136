package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;

import java.util.List;

/**<p>
 * 可缓存的结果集
 * 
 */
public interface CacheableHitsResult<T extends Entity> extends DmcHitsResult<T>
{

    /**
     * 设置结果集id
     * 
     * @param idList 结果集id
     */
	void setIdList(List<String> idList);

    /**
     * 设置结果集类型
     * 
     * @param entityType 结果及类型
     */
	void setEntityType(Class<T> entityType);
}
