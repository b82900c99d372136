/*
 * Declares the single callback that processes one distribution message and returns an int result.
 */
package com.huawei.xtvmw.dataaccess.repository.proxy;

import com.huawei.xtvmw.dataaccess.repository.DistributionMessage;

public interface DistributeMessageHadler
{
    /**
     * 消息分发业务处理接口
     * 
     * @param result 消息内容
     */
    public int handleDistributionMsg(DistributionMessage result) throws Exception;
}
