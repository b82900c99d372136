/*
 * Describes one recording of a programme: its media identifiers, time span, record status,
 * popularity and business domains. Only mediaID and recordStatus can be read through this class;
 * everything else is set only. It has no index annotations, and Playbill holds its instances in an
 * array.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Recording (media file) of a programme.
 */
public class PlaybillMediaFile implements Entity {
    private static final long serialVersionUID = 1L;

    private int recordStatus;

    /**
     * The setter stores this array by reference, so later changes to the caller's array are seen
     * here.
     */
    private String[] bizDomains;

    private String channelMediaCode;

    private String cmsId;

    private String endTime;

    private int hotDgree;

    private String mediaCode;

    private String mediaID;

    private int programID;

    private String resume1;

    private String startTime;

    @Override
    public String getEntityId() {
        // Returns mediaID as is, so the entity id is null until setMediaID is called.
        return mediaID;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setBizDomains(String[] bizDomains) {
        this.bizDomains = bizDomains;
    }

    public void setChannelMediaCode(String channelMediaCode) {
        this.channelMediaCode = channelMediaCode;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHotDgree(int hotDgree) {
        this.hotDgree = hotDgree;
    }

    public void setMediaCode(String mediaCode) {
        this.mediaCode = mediaCode;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public void setProgramID(int programID) {
        this.programID = programID;
    }

    public void setResume1(String resume1) {
        this.resume1 = resume1;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
