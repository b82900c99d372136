package com.huawei.xtvmw.searchengine;

import com.huawei.xtvmw.searchengine.exception.SearchEngineException;

import java.util.Collection;

/**
 * 索引器
 * <p>
 * Writes entities of one index. Every failure is thrown as the unchecked SearchEngineException.
 */
public interface Indexer
{
    /**
     * 保存(新增或替换)实体的索引
     */
    void save(Object entity) throws SearchEngineException;

    /**
     * 批量保存实体的索引
     */
    void save(Class beanClass, Collection entities) throws SearchEngineException;

    /**
     * 删除id对应的索引
     */
    void delete(Class beanClass, String id) throws SearchEngineException;

    /**
     * 批量删除id对应的索引
     */
    void delete(Class beanClass, Collection<String> ids) throws SearchEngineException;

    /**
     * 在一个事务中执行回调, 回调中的保存和删除一起提交
     */
    void execute(Callback callback) throws SearchEngineException;

    /**
     * 索引事务回调
     */
    interface Callback
    {
        void doInTransaction(Indexer indexer) throws SearchEngineException;
    }
}
