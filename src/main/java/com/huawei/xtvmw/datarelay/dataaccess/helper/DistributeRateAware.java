/*
 * Callback through which DataAccessAssembler hands beans its DistributeRateOperator, possibly
 * null.
 */
package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.DistributeRateOperator;

/**
 * SPI分发速率对象
 */
public interface DistributeRateAware {

    public void setDistributeRate(DistributeRateOperator distributeRateOperator);
}
