/*
 * Describes one stream of a channel: bit rate, definition, server and IPv6 multicast addresses and
 * ports, flags, and the business domains it applies to. It exposes setters only, and its entity id
 * comes from mediaID alone.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Stream (media file) of a channel.
 */
public class ChannelMediaFile implements Entity {
    private static final long serialVersionUID = 1L;

    private int bitRate;

    private String[] bizDomains;

    private int broadcastType;

    private int btvType;

    private int channelFECPort;

    private String channelUrl;

    private String cmsId;

    private int definition;

    private String ipv6IGMPv3SourceIP;

    private String ipv6MulticastIP;

    /**
     * The int ports stay 0 when never set, so a port of 0 cannot be told apart from an unset one.
     */
    private int ipv6MulticastPort;

    private int isFCC;

    private int isRET;

    private String mediaCode;

    private String mediaID;

    private String resolution;

    private String serverIP;

    private int serverPort;

    private String spID;

    private String videoType;

    @Override
    public String getEntityId() {
        // mediaID, not mediaCode, is the id. Streams that differ only in mediaCode share an id if
        // their mediaID is the same, and an unset mediaID gives null.
        return mediaID;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Stores the array passed in by reference, so later changes the caller makes to it show
     * through here.
     */
    public void setBizDomains(String[] bizDomains) {
        this.bizDomains = bizDomains;
    }

    public void setBroadcastType(int broadcastType) {
        this.broadcastType = broadcastType;
    }

    public void setBtvType(int btvType) {
        this.btvType = btvType;
    }

    public void setChannelFECPort(int channelFECPort) {
        this.channelFECPort = channelFECPort;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setIpv6IGMPv3SourceIP(String ipv6IGMPv3SourceIP) {
        this.ipv6IGMPv3SourceIP = ipv6IGMPv3SourceIP;
    }

    public void setIpv6MulticastIP(String ipv6MulticastIP) {
        this.ipv6MulticastIP = ipv6MulticastIP;
    }

    public void setIpv6MulticastPort(int ipv6MulticastPort) {
        this.ipv6MulticastPort = ipv6MulticastPort;
    }

    public void setIsFCC(int isFCC) {
        this.isFCC = isFCC;
    }

    public void setIsRET(int isRET) {
        this.isRET = isRET;
    }

    public void setMediaCode(String mediaCode) {
        this.mediaCode = mediaCode;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
