/*
 * Returns the search engine type codes to use for a given criteria.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.condition.Criteria;

public interface SearchEngineRouter {
    public abstract int[] getSearchEngineTypes(Criteria criteria);
}
