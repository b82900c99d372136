package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;

/**
 * 任务数据接口装配者接口
 * 
 * @see com.huawei.xtvmw.datarelay.dataaccess.TaskOperator
 * 
 */
public interface TaskOperatorAware {

    /**
     * 设置任务数据操作接口
     * 
     * @param taskOperator
     */
    public void setTaskOperator(TaskOperator taskOperator);
}
