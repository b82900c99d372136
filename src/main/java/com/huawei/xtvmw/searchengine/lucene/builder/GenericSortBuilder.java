/*
 * Makes a Lucene SortField for string, int or float sorting on the order's property; the type name
 * is fixed per instance, and ascending order maps to Lucene's reverse flag being false.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.condition.CriteriaOrder;
import com.huawei.xtvmw.condition.SortType;
import com.huawei.xtvmw.searchengine.lucene.SortBuilder;

import org.apache.lucene.search.SortField;

public class GenericSortBuilder implements SortBuilder {

	private String sortType;
	
	public GenericSortBuilder(String sortType) {
		this.sortType = sortType;
	}
	
	public SortField getSortField(final CriteriaOrder order) {
		
		if (SortType.STRING.getName().equals(sortType)) {
				// With a locale the string sort uses Lucene's locale-aware comparison, otherwise
				// plain string order.
				return null != order.getLocale() ? new SortField(order.getPropertyName(), order.getLocale(), !order.isAscending())
							: new SortField(order.getPropertyName(), SortField.STRING, !order.isAscending());
			
		} else if (SortType.INT.getName().equals(sortType)) {
				
				return new SortField(order.getPropertyName(), SortField.INT,
						!order.isAscending());
			
		} else if (SortType.FLOAT.getName().equals(sortType)) {
			
				return new SortField(order.getPropertyName(), SortField.FLOAT,
						!order.isAscending());
		
		} else {
			// Any other type name fails here, when a sort is requested, not at construction.
			throw new IllegalArgumentException("unknown SortType " + sortType);
		}
		
	}

}
