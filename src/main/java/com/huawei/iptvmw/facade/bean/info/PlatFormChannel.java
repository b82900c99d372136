/*
 * Describes one channel as offered on one platform: addressing, time-shift settings, business
 * domains and an optional logo. The entity id combines the platform and channel numbers, so the
 * same channel number can appear once per platform. Most fields are write-only here; only
 * channelId has a getter.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Channel of a platform.
 */
@ClassIndex
public class PlatFormChannel implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int channelId;

    /**
     * The setter stores this array by reference, so later changes to the caller's array show up in
     * this entity.
     */
    @PropertyIndex
    private String[] bizDomians;

    @PropertyIndex
    private int channelFECPort;

    @PropertyIndex
    private String channelName;

    @PropertyIndex
    private String channelSDP;

    @PropertyIndex
    private int channelType;

    @PropertyIndex
    private String channelUrl;

    @PropertyIndex
    private String physicalContentId;

    /**
     * This is the one field without an index annotation. It holds a separate PlatFormChannelLogo
     * whose own entity id uses the same platform|channel format.
     */
    private PlatFormChannelLogo platFormChannelLogo;

    @PropertyIndex
    private int platFormId;

    @PropertyIndex
    private int timeShift;

    @PropertyIndex
    private String timeShiftUrl;

    @PropertyIndex
    private int userChnnaleId;

    @PropertyIndex
    private String userGroupID;

    /**
     * The id annotation is placed on this getter because the key is composite and has no field of
     * its own.
     */
    @IdIndex
    @Override
    public String getEntityId() {
        // Joins the two numbers with a bar: platFormId 3 and channelId 101 give "3|101". Unset
        // ints default to 0, giving "0|0".
        return platFormId + "|" + channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setBizDomians(String[] bizDomians) {
        this.bizDomians = bizDomians;
    }

    public void setChannelFECPort(int channelFECPort) {
        this.channelFECPort = channelFECPort;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelSDP(String channelSDP) {
        this.channelSDP = channelSDP;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public void setPhysicalContentId(String physicalContentId) {
        this.physicalContentId = physicalContentId;
    }

    public void setPlatFormChannelLogo(PlatFormChannelLogo platFormChannelLogo) {
        this.platFormChannelLogo = platFormChannelLogo;
    }

    public void setPlatFormId(int platFormId) {
        this.platFormId = platFormId;
    }

    public void setTimeShift(int timeShift) {
        this.timeShift = timeShift;
    }

    public void setTimeShiftUrl(String timeShiftUrl) {
        this.timeShiftUrl = timeShiftUrl;
    }

    public void setUserChnnaleId(int userChnnaleId) {
        this.userChnnaleId = userChnnaleId;
    }

    public void setUserGroupID(String userGroupID) {
        this.userGroupID = userGroupID;
    }
}
