package com.huawei.xtvmw.datarelay.payload;

import java.io.Serializable;

/**
 * This is a concrete class
 * <p>
 * Description: DataRelayClient订阅的主题
 * </p>
 */

public class SubscribePayload implements Serializable
{

    /**
     * The no-argument constructor leaves an empty topic array and an empty client id, not null.
     */
    private static final long serialVersionUID = -5310693879753242920L;

    /**
     * The topic parameter
     */
    private String[] topics = new String[0];

    /**
     * dataRelayClientId
     */
    private String dataRelayClientId = "";

    /**
     * Defualt Constructor
     */
    public SubscribePayload()
    {
       
    }
    
    public SubscribePayload(String drcId, String[] topic)
    {
        this.dataRelayClientId = drcId;

        // The array reference is stored as given, so later changes by the caller show through
        // getTopic. A null array is kept as null.
        this.topics = topic;
    }

    /**
     * @return Returns the dataRelayClientId.
     */
    public String getDataRelayClientId()
    {
        return dataRelayClientId;
    }

    /**
     * @param dataRelayClientId
     *            The dataRelayClientId to set.
     */
    public void setDataRelayClientId(String dataRelayClientId)
    {
        this.dataRelayClientId = dataRelayClientId;
    }

    /**
     * @return Returns the topic.
     */
    public String[] getTopic()
    {
        return topics;
    }

    /**
     * @param topic
     *            The topic to set.
     */
    public void setTopic(String[] topic)
    {
        this.topics = topic;
    }
}
