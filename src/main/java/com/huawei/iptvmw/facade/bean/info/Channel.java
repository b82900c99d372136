/*
 * Describes a live channel on top of the shared content fields, with its streams, logos and
 * service flags held as fields marked for the index. One class-wide switch decides whether
 * getDefaultMixedChannelRelation looks through the arrangement relations inherited from Content or
 * returns null. The switch is set through setIsArrangeChannel, and every instance sees it.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Live channel.
 */
@ClassIndex
public class Channel extends Content {
    private static final long serialVersionUID = 1L;

    /**
     * The system parameter telling whether channel numbers come from the channel arrangement
     * ("1") or from the channel itself; shared by all channels.
     */
    private static volatile String isArrangeChannel = "0";

    @PropertyIndex
    private String channelIndex;

    @PropertyIndex
    private int caType;

    private ChannelMediaFile[] channelMediaFiles;

    @PropertyIndex
    private String defaultvodId;

    @PropertyIndex
    private int dvbPoint;

    @PropertyIndex
    private int dvbServiceID;

    /**
     * The int flags such as isCPVR read 0 when their setters are never called.
     */
    @PropertyIndex
    private int isCPVR;

    @PropertyIndex
    private int isDVB;

    @PropertyIndex
    private int isNPVR;

    @PropertyIndex
    private int isNVOD;

    @PropertyIndex
    private int isPLTV;

    @PropertyIndex
    private int isTVOD;

    @PropertyIndex
    private String live;

    private ChannelLogo[] logos;

    @PropertyIndex
    private String modelName;

    @PropertyIndex
    private String NPVR;

    @PropertyIndex
    private String nvod;

    @PropertyIndex
    private int pauseLength;

    @PropertyIndex
    private String pltv;

    @PropertyIndex
    private int previewable;

    @PropertyIndex
    private int recordLength;

    @PropertyIndex
    private String smgTvodPackage;

    @PropertyIndex
    private String tvod;

    @PropertyIndex
    private int storeLength;

    /**
     * Static, so one call changes the lookup for every channel at once. Any value other than
     * exactly "1", null included, turns the arrangement lookup off.
     */
    public static void setIsArrangeChannel(String isArrangeChannel) {
        Channel.isArrangeChannel = isArrangeChannel;
    }

    /**
     * The arrangement of this channel in the given business domain: the first mixed channel
     * relation of that domain, or null when channels are not arranged or none matches.
     */
    public MixedChannelRelation getDefaultMixedChannelRelation(String bizDomain) {
        // The switch is checked first, so with the default "0" the relations are never read. A
        // channel whose relations were never set also gives null.
        if (!"1".equals(isArrangeChannel) || null == mixedChannelRelations) {
            return null;
        }
        // Returns the first match in array order, so when two relations share a domain the earlier
        // one wins. An empty array falls through to null.
        for (MixedChannelRelation relation : mixedChannelRelations) {
            // Null entries are skipped. A null bizDomain matches any non-null relation and so
            // yields the first non-null entry, while a relation whose own domain is null matches
            // only a null request.
            if (null != relation && (null == bizDomain || bizDomain.equals(relation.getBizDomain()))) {
                return relation;
            }
        }
        // Reached when nothing matches, for example a request for domain "b" against relations for
        // "a" only.
        return null;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setCaType(int caType) {
        this.caType = caType;
    }

    public void setChannelMediaFiles(ChannelMediaFile[] channelMediaFiles) {
        this.channelMediaFiles = channelMediaFiles;
    }

    public void setDefaultvodId(String defaultvodId) {
        this.defaultvodId = defaultvodId;
    }

    public void setDvbPoint(int dvbPoint) {
        this.dvbPoint = dvbPoint;
    }

    public void setDvbServiceID(int dvbServiceID) {
        this.dvbServiceID = dvbServiceID;
    }

    public void setIsCPVR(int isCPVR) {
        this.isCPVR = isCPVR;
    }

    public void setIsDVB(int isDVB) {
        this.isDVB = isDVB;
    }

    public void setIsNPVR(int isNPVR) {
        this.isNPVR = isNPVR;
    }

    public void setIsNVOD(int isNVOD) {
        this.isNVOD = isNVOD;
    }

    public void setIsPLTV(int isPLTV) {
        this.isPLTV = isPLTV;
    }

    public void setIsTVOD(int isTVOD) {
        this.isTVOD = isTVOD;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setLogos(ChannelLogo[] logos) {
        this.logos = logos;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setNPVR(String NPVR) {
        this.NPVR = NPVR;
    }

    public void setNvod(String nvod) {
        this.nvod = nvod;
    }

    public void setPauseLength(int pauseLength) {
        this.pauseLength = pauseLength;
    }

    public void setPltv(String pltv) {
        this.pltv = pltv;
    }

    public void setPreviewable(int previewable) {
        this.previewable = previewable;
    }

    public void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }

    public void setSmgTvodPackage(String smgTvodPackage) {
        this.smgTvodPackage = smgTvodPackage;
    }

    public void setTvod(String tvod) {
        this.tvod = tvod;
    }

    public void setstoreLength(int storeLength) {
        this.storeLength = storeLength;
    }
}
