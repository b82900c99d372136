/*
 * Serves as the default EventFactory that Event's create helpers use. Both methods return a new
 * StandardEvent under the given id.
 */
package com.huawei.xtvmw.statemachine;

/**
 * 标准的事件工厂类
 * 
 */
class StandardEventFactory implements EventFactory {
    public StandardEventFactory() {
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Event newEvent(EventId eventId) {
        return new StandardEvent(eventId);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Event newEvent(String idStr) {
        return new StandardEvent(idStr);
    }

}
