package com.huawei.xtvmw.datarelay.payload;

import java.io.Serializable;

/**
 * Payload of CS_DISPATCHDRC_MESSAGE and SC_DISPATCH_DRC_MESSAGE: the time stamp that keys the saved
 * DRC message rows, their topic and the event id.
 */
public class DrcMessagePayload implements Serializable {

    private static final long serialVersionUID = 4620883513307432265L;

    private long timeSamp = 0L;

    private String topic;

    private long eventId = 0L;

    public DrcMessagePayload() {

    }

    public long getTimeSamp() {
        return timeSamp;
    }

    public void setTimeSamp(long timeSamp) {
        this.timeSamp = timeSamp;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
