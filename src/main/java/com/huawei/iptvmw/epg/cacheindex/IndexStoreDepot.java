package com.huawei.iptvmw.epg.cacheindex;

import com.huawei.xtvmw.repository.spi.IndexStore;

/**<p>
 * 索引存储仓库
 * 
 */
public interface IndexStoreDepot
{
    /**<p>
     * 获取索引存储
     * 
     * @param name 索引存储名称
     * @return IndexStore
     */
    IndexStore getIndexStore(Class name);
}
