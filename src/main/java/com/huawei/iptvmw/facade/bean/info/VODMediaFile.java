/*
 * Describes one media file of a VOD with playback, encoding, size and pricing details, identified
 * by mediaID as its entity ID. VOD reads only its type and bizDomains: type 1 marks a clip and any
 * other type an own file, while bizDomains decides which domain filters it passes. Unlike the
 * indexed beans around it, none of its fields carries an index annotation. Setters store values
 * unchanged with no checks.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Media file of a VOD.
 */
public class VODMediaFile implements Entity {
    private static final long serialVersionUID = 1L;

    private int definition;

    private String audioType;

    private int bitRate;

    /**
     * Null here means the file fails every non-empty domain filter in VOD; null entries are
     * skipped during matching.
     */
    private String[] bizDomains;

    private String cmsId;

    private int dtvElapseTime;

    private int elapseTime;

    private String filePath;

    /**
     * Size is kept as text and never parsed here.
     */
    private String fileSize;

    private int httpStreamingType;

    private String isDownload;

    private String mediaCode;

    private String mediaID;

    private String playUrl;

    private int position;

    private String resolution;

    private String spID;

    private String suggestedPrice;

    private String systemLayer;

    /**
     * Left at its default 0, the file counts as part of the VOD itself rather than a clip.
     */
    private int type;

    private String videoProfile;

    private String videoType;

    private String vip;

    /**
     * Null until setMediaID is called.
     */
    @Override
    public String getEntityId() {
        return mediaID;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Returns the stored array, not a copy, so changes made through it affect later domain
     * filtering.
     */
    public String[] getBizDomains() {
        return bizDomains;
    }

    public void setBizDomains(String[] bizDomains) {
        this.bizDomains = bizDomains;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public void setDtvElapseTime(int dtvElapseTime) {
        this.dtvElapseTime = dtvElapseTime;
    }

    public void setElapseTime(int elapseTime) {
        this.elapseTime = elapseTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setHttpStreamingType(int httpStreamingType) {
        this.httpStreamingType = httpStreamingType;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public void setMediaCode(String mediaCode) {
        this.mediaCode = mediaCode;
    }

    /**
     * Also the entity ID; setting it changes what getEntityId returns.
     */
    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }

    public void setSuggestedPrice(String suggestedPrice) {
        this.suggestedPrice = suggestedPrice;
    }

    public void setSystemLayer(String systemLayer) {
        this.systemLayer = systemLayer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoProfile(String videoProfile) {
        this.videoProfile = videoProfile;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
