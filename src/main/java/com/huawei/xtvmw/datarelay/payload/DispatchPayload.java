package com.huawei.xtvmw.datarelay.payload;

import java.io.Serializable;

/**
 * This is a concrete class
 * <p>
 * Description: Dispatching the event
 * </p>
 */
public class DispatchPayload implements Serializable
{

    /**
     * Changing this value makes payloads serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6688789778059464876L;
    
    /**
     * Both the time stamp and the event id stay 0 until their setters are called.
     */
    private long timeSamp = 0L;
    
    private long eventId = 0L;

    /**
     * Default Constructor
     */
    public DispatchPayload()
    {
        
    }

    /**
     * @return Returns the timeSamp.
     */
    public long getTimeSamp()
    {
        return timeSamp;
    }

    /**
     * @param timeSamp The timeSamp to set.
     */
    public void setTimeSamp(long timeSamp)
    {
        this.timeSamp = timeSamp;
    }

    /**
     * @return Returns the eventId.
     */
    public long getEventId()
    {
        return eventId;
    }

    /**
     * @param eventId The eventId to set.
     */
    public void setEventId(long eventId)
    {
        this.eventId = eventId;
    }

}
