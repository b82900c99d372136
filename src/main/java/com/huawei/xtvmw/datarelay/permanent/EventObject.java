package com.huawei.xtvmw.datarelay.permanent;

import java.io.Serializable;

/**
 * An event being dispatched, as tracked by ActiveUrlProvider. Two objects are equal when their
 * event ids are, so an object built from the id alone finds the tracked one.
 */
public class EventObject implements Serializable {

    private static final long serialVersionUID = -2304719476524301876L;

    private final long eventId;

    private String topic;

    private Object payload;

    /**
     * Time of construction, in milliseconds.
     */
    private final long createTime = System.currentTimeMillis();

    public EventObject(long eventId) {
        this.eventId = eventId;
    }

    public EventObject(long eventId, String topic, Object payload) {
        this.eventId = eventId;
        this.topic = topic;
        this.payload = payload;
    }

    public long getEventId() {
        return eventId;
    }

    public String getTopic() {
        return topic;
    }

    public Object getPayload() {
        return payload;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int hashCode() {
        return (int) (eventId ^ (eventId >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventObject)) {
            return false;
        }
        return eventId == ((EventObject) obj).eventId;
    }
}
