/*
 * Describes how one channel is arranged under a strategy, area and user group: its number, stream
 * URLs, FEC and FCC flags and owning domain. The entity id is derived from five fields, contentId,
 * mediaID, strategyId, areaId and userGroupId, joined through CompositeId.join, so each of those
 * setters also changes the identity. The URLs, flags, port, bizDomain and spId lie outside the id
 * and can change without affecting it.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Arrangement of a channel: its number and streams per strategy, area and group.
 */
public class MixedChannelRelation implements Entity {
    private static final long serialVersionUID = 1L;

    private String contentId;

    /**
     * contentIndex is kept as a string, so it is not compared or sorted numerically here.
     */
    private String contentIndex;

    private String areaId;

    private String bizDomain;

    private String channelUrl;

    private String contentType;

    /**
     * fecPort, isSupportFCC and isSupportFEC are plain ints stored without range checks; when
     * unset they are 0.
     */
    private int fecPort;

    private String igmpUrl;

    private int isSupportFCC;

    private int isSupportFEC;

    private String mediaID;

    private String spId;

    private int strategyId;

    private String timeShiftUrl;

    private String userGroupId;

    @Override
    public String getEntityId() {
        // strategyId is an int that defaults to 0, so a relation whose strategy was never set
        // still yields an id with 0 in that slot; the String parts are passed as they are.
        return CompositeId.join(contentId, mediaID, strategyId, areaId, userGroupId);
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(String contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getBizDomain() {
        return bizDomain;
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFecPort(int fecPort) {
        this.fecPort = fecPort;
    }

    public void setIgmpUrl(String igmpUrl) {
        this.igmpUrl = igmpUrl;
    }

    public void setIsSupportFCC(int isSupportFCC) {
        this.isSupportFCC = isSupportFCC;
    }

    public void setIsSupportFEC(int isSupportFEC) {
        this.isSupportFEC = isSupportFEC;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }

    public void setTimeShiftUrl(String timeShiftUrl) {
        this.timeShiftUrl = timeShiftUrl;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }
}
