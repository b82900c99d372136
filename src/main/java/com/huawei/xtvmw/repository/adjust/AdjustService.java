package com.huawei.xtvmw.repository.adjust;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * 
 * 部署刷新服务
 */
public interface AdjustService
{
    /**
     * 部署
     * 
     * @param repository
     * @return String
     */
    String deploy(String repository);

    /**
     * 刷新库
     * 
     * @param repository
     * @param version
     * @return String
     */
    String refresh(String repository, long version);
    
    /**
     * 
     * 取得数据，必须是以String类型Key的仓库
     * 
     * @param repositoryName
     * @param id
     * @return T
     */
    <T extends Entity> T fatch(String repositoryName, String id);
    /**
     * 
     * 取得数据，必须是以String类型Key的仓库
     * 
     * @param repositoryName
     * @param ids
     * @return T[]
     */
    <T extends Entity> T[] fatch(String repositoryName, String[] ids);
}
