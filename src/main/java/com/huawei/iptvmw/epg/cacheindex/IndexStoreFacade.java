package com.huawei.iptvmw.epg.cacheindex;

import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.spi.IndexStore;

import org.springframework.beans.factory.InitializingBean;

/**<p>
 * 索引组件仓库门面实现
 * 
 */


@SuppressWarnings("rawtypes")
public class IndexStoreFacade implements IndexStoreDepot,InitializingBean
{
    /**
     * 索引组件仓库
     */
    IndexStore indexstore =  null;

    /**<p>
     * 获取索引存储对象
     * 
     * @param name 索引存储名称
     * @return IndexStore
     * @see IndexStoreDepot#getIndexStore(Class) 
     */
    @Override
    public IndexStore getIndexStore(Class name)
    {
        // The class argument is ignored: every caller gets the same store, and null until
        // setIndexstore has run.
        return indexstore;
    }

    /**
     * 设置索引存储对象
     * 
     * @param indexstore 索引存储对象
     */
    public void setIndexstore(IndexStore indexstore)
    {
        this.indexstore = indexstore;
    }

    /**<p>
     * 初始化之后调用
     * 
     * @throws Exception 可能抛出的异常
     * @see  InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // Spring calls this after injection, so the facade is published under the IndexStoreDepot
        // interface name with its store already set.
        ServiceServer.registerService(IndexStoreDepot.class.getName(), new ServiceObject(this, IndexStoreDepot.class));
    }
    
    
}
