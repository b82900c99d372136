package com.huawei.xtvmw.datarelay.handler;

import com.huawei.xtvmw.datarelay.DatarelayService;

/**
 * <p>事件处理接口</p>
 *
 */
public interface EventHandler extends DatarelayService {
    /**
     * 获取事件类型
     * @return String
     */
    String getEventType();
}
