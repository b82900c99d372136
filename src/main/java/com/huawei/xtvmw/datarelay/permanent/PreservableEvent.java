/*
 * Adds ID, server and creation-time accessors to Event. Only the event ID and server ID have
 * setters.
 */
package com.huawei.xtvmw.datarelay.permanent;

import com.huawei.xtvmw.datarelay.Event;

/**
 * 预存储 事件接口,扩展自基本事件
 * 
 * @see Event
 */
public interface PreservableEvent extends Event
{
    long getEventID();

    String getServerID();

    String getCreateTime();

    void setEventID(long eventID);

    void setServerID(String serverID);
    
    String getServerGroupID();
}
