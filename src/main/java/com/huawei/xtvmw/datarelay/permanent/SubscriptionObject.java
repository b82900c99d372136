/*
 * Serializable pair linking a topic to a client group. Both values are set once in the
 * constructor, and the class has no setters.
 */
package com.huawei.xtvmw.datarelay.permanent;

import java.io.Serializable;

public class SubscriptionObject implements Serializable
{
    private static final long serialVersionUID = 8043934563889986575L;

    private String topic;

    private String clientGroup;

    public SubscriptionObject(String topic, String clientGroup)
    {
        this.topic = topic;
        this.clientGroup = clientGroup;
    }

    public String getClientGroup()
    {
        return clientGroup;
    }

    public String getTopic()
    {
        return topic;
    }

}
