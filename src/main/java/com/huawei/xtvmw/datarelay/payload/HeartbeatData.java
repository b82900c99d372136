package com.huawei.xtvmw.datarelay.payload;

/**
 * Mutable heartbeat state. Unlike the payload classes, it is not Serializable.
 */
public class HeartbeatData
{
    private String activeUrl = null;
    
    /**
     * returnCode starts at 1 and retryTimes at 0. This class only stores the values and never
     * checks them.
     */
    private int returnCode = 1;
    
    private int retryTimes = 0;
    
    private String group = null;
    
    public HeartbeatData()
    {

    }
    
    /**
     * Only group is set here, and activeUrl stays null until setActiveUrl is called.
     */
    public HeartbeatData(String group)
    {
        this.group = group;
    }

    /**
     * @return Returns the activeUrl.
     */
    public String getActiveUrl()
    {
        return activeUrl;
    }
    /**
     * @param activeUrl The activeUrl to set.
     */
    public void setActiveUrl(String activeUrl)
    {
        this.activeUrl = activeUrl;
    }
    /**
     * @return Returns the returnCode.
     */
    public int getReturnCode()
    {
        return returnCode;
    }
    /**
     * @param returnCode The returnCode to set.
     */
    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }
    /**
     * @return Returns the retryTimes.
     */
    public int getRetryTimes()
    {
        return retryTimes;
    }
    /**
     * @param retryTimes The retryTimes to set.
     */
    public void setRetryTimes(int retryTimes)
    {
        this.retryTimes = retryTimes;
    }

    /**
     * @return Returns the group.
     */
    public String getGroup()
    {
        return group;
    }

    /**
     * @param group The group to set.
     */
    public void setGroup(String group)
    {
        this.group = group;
    }

}
