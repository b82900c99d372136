package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.exception.RepositoryException;

/**
 * <p><strong>描述:</strong> 检索接口 </p>
 * 
 */
public interface SearchEngine {
	
	 /**
     * <p><strong>描述:</strong> 根据Criteria对象检索数据</p> 
     */
	<T extends Entity> DmcHitsResult<T> search(Criteria criteria) throws RepositoryException;
    
    /**
     * <p><strong>描述:</strong> 根据Criteria对象，返回指定范围的数据</p> 
     */
	<T extends Entity> DmcHitsResult<T> search(Criteria criteria, int firstIndex, int indexTo) throws RepositoryException;

}
