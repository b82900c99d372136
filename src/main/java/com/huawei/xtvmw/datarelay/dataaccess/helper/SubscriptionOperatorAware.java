package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;

/**
 * 订阅数据接口装配者接口
 * 
 * @see com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator
 * 
 */
public interface SubscriptionOperatorAware {

    /**
     * 设置订阅数据操作接口
     * 
     * @param subscriptionOperator
     */
    public void setSubscriptionOperator(
            SubscriptionOperator subscriptionOperator);

}
