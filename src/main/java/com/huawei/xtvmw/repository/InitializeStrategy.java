package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.db.DataSourceChange;
import com.huawei.xtvmw.commons.domain.Entity;

/**<p>
 * Repository初始化策略定义
 * 
 */
public interface InitializeStrategy extends DataSourceChange
{
    /**
     * Repository用初期化机制更新数据
     * 
     * @param repository Repository接口
     * @param counter 初期化计数器
     * @param <T> 实体类子类
     */
    <T extends Entity> void initialize(Repository<T> repository, ProcessCounter counter);

    /**
     * Repository在初期化以前调用
     */
    void processBeforeInitialization();

    /**
     * Repository在初期化以后后调用
     */
    void processAfterInitialization();
}
