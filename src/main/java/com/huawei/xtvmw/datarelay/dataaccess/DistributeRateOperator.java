/*
 * Declares save, update and time-bound delete operations on distribution-rate records, addressed
 * by client id, drc group and event id, or passed as DistributeRateObject arrays.
 */
package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.permanent.DistributeRateObject;

/**
 * 分发速率数据操作接口
 */
public interface DistributeRateOperator {

    public void saveDistributeRate(String clientId, String preservabEventId, String[] drcGroups);
    
    public boolean updateDistruteRate(String clientId, String drcGroup, String preservableEventId);
    
    public void updateDistruteRate(DistributeRateObject[] dros);
    
    public void deleteTimeOutRate(long timeBefore);
}
