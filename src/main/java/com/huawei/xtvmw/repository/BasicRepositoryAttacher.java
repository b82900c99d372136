package com.huawei.xtvmw.repository;

/**<p>
 * 存取器的关联关系
 * 
 */
public interface BasicRepositoryAttacher
{

    /**
     * 定义Domain的加载事件和派生关系
     * 
     * @param dataObject Domain对象
     * @param repository 持久层
     */
    void attach(ActiveObject dataObject, Repository repository);

}
