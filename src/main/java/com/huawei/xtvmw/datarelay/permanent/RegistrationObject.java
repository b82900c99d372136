/*
 * Serializable pair linking a server group to a client group. Both values are fixed in the
 * constructor, since the class has no setters.
 */
package com.huawei.xtvmw.datarelay.permanent;

import java.io.Serializable;

public class RegistrationObject implements Serializable
{
    private static final long serialVersionUID = -6206166675681784116L;

    private String clientGroup;

    private String serverGroup;

    /**
     * The server group comes first in the argument order, ahead of the client group.
     */
    public RegistrationObject(String serverGroup, String clientGroup)
    {
        this.serverGroup = serverGroup;
        this.clientGroup = clientGroup;
    }

    public String getClientGroup()
    {
        return clientGroup;
    }

    public String getServerGroup()
    {
        return serverGroup;
    }

}
