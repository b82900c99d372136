package com.huawei.xtvmw.repository;

import java.util.List;

/**
 * 
 * 提供高性能检索的索引建立功能。 <br/>
 * 
 */
public interface Sortable<K, V> {
	/**
	 * 
	 * 新增索引
	 * 
	 * @param <T>
	 * 
	 * @param index
	 *            索引
	 */
	<T> void addIndex(IndexEntry<V, T> index);

	/**
	 * 
	 * 根据索引信息查找key
	 * 
	 * @param <T>
	 * 
	 * @param indexName
	 *            索引名
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 * @return 符合条件的key的列表
	 */
	<T> List<K> getIndexedValues(String indexName, T min, T max);

	/**
	 * 
	 * 根据索引和key，查询实体
	 * 
	 * @param <T>
	 * 
	 * @param indexName
	 *            索引名
	 * @param key
	 *            key
	 * @return 参数对应的实体
	 */
	<T> T get(String indexName, K key);
}
