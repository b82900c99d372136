package com.huawei.xtvmw.repository;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 性能数据实体
 */
public class PerformanceData {

	/**
	 * 性能项名称
	 */
	private String name = null;

	/**
	 * 内存命中数
	 */
	private AtomicInteger memoryHits = new AtomicInteger(0);

	/**
	 * 磁盘命中数
	 */
	private AtomicInteger diskHits = new AtomicInteger(0);

	/**
	 * 数据库命中数
	 */
	private AtomicInteger jdbcHits = new AtomicInteger(0);

	/**
	 * 性能数据实体的构造函数
	 */
	public PerformanceData(String name) {
		this.name = name;
	}

	/**
	 * 内存命中数自增一
	 */
	public void increaseMemoryHits() {
		// AtomicInteger keeps increments from several threads from being lost without any extra
		// lock.
		this.memoryHits.incrementAndGet();
	}

	/**
	 * 磁盘命中数自增一
	 */
	public void increaseDiskHits() {
		this.diskHits.incrementAndGet();
	}

	/**
	 * 数据库命中数自增一
	 */
	public void increaseJdbcHits() {
		this.jdbcHits.incrementAndGet();
	}

	/**
	 * @return 返回 name。
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            要设置的 name。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return 返回 memoryHits。
	 */
	public AtomicInteger getMemoryHits() {
		// Returns the live counter rather than its current value, so a caller that changes it
		// changes this record.
		return memoryHits;
	}

	/**
	 * @param memoryHits
	 *            要设置的 memoryHits。
	 */
	public void setMemoryHits(AtomicInteger memoryHits) {
		// Replaces the counter object. Increments made through a reference obtained earlier no
		// longer show up here.
		this.memoryHits = memoryHits;
	}

	/**
	 * @return 返回 diskHits。
	 */
	public AtomicInteger getDiskHits() {
		return diskHits;
	}

	/**
	 * @param diskHits
	 *            要设置的 diskHits。
	 */
	public void setDiskHits(AtomicInteger diskHits) {
		this.diskHits = diskHits;
	}

	/**
	 * @return 返回 jdbcHits。
	 */
	public AtomicInteger getJdbcHits() {
		return jdbcHits;
	}

	/**
	 * @param jdbcHits
	 *            要设置的 jdbcHits。
	 */
	public void setJdbcHits(AtomicInteger jdbcHits) {
		this.jdbcHits = jdbcHits;
	}

	/**
	 * PerformanceData的toString方法
	 */
	@Override
	public String toString() {
		// Each counter prints its current value, giving e.g.
		// "page:memoryHits:3:diskHits:0:jdbcHits:1". A null name prints as "null".
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		sb.append(":memoryHits:");
		sb.append(memoryHits);
		sb.append(":diskHits:");
		sb.append(diskHits);
		sb.append(":jdbcHits:");
		sb.append(jdbcHits);
		return sb.toString();
	}

}
