package com.huawei.xtvmw.repository;

/**
 * Implemented by components that are handed the Refreshable they should call.
 */
public interface RefresherAware {
	/**
	 * 设置刷新器
	 * @param refresher
	 */
	public void setRefresher(Refreshable refresher);
}
