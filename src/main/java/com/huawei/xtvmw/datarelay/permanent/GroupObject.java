/*
 * Serializable holder that pairs a group ID with a component ID and an optional service URL. It
 * has no setters, so the constructor fixes all three values.
 */
package com.huawei.xtvmw.datarelay.permanent;

import java.io.Serializable;

public class GroupObject implements Serializable
{
    private static final long serialVersionUID = -8109203883795631527L;

    private String groupID;

    private String componentID;

    private String serviceURL;

    /**
     * Delegates with a null URL, so getServiceURL returns null for objects built this way.
     */
    public GroupObject(String groupID, String componentID)
    {
        this(groupID, componentID, null);
    }

    public GroupObject(String groupID, String componentID, String serviceURL)
    {
        this.groupID = groupID;
        this.componentID = componentID;
        this.serviceURL = serviceURL;
    }

    public String getComponentID()
    {
        return componentID;
    }

    public String getGroupID()
    {
        return groupID;
    }

    public String getServiceURL()
    {
        return serviceURL;
    }
}
