package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;

import java.util.Collection;

/**<p>
 * 观察者需要实现此接口
 * 
 */
public interface Observer
{
    /**
     * 实体集合被更新后的监听器
     * 
     * @param entityList 实体的集合
     */
    void onUpdate(Collection<? extends Entity> entityList);

    /**
     * 删除实体的Id的集合对应的监听器
     * 
     * @param entityIdList 实体的ID的集合
     */
    void onDelete(Collection<String> entityIdList);

    /**
     * 实体集合被新增或更新后的监听器
     * 
     * @param entityList 实体的结合
     */
    void onSave(Collection<? extends Entity> entityList);

    /**
     * 实体被更新后的监听器
     * 
     * @param entity 实体
     */
    void onUpdate(Entity entity);

    /**
     * 删除单个Entity的监听器
     * 
     * @param id 实体类ID
     */
    void onDelete(String id);

    /**
     * 实体被新增或更新后的监听器
     * 
     * @param entity 实体
     */
    void onSave(Entity entity);

    /**
     * 调整机制更新数据时，通知监听器，数据发生了更新
     */
    void onRefresh();
}
