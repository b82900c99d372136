package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.filter.EntityFilter;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.Comparator;

/**
 * 提供本地内存高速实体检索功能。 <br>
 * 
 */
public interface Searchable {
	/**
	 * <p>
	 * <strong>描述: </strong> 本地内存的内存数据检索
	 * </p>
	 * 
	 * @param criteria
	 * @return 内存数据列表
	 */
	DmcHitsResult search(Criteria criteria) throws RepositoryException;

	/**
	 * <p>
	 * <strong>描述: </strong> 本地内存的内存数据检索
	 * </p>
	 * 
	 * @param criteria
	 * @param filter
	 * @param comparator
	 * @return 内存数据列表
	 */
	DmcHitsResult search(Criteria criteria, EntityFilter filter,
			Comparator<Entity> comparator) throws RepositoryException;

	/**
	 * <p>
	 * <strong>描述: </strong> 本地内存的内存数据检索
	 * </p>
	 * 
	 * @param criteria
	 * @param filter
	 * @param comparator
	 * @param firstIndex
	 * @param maxItem
	 * @return 内存数据列表
	 */
	DmcHitsResult search(Criteria criteria, EntityFilter filter,
			Comparator<Entity> comparator, int firstIndex, int maxItem)
			throws RepositoryException;

	/**
	 * <p><strong>描述:</strong>(query) 根据criteria查询对象查询出所有满足该criteria的内存数据</p> 
	 * @param firstIndex 起始位置
	 */
	DmcHitsResult search(Criteria criteria, int firstIndex, int indexTo) throws RepositoryException;

	/**
	 * <p>
	 * <strong>描述: </strong> 计算给定范围内的统计数据
	 * </p>
	 * 
	 * @param criteria
	 * @return 给定条件的满足数据的总数量
	 */
	int size(Criteria criteria) throws RepositoryException;

}
