/*
 * Declares a factory for named caches, plus a shared non-ranked template that cannot create caches
 * and instead takes existing ones through addCache.
 */
package com.huawei.xtvmw.repository.cache;

/**
 * 缓存模板<p>
 * 唯一目标是创建缓存<p>
 */
public interface XtvCacheTemplate {


    <K, V> XtvCache<K, V> createCache(String name, Class<V> entityType);
    
    public static class NonRankedTemplate extends Describable.BrowseOnlyDescribable implements XtvCacheTemplate {
        public void addCache(String name, XtvCache cache) {
            this.setDescribeObject(name, cache);
        }

        @Override
        public <K, V> XtvCache<K, V> createCache(String name, Class<V> entityType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String key() {
            return "nonrank";
        }

    };

    /**
     * XtvCacheManager registers this instance under the root as nonrank.
     */
    public static NonRankedTemplate NON_RANKED_TEMPLETE = new NonRankedTemplate();

}
