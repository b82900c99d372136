/*
 * Lets a local search engine report which kind it is, as one of the three int constants declared
 * here.
 */
package com.huawei.xtvmw.repository.search;

/**
 * 能够返回自身类型的查询引擎，类型取值为GMDB、COMPASS或JDBC。
 */
public interface AwarableSearchEngine extends LocalSearchEngine {
	static final int GMDB = 0;
	static final int COMPASS = 1;
	static final int JDBC = 2;
	int getSearchEngineType();
}
