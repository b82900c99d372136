/*
 * Static entry points that look up the index builder through ServiceContext and delegate to it for
 * new index objects, indexers and searchers. The repository-aware valueOf reuses an object already
 * held by the repository and only falls back to the builder when there is none.
 */
package com.huawei.xtvmw.searchengine;

import com.huawei.xtvmw.commons.lang.ServiceContext;
import com.huawei.xtvmw.searchengine.exception.SearchEngineAssert;

import java.io.Closeable;
import java.util.Properties;

/**
 * 索引对象, 对应一个索引类的索引存储
 * <p>
 * The statics delegate to the index builder, the IndexRepository service named in
 * META-INF/services/com.huawei.xtvmw.searchengine.IndexRepository (or in the system property of
 * that name).
 */
public abstract class IndexObject implements Closeable
{
    /**
     * 获得索引类模型
     */
    public abstract IndexClass getIndexClass();

    /**
     * 获得索引类对应的新索引对象
     */
    public static IndexObject valueOf(IndexClass indexClass)
    {
        return getIndexBuilder().getIndexObject(indexClass);
    }

    /**
     * 从仓库中获得索引类对应的索引对象, 没有时创建并加入仓库
     */
    public static IndexObject valueOf(IndexClass indexClass, IndexRepository repository)
    {
        // A fresh object is built and added only when the repository returns null, so later calls
        // with the same repository get the same instance.
        IndexObject indexObject = repository.getIndexObject(indexClass);
        if (null == indexObject)
        {
            indexObject = valueOf(indexClass);
            repository.addIndexObject(indexObject);
        }
        return indexObject;
    }

    /**
     * 获得索引器, 配置取系统属性
     */
    public static Indexer getIndexer(IndexObject indexObject)
    {
        // The live system properties are passed, so the indexer sees whatever values are set at
        // call time.
        return getIndexer(System.getProperties(), indexObject);
    }

    public static Indexer getIndexer(Properties configs, IndexObject indexObject)
    {
        return getIndexBuilder().getIndexer(configs, indexObject);
    }

    /**
     * 获得同时搜索所有给定索引对象的搜索器
     */
    public static Searcher getSearcher(Properties configs, IndexObject... indexObjects)
    {
        return getIndexBuilder().getSearcher(configs, indexObjects);
    }

    private static IndexRepository getIndexBuilder()
    {
        // The lookup runs on every call and the result is not cached; its null check goes through
        // SearchEngineAssert with a message naming the interface.
        return SearchEngineAssert.notNull(ServiceContext.lookupService(IndexRepository.class),
            "no index builder found for " + IndexRepository.class.getName() + ".");
    }
}
