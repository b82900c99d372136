package com.huawei.xtvmw.datarelay.payload;

import java.io.Serializable;

/**
 * This is a concrete class
 * <p>
 * Description: DataRelayClient注销消息的内容
 * </p>
 */
public class LogoutPayload implements Serializable
{
    /**
     * Changing this value makes logout payloads serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -5894888325380994941L;

    /**
     * The drcId parameter
     */
    private String drcId = null;
    
    /**
     * The no-argument constructor leaves drcId null.
     */
    public LogoutPayload()
    {
    }
    
    /**
     * Constructor
     * 
     * @param drcId
     */
    public LogoutPayload(String drcId)
    {
        super();
        this.drcId = drcId;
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

}
