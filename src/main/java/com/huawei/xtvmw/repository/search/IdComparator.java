/*
 * Orders items by the criteria's comparators applied to a value that subclasses extract through
 * get. The comparators run in order until one returns nonzero, and with no comparators every pair
 * compares equal.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.condition.Criteria;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 默认使用id作为比较条件
 * 
 * <b>比较id</b>
 */
abstract class IdComparator<T> implements Comparator<T>,Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3719429429970366973L;

	private List<Comparator> comparators;
	
	public IdComparator(Criteria cri) {
		// The comparator list is read once, when the object is built.
		this.comparators = cri.getCriteriaOrder();
	}

	@Override
	public int compare(T o1, T o2) {
		if(CollectionUtils.isEmpty(comparators)) {
			return 0;
		}
		
		Object obj1 = get(o1);
		Object obj2 = get(o2);

		int result = 0;
		for(Comparator cmp : comparators) {
			result += cmp.compare(obj1, obj2);
			if(result == 0) {
				continue; //比较下一个值
			}
			break;
		}
		return result;
	}
	
	protected abstract Object get(T id);
}
