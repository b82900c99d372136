package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;

import java.io.Serializable;
import java.util.List;

/**<p>
 * 检索结果列表
 * 
 */
public interface DmcHitsResult<T extends Entity> extends Serializable
{

    /**
     * 获取实体列表
     * 
     * @return 实体列表
     */
    List<T> getEntityList();

    /**
     * 获取id列表
     * 
     * @return id列表
     */
	List<String> getIdList();

    /**
     * 获取检索结果数
     * 
     * @return 检索结果数
     */
	int getHitsCount();
}
