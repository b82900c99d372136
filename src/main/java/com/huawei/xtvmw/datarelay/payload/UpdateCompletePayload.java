package com.huawei.xtvmw.datarelay.payload;

import java.io.Serializable;

/**
 * This is a concrete class
 * <p>
 * Description: The event is updated completely.
 * </p>
 */

public class UpdateCompletePayload implements Serializable
{

    private static final long serialVersionUID = 1599370590022791754L;

    /**
     * The drcId parameter
     */
    private String drcId = null;

    /**
     * The eventId parameter
     */
    private long eventId = 0L;

    /**
     * Only the three-argument constructor or setObj sets obj, and it stays null otherwise.
     * Serializing this payload fails unless obj is serializable too.
     */
    private Object obj;

    /**
     * Constructor
     * 
     * @param drcId
     * @param eventId
     */
    public UpdateCompletePayload(String drcId, long eventId)
    {
        // There is no no-argument constructor, so every instance gets a drcId and an eventId at
        // creation.
        this.drcId = drcId;

        this.eventId = eventId;
    }

    public UpdateCompletePayload(String drcId, long eventId, Object obj)
    {
        this.drcId = drcId;

        this.eventId = eventId;
        this.obj = obj;
    }

    /**
     * @return Returns the drcId.
     */
    public String getDrcId()
    {
        return drcId;
    }

    /**
     * @param drcId
     *            The drcId to set.
     */
    public void setDrcId(String drcId)
    {
        this.drcId = drcId;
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
     * @return Returns the obj.
     */
    public Object getObj()
    {
        return obj;
    }

    /**
     * @param obj
     *            The obj to set.
     */
    public void setObj(Object obj)
    {
        this.obj = obj;
    }

}
