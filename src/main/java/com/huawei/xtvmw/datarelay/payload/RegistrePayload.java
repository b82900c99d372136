package com.huawei.xtvmw.datarelay.payload;

import java.io.Serializable;

/**
 * This is a concrete class
 * <p>
 * Description: DataRelayClient注册消息的内容
 * </p>
 */
public class RegistrePayload implements Serializable
{
    private static final long serialVersionUID = 2724166118889294279L;

    /**
     * DataRelayClient所在的group
     */
    private String groupId = null;
    
    /**
     * DataRelayClient监听的URL
     */
    private String noticeUrl = null;
    
    /**
     * 用于标记唯一的DataRelayClient实例
     */
    private String drcId = null;
    
    /**
     * Registre状态，普通状态，注册中，注册已完成
     */
    public static final int DEFAULT = 0;
    
    /**
     * status is a plain int that is never validated, so values other than DEFAULT, REGISTRING and
     * REGISTRINGED are stored as given.
     */
    public static final int REGISTRING = 1;
    
    public static final int REGISTRINGED = 2;
    
    /**
     * New payloads from either constructor start in DEFAULT.
     */
    private int status = DEFAULT;
    
    public RegistrePayload()
    {
        
    }
    
    /**
     * The argument order is groupId, noticeUrl, drcId. All three are String, so swapping them
     * still compiles.
     */
    public RegistrePayload(String groupId, String noticeUrl, String drcId)
    {
        this.drcId = drcId;
        this.groupId = groupId;
        this.noticeUrl = noticeUrl;
    }
    
    /**
     * @return Returns the drcId.
     */
    public String getDrcId()
    {
        return drcId;
    }
    /**
     * @param drcId The drcId to set.
     */
    public void setDrcId(String drcId)
    {
        this.drcId = drcId;
    }
    /**
     * @return Returns the groupId.
     */
    public String getGroupId()
    {
        return groupId;
    }
    /**
     * @param groupId The groupId to set.
     */
    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }
    /**
     * @return Returns the noticeUrl.
     */
    public String getNoticeUrl()
    {
        return noticeUrl;
    }
    /**
     * @param noticeUrl The noticeUrl to set.
     */
    public void setNoticeUrl(String noticeUrl)
    {
        this.noticeUrl = noticeUrl;
    }

    /**
     * @return Returns the status.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }
}
