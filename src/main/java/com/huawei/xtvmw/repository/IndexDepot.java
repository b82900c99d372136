package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.searchengine.IndexObject;
import com.huawei.xtvmw.searchengine.IndexRepository;
import com.huawei.xtvmw.searchengine.Searcher;

/**<p>
 * 索引仓库
 * 
 */
public interface IndexDepot extends IndexRepository
{
    /**<p>
     * 获取索引对象
     * 
     * @param indexname 索引对象名称
     * @return IndexObject
     */
    IndexObject getIndexObject(String indexname);

    /**<p>
     * 获取索引searcher
     * 
     * @param clz 对应的实体类
     * @return 对应的searcher
     */
    Searcher getSearcher(Class clz);

    /**<p>
     * 获取索引searcher<p>
     * 
     * @return 默认的searcher
     */
    Searcher getSearcher();
}
