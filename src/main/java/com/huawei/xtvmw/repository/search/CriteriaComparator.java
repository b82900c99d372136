/*
 * Orders objects so that null sorts after any non-null value, and two references to the same
 * object compare as equal.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.condition.Criteria;

import java.util.Comparator;

public class CriteriaComparator implements Comparator {
	private static final long serialVersionUID = 1129320576135491091L;
	private final Criteria	criteria;
	
	public CriteriaComparator(Criteria criteria){
		this.criteria = criteria;
	}

	public int compare(Object o1, Object o2) {
		if (o1==o2)
			return 0;
		else if(null==o1 || null==o2)
			return null==o1?1:-1;
	
		criteria.getCriteriaOrder();
		
		// two non-null values are treated as equal
		return 0;
	}
}
