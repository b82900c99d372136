package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

/**<p>
 * Entity基本操作接口.
 * 
 */
public interface BasicRepository<T extends Entity>
{
    /**
     * 加载Entity对象
     * 
     * @param doId id
     * @return Entity对象
     * @throws RepositoryException RepositoryException
     */
    T load(String doId) throws RepositoryException;

    /**
     * 安静加载Entity对象
     * 
     * @param doId id
     * @return Entity对象
     * @throws RepositoryException RepositoryException
     */
    T loadQuiet(String doId) throws RepositoryException;

    /**
     * 保存Entity对象
     * 
     * @param t Entity对象
     * @throws RepositoryException RepositoryException
     */
    void save(T t) throws RepositoryException;

    /**
     * 更新Entity对象
     * 
     * @param t Entity对象
     * @throws RepositoryException RepositoryException
     */
    void update(T t) throws RepositoryException;

    /**
     * 删除Entity对象
     * 
     * @param doId id
     * @throws RepositoryException RepositoryException
     */
    void delete(String doId) throws RepositoryException;

    /**
     * 删除Entity对象
     * 
     * @param t Entity对象
     * @throws RepositoryException RepositoryException
     */
    void deleteEntity(T t) throws RepositoryException;

    /**
     * 判断是否包含Entity对象
     * 
     * @param doId id
     * @return <code>true</code> 包含，<code>false</code> 不包含
     * @throws RepositoryException RepositoryException
     */
    boolean contains(String doId) throws RepositoryException;
}
