package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator;

/**
 * 分发元数据接口适配器获取接口
 * @see DistributionOperatorFactoryAware
 * @see DistributionOperator
 * 
 */
public interface DistributionOperatorFactory {

    /**
     * 根据TOPIC类型获取通知业务元数据接口
     * 
     * @param topic
     * @return
     */
    public DistributionOperator getDistributionOperator(String topic);
}
