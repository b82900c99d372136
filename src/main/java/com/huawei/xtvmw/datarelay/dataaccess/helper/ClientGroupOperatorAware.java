/*
 * Callback through which DataAccessAssembler hands beans its configured client GroupOperator.
 */
package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;

/**
 * 客户端组数据接口装配者接口
 */
public interface ClientGroupOperatorAware {

    public void setCleintGroupOperator(GroupOperator clientGroupOperator);

}
