package com.huawei.xtvmw.repository;

public interface SearchSupport {
	/**
	 * Values that getSearchEngine() returns; callers compare against these constants.
	 */
	static final int LUCENE = 1;
	static final int JDBC = 2;

	/**
	 * 该方法应该使用lucene, 或者 jdbc
	 * 
	 * @return
	 */
	public int getSearchEngine();
}
