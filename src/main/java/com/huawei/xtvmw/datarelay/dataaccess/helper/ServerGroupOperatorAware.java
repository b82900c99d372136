package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;

/**
 * 服务端组数据接口装配者接口
 * 
 * @see com.huawei.xtvmw.datarelay.dataaccess.GroupOperator
 * 
 */
public interface ServerGroupOperatorAware {

    /**
     * 设置服务端组数据操作接口
     * 
     * @param groupOperator
     */
    public void setServerGroupOperator(GroupOperator groupOperator);

}
