package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.db.DataSourceChange;
import com.huawei.xtvmw.commons.domain.Entity;

/**<p>
 * Repository初始化完成后，为保证缓存与持久层数据的一致性或为保证缓存有效性，缺省提供调整策略。
 * 
 */
public interface AdjustStrategy extends DataSourceChange
{
    /**
     * Repository用调整机制更新数据
     * 
     * @param repository Repository接口
     * @param spi 调整器执行处理
     * @param lastLoadTime 上次加载的时间
     * @param <T> 实体类
     */
    <T extends Entity> void refresh(Repository<T> repository, ProcessCounter spi, long lastLoadTime);

    /**
     * Repository用调整机制更新数据
     * 
     * @param repository 需要修改的Repository
     * @param spi 调整器执行处理
     * @param <T> 实体类
     */
    <T extends Entity> void adjust(Repository<T> repository, ProcessCounter spi);

    /**
     * Repository用调整机制，后台更新数据
     * 
     * @param repository 需要修改的Repository
     * @param spi 调整器执行处理
     * @param <T> 实体类
     */
    <T extends Entity> void adjustBackground(Repository<T> repository, ProcessCounter spi);

    /**
     * Repository用调整机制更新数据
     * 
     * @param repository 需要修改的Repositor
     * @param doId 需要修改数据的id
     * @param <T> 实体类
     */
    <T extends Entity> void adjust(Repository<T> repository, String doId);

    /**
     * Repository用调整机制更新数据
     * 
     * @param repository 需要修改的Repository
     * @param doIds 需要修改数据的id
     * @param <T> 实体类
     */
    <T extends Entity> void adjust(Repository<T> repository, String[] doIds);

    /**
     * 注销调整器
     */
    void shutdown();
}
