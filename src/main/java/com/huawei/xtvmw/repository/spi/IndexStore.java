package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.repository.IndexEntry;
import com.huawei.xtvmw.repository.Sortable;

import java.util.List;

/**
 * 索引缓存的接口
 * 
 * @param <K>
 *            键类型
 * @param <V>
 *            值类型
 */
public interface IndexStore<K, V> extends Sortable<K, V> {

    /**
     * A no-op store: writes are discarded, get and getIndexedValues return null rather than empty
     * values, and contains is always false. It is a raw type so it can be assigned to any
     * IndexStore with an unchecked warning.
     */
    IndexStore NULL = new IndexStore() {

        @Override
        public void clear() {

        }

        @Override
        public void initialize() {

        }

        @Override
        public void reset() {

        }

        @Override
        public void put(Object key, Object value) {

        }

        @Override
        public void remove(Object key) {

        }

        @Override
        public void addIndex(IndexEntry cacheIndex) {

        }

        @Override
        public Object get(String indexName, Object key) {
            return null;
        }

        @Override
        public List getIndexedValues(String indexName, Object lowValue, Object highValue) {
            return null;
        }

        @Override
        public boolean contains(String indexName, Object key, Object from, Object to) {
            return false;
        }

    };

    /**
     * 索引缓存的创建模板
     */
    public interface Template {
        <K1, V1> IndexStore<K1, V1> createIndexStore(String name);
    }

    /**
     * 存入缓存
     * 
     * @param key
     *            键
     * @param value
     *            值
     */
    void put(K key, V value);

    /**
     * 移除缓存
     * 
     * @param key
     *            键
     */
    void remove(K key);

    /**
     * 清理缓存
     */
    void clear();

    /**
     * 初始化缓存
     */
    void initialize();

    /**
     * 重置缓存
     */
    void reset();

    /**
     * 判断某区间内是否包含给定键值
     * 
     * @param indexName 索引名称，对应的区间
     * @param key 需要判断的键
     * @param from 热点区间起始
     * @param to 热点区间结束
     * @return 是否在区间内
     */
    <E> boolean contains(String indexName, K key, E from, E to);
}
