package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.permanent.SubscriptionObject;

/**
 * 事件订阅数据操作接口
 *
 */
public interface SubscriptionOperator {

    /**
     * 订阅数据写入操作
     *
     * @param subscription
     * @throws Exception
     */
    public void save(SubscriptionObject subscription) throws Exception;

    /**
     * 订阅数据写入操作
     *
     * @param subscriptions
     * @throws Exception
     */
    public void save(SubscriptionObject[] subscriptions) throws Exception;

    /**
     * 订阅数据删除操作
     *
     * @param subscription
     * @throws Exception
     */
    public void delete(SubscriptionObject subscription) throws Exception;

    /**
     * 订阅数据删除操作
     *
     * @param subscriptions
     * @throws Exception
     */
    public void delete(SubscriptionObject[] subscriptions) throws Exception;

    /**
     * 订阅数据删除操作
     *
     * @param topic
     * @throws Exception
     */
    public void delete(String topic) throws Exception;

    /**
     * 订阅数据删除操作
     *
     * @param clientId
     * @throws Exception
     */
    public void deleteByClientID(String clientId) throws Exception;

    /**
     * 订阅数据删除操作
     *
     * @param topic
     * @throws Exception
     */
    public void deleteTopic(String topic) throws Exception;

    /**
     * 订阅数据查询操作
     *
     * @param clientId
     * @return
     */
    public String[] queryTopics(String clientId) throws Exception;

    /**
     * 订阅数据查询操作
     *
     * @param topic
     * @return
     */
    public String[] getClientGroup(String topic) throws Exception;
}
