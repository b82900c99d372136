/*
 * Strategy that turns one CriteriaOrder into a Lucene SortField;
 * DocumentBuilder.registerSortBuilder takes instances under a rule name.
 */
package com.huawei.xtvmw.searchengine.lucene;

import com.huawei.xtvmw.condition.CriteriaOrder;

import org.apache.lucene.search.SortField;

public interface SortBuilder {
	public SortField getSortField(CriteriaOrder criteriaOrder);

}
