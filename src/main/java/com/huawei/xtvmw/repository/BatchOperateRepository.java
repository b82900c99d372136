package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.Collection;
import java.util.List;

/**<p>
 * 实体批量操作接口.
 * 
 */
public interface BatchOperateRepository<T extends Entity> extends BasicRepository<T>
{

    /**
     * 加载实体列表.
     * 
     * @param doIds id
     * @return T
     * @throws RepositoryException RepositoryException
     */
    List<T> load(Collection<String> doIds) throws RepositoryException;
    
    
    /**
     * 保存列表中实体.
     * 
     * @param ts T
     * @throws RepositoryException RepositoryException
     */
    void save(Collection<T> ts) throws RepositoryException;
    
    
    /**
     * 更新实体列表.
     * 
     * @param ts 实体列表
     * @throws RepositoryException RepositoryException
     */
    void update(Collection<T> ts) throws RepositoryException;
    
    
    /**
     * 删除实体列表
     * 
     * @param doIds T
     * @throws RepositoryException RepositoryException
     */
    void delete(Collection<String> doIds) throws RepositoryException;
    
    /**
     * 删除实体列表
     * 
     * @param ts T
     * @throws RepositoryException RepositoryException
     */
    void deleteEntityList(Collection<T> ts) throws RepositoryException;
    
    
}
