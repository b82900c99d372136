package com.huawei.iptvmw.datarelay.itv.handler;

import com.huawei.iptvmw.datarelay.itv.ItvObject;

/**
 * 多屏互动消息处理接口。
 * 
 */
public interface ItvEntry
{
    /**
     * 处理多屏互动消息
     * 
     * @param topic
     * @param object
     */
    void handle(String topic, ItvObject object);
}
