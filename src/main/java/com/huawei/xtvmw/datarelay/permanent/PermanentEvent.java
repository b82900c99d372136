/*
 * Adds storage metadata to a generic event: a creation time, a numeric event ID, a server ID and a
 * server group ID. The event ID starts at -1 until it is set. Callers can build one from raw type,
 * topic and payload values, or copy one from another event.
 */
package com.huawei.xtvmw.datarelay.permanent;

import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.GenericEvent;

public class PermanentEvent extends GenericEvent implements PreservableEvent
{
    private static final long serialVersionUID = -1377485491275005621L;

    private String createTime;

    /**
     * The value -1 marks an event that has not yet been given an ID.
     */
    private long eventID = -1;

    private String serverID;
    
    private String serverGroupID;

    public PermanentEvent(Object type, String eventType, String destination,
        Object payload)
    {
        super(type, eventType, destination, payload);
    }

    public PermanentEvent(String eventType, String destination,
        Object payload)
    {
        super(eventType, destination, payload);
    }

    /**
     * Copies the creation time, event ID and server ID from the source event; the server group ID
     * is not copied and stays null.
     */
    public PermanentEvent(PreservableEvent pEvent)
    {
        super(pEvent);
        setCreateTime(pEvent.getCreateTime());
        setEventID(pEvent.getEventID());
        setServerID(pEvent.getServerID());
    }

    /**
     * Only the base event data is copied; the ID stays -1 and the other metadata stays null.
     */
    public PermanentEvent(Event anEvent)
    {
        super(anEvent);
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public long getEventID()
    {
        return eventID;
    }

    public String getServerID()
    {
        return serverID;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setEventID(long eventID)
    {
        this.eventID = eventID;
    }

    public void setServerID(String serverID)
    {
        this.serverID = serverID;
    }

    public String getServerGroupID()
    {
        return serverGroupID;
    }

    public void setServerGroupID(String serverGroupID)
    {
        this.serverGroupID = serverGroupID;
    }
    
}
