package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.condition.Criteria;

/**
 * Criteria served only by the JDBC search engine are not cached.
 */
public class DbRepoStrategy implements UncacheStrategy {

	private SearchEngineRouter searchEngineRouter = null;
	
	@Override
	public boolean accept(Criteria criteria) {
		int[] types = searchEngineRouter.getSearchEngineTypes(criteria);
		// Type 2 is the JdbcSearchEngine type, so criteria routed to that engine alone are not
		// cached.
		return types.length == 1 && types[0] == AwarableSearchEngine.JDBC;
	}

	public void setSearchEngineRouter(SearchEngineRouter searchEngineRouter) {
		this.searchEngineRouter = searchEngineRouter;
	}

}
