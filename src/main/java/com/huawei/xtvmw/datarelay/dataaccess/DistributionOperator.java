package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;

import java.util.Set;

/**
 * 通知业务元数据接口
 * 
 * @see com.huawei.xtvmw.datarelay.dataaccess.helper.DistributionOperatorAware
 * 
 */
public interface DistributionOperator {

    /**
     * DCM通过此接口操作业务表, 表明该对象应该被通知
     * 
     * @param groupPath
     *            (Client Group URL)
     * @param eventInfo
     * @return
     */
    int operateDistribution(String groupPath, Object eventInfo) throws Exception;

    /**
     * DCM通过此接口操作业务表, 表明该对象已被通知成功, 应该被删除
     * 
     * @param eventInfo
     * @return
     */
    int operateDone(Object eventInfo) throws Exception;

    /**
     * DRC驱动分发通过此接口发送数据message到远端DCM
     * @param drcMessagePayload
     * @return
     * @throws Exception
     */
    int operateDrcMessage(DrcMessagePayload drcMessagePayload) throws Exception;

    /**
     * 获取通知消息类型, 以TOPIC为单位
     * 
     * @return
     */
    Set<String> getTopicType();

}
