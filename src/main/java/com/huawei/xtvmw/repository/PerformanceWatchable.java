package com.huawei.xtvmw.repository;

/**
 * 性能对象接口（获得性能对象的数据）
 */
public interface PerformanceWatchable {
	/**
	 * 获得实现该接口的性能对象的名称
	 * 
	 * @return
	 */
	public String getPWName();

	/**
	 * 获得实现该接口的性能对象的命中数对象
	 * 
	 * @return
	 */
	public PerformanceData getPerformanceData();

	/**
	 * 开始监视该对象的命中数
	 */
	public void start();

	/**
	 * 停止监视该对象的命中数
	 */
	public void stop();
}
