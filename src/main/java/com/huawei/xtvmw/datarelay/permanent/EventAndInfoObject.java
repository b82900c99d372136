package com.huawei.xtvmw.datarelay.permanent;

import java.io.Serializable;

/**
 * A finished event waiting to be cleared, with the time stamp that keys its distribute info rows.
 * Two objects are equal when their event ids are; the time stamp is left out.
 */
public class EventAndInfoObject implements Serializable {

    private static final long serialVersionUID = -5872314608297124753L;

    private final String eventId;

    private final Object timeStamp;

    public EventAndInfoObject(String eventId, Object timeStamp) {
        this.eventId = eventId;
        this.timeStamp = timeStamp;
    }

    public String getEventId() {
        return eventId;
    }

    public Object getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int hashCode() {
        return (null == eventId) ? 0 : eventId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventAndInfoObject)) {
            return false;
        }
        String otherId = ((EventAndInfoObject) obj).eventId;
        return (null == eventId) ? (null == otherId) : eventId.equals(otherId);
    }
}
