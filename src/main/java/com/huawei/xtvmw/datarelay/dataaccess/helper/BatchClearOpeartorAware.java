/*
 * Callback through which DataAccessAssembler hands a BatchClearOperator to implementing beans.
 */
package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.BatchClearOperator;

/**
 * 批量清除数据接口
 */
public interface BatchClearOpeartorAware {

    public void setBatchClearOpeartor(BatchClearOperator batchClearOpeartor);

}
