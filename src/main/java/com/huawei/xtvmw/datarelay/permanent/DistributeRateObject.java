package com.huawei.xtvmw.datarelay.permanent;

import java.io.Serializable;

/**
 * Delivery rate of one event, as counted by VasRateStatisitc. Two objects are equal when their
 * event ids are, so an object built from the id alone finds the counted one.
 */
public class DistributeRateObject implements Serializable {

    private static final long serialVersionUID = 7306598212450831925L;

    private final String topic;

    private final Long timeStamp;

    private final long eventId;

    /**
     * Time of construction, in milliseconds.
     */
    private final long createTime = System.currentTimeMillis();

    private int rate;

    public DistributeRateObject(String topic, Long timeStamp, long eventId) {
        this.topic = topic;
        this.timeStamp = timeStamp;
        this.eventId = eventId;
    }

    public String getTopic() {
        return topic;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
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
        if (!(obj instanceof DistributeRateObject)) {
            return false;
        }
        return eventId == ((DistributeRateObject) obj).eventId;
    }
}
