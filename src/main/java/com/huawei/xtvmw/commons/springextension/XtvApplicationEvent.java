/*
 * Spring application event that carries a string event type beside its source, so listeners can
 * tell events apart by type rather than by class.
 */
package com.huawei.xtvmw.commons.springextension;

import org.springframework.context.ApplicationEvent;

/**
 * 带事件类型(XtvEventType)的spring事件.
 */
public class XtvApplicationEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private final String eventType;

    public XtvApplicationEvent(String eventType, Object source) {
        super(source);
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
