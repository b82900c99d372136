package com.huawei.xtvmw.datarelay.handler;

/**
 * <p>EventHandlerProvider感知接口</p>
 *
 */
public interface EventHandlerProviderAware {
    /**
     * 设置EventHandlerProvider
     * @param eventHandlerProvider EventHandlerProvider
     */
    void setEventHandlerProvider(EventHandlerProvider eventHandlerProvider);
}
