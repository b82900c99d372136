package com.huawei.xtvmw.dataaccess.repository;

import java.io.Serializable;

/**
 * A distribution to apply: the topic and the timestamp (group number) of the batch. The status
 * stays 1 (error) until the batch has been handled, then the worker sets it to 0.
 */
public class DistributionMessage implements Serializable
{
    private static final long serialVersionUID = -5411846190532178652L;

    private static final int STATUS_ERROR = 1;

    private final String topic;

    private final Object timestamp;

    private volatile int status = STATUS_ERROR;

    public DistributionMessage(String topic, Object timestamp)
    {
        this.topic = topic;
        this.timestamp = timestamp;
    }

    public String getTopic()
    {
        return topic;
    }

    public Object getTimestamp()
    {
        return timestamp;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
