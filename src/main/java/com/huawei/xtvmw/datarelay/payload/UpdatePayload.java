package com.huawei.xtvmw.datarelay.payload;

import java.io.Serializable;

/**
 * This is a concrete class
 * <p>
 * Description: The event is updated;
 * </p>
 */
public class UpdatePayload implements Serializable
{

    private static final long serialVersionUID = 6832154161797025026L;

    /**
     * The eventId parameter
     */
    private long eventId = 0L;

    /**
     * data may be null. Otherwise it must itself be serializable for the payload to be written
     * with Java serialization.
     */
    private Object data;

    /**
     * Defualt Constructor
     */
    public UpdatePayload()
    {

    }

    /**
     * Constructor
     */
    public UpdatePayload(long eventId, Object data)
    {
        this.eventId = eventId;

        this.data = data;
    }

    /**
     * @return Returns the eventId.
     */
    public long getEventId()
    {
        return eventId;
    }

    /**
     * @param eventId
     *            The eventId to set.
     */
    public void setEventId(long eventId)
    {
        this.eventId = eventId;
    }

    /**
     * @return Returns the data.
     */
    public Object getData()
    {
        return data;
    }

    /**
     * @param data
     *            The data to set.
     */
    public void setData(Object data)
    {
        this.data = data;
    }
}
