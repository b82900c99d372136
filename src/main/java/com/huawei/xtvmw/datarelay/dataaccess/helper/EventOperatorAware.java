package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;

/**
 * 事件数据接口装配者
 * @see com.huawei.xtvmw.datarelay.dataaccess.EventOperator
 * 
 */
public interface EventOperatorAware {

    /**
     * 设置事件数据操作接口
     * 
     * @param operator
     */
    public void setEventOperator(EventOperator operator);

}
