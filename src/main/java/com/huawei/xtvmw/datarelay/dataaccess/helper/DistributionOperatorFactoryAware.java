package com.huawei.xtvmw.datarelay.dataaccess.helper;

/**
 * 适配器装配者接口
 *
 */
public interface DistributionOperatorFactoryAware {

    /**
     * @param factory
     */
    public void setDistributionOperatorFactory(
            DistributionOperatorFactory factory);

}
