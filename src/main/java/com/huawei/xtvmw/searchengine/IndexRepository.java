package com.huawei.xtvmw.searchengine;

import java.util.Properties;

/**
 * 索引对象仓库
 * <p>
 * Holds the index objects of one owner. The index builder of the search engine (looked up by
 * IndexObject through ServiceContext under this interface's name) is a repository as well and also
 * hands out indexers and searchers. Other repositories keep the two defaults, which refuse.
 */
public interface IndexRepository extends Iterable<IndexObject>
{
    /**
     * 获得索引类对应的索引对象, 没有时返回null
     */
    IndexObject getIndexObject(IndexClass indexClass);

    /**
     * 添加索引对象
     */
    void addIndexObject(IndexObject indexObject);

    /**
     * 移除索引类对应的索引对象
     */
    IndexObject removeIndexObject(IndexClass indexClass);

    /**
     * 获得索引对象的索引器
     */
    default Indexer getIndexer(Properties configs, IndexObject indexObject)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * 获得在给定索引对象上进行搜索的搜索器
     */
    default Searcher getSearcher(Properties configs, IndexObject... indexObjects)
    {
        throw new UnsupportedOperationException();
    }
}
