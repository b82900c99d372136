/*
 * Builds one line of a cyclic distribution file from three values set through setters; toString
 * joins them.
 */
package com.huawei.xtvmw.dataaccess.repository;

/**
 * One line of a cyclic distribution file: <code>topic|entityId|operateType</code>.
 */
public class CyclicMessage
{
    private static final String SEPARATOR = "|";

    private String topic;

    private String entityId;

    private int operateType;

    public void setTopic(String topic)
    {
        this.topic = topic;
    }

    public void setEntityId(String entityId)
    {
        this.entityId = entityId;
    }

    public void setOperateType(int operateType)
    {
        this.operateType = operateType;
    }

    @Override
    public String toString()
    {
        // For example, topic "vod", entityId "42" and operateType 1 give "vod|42|1". Unset strings
        // print as "null" and an unset operateType as 0.
        return topic + SEPARATOR + entityId + SEPARATOR + operateType;
    }
}
