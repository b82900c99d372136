package com.huawei.xtvmw.datarelay.handler;

/**
 * <p>事件处理器提供者接口</p>
 *
 */
public interface EventHandlerProvider {
    /**
     * 获取事件处理器.
     * @param type 事件类型
     * @return EventHandler
     */
    EventHandler getEventHandler(String type);

}
