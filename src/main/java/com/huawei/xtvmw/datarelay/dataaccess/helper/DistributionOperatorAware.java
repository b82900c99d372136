package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator;

/**
 * 通知业务元数据接口装配者
 * @see com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator
 * 
 */
public interface DistributionOperatorAware {

    /**
     * @param operator
     */
    public void setDistributionOperator(DistributionOperator operator);
}
