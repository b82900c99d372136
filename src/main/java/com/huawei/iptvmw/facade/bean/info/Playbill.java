/*
 * Describes a scheduled programme on a channel. It adds a channel link, recording windows, TVOD
 * flags, themes, provider ids and recordings to the fields inherited from Content. Its indexable
 * override replaces Content's version with an unconditional true. The recordings array is carried
 * as plain data without an index annotation, while the other fields here are marked as indexed
 * properties.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Programme of a channel.
 */
@ClassIndex
public class Playbill extends Content {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String channelID;

    /**
     * This is the only field here without an index annotation. Its elements are PlaybillMediaFile
     * objects, which carry no index annotations either, and the setter keeps the caller's array
     * itself rather than a copy.
     */
    private PlaybillMediaFile[] playbillMediaFiles;

    /**
     * tvodStatus is an int, isTVOD a String and tvodSupport a boolean. The three are set
     * independently, and nothing in this class keeps them consistent.
     */
    @PropertyIndex
    private int tvodStatus;

    @PropertyIndex
    private String capacity;

    @PropertyIndex
    private String isTVOD;

    @PropertyIndex
    private String objectID;

    @PropertyIndex
    private String objectType;

    @PropertyIndex
    private String programUrl;

    @PropertyIndex
    private String sourceType;

    /**
     * spIds, themeName1s and themeName2s are arrays stored by reference, so later edits to the
     * passed arrays are visible through this object.
     */
    @PropertyIndex
    private String[] spIds;

    @PropertyIndex
    private int status;

    @PropertyIndex
    private String[] themeName1s;

    @PropertyIndex
    private String[] themeName2s;

    @PropertyIndex
    private boolean tvodSupport;

    @PropertyIndex
    private String validRecEndTime;

    @PropertyIndex
    private String validRecStartTime;

    @PropertyIndex
    private String vodID;

    /**
     * A playbill's start time is when it is on air, not when it becomes valid, so coming
     * programmes are indexed at once.
     */
    @Override
    public boolean indexable() {
        // Returns true for every instance without checking any field.
        return true;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public PlaybillMediaFile[] getPlaybillMediaFiles() {
        return playbillMediaFiles;
    }

    public void setPlaybillMediaFiles(PlaybillMediaFile[] playbillMediaFiles) {
        this.playbillMediaFiles = playbillMediaFiles;
    }

    public int getTvodStatus() {
        return tvodStatus;
    }

    public void setTvodStatus(int tvodStatus) {
        this.tvodStatus = tvodStatus;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setIsTVOD(String isTVOD) {
        this.isTVOD = isTVOD;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setProgramUrl(String programUrl) {
        this.programUrl = programUrl;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSpIds(String[] spIds) {
        this.spIds = spIds;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThemeName1s(String[] themeName1s) {
        this.themeName1s = themeName1s;
    }

    public void setThemeName2s(String[] themeName2s) {
        this.themeName2s = themeName2s;
    }

    public void setTvodSupport(boolean tvodSupport) {
        this.tvodSupport = tvodSupport;
    }

    public void setValidRecEndTime(String validRecEndTime) {
        this.validRecEndTime = validRecEndTime;
    }

    public void setValidRecStartTime(String validRecStartTime) {
        this.validRecStartTime = validRecStartTime;
    }

    public void setVodID(String vodID) {
        this.vodID = vodID;
    }
}
