/*
 * Holds one home page parameter record as indexed fields filled through setters, with the entity
 * id read straight from the id field. Nothing is derived or checked. Each setter stores its
 * argument as given, and getEntityId reads only id, so every other field can change without
 * changing the entity's identity.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Home page parameter.
 */
@ClassIndex
public class FirstPageParam implements Entity {
    /**
     * Java serialization version; keep it unchanged while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int areaId;

    @PropertyIndex
    private String bizDomain;

    @PropertyIndex
    private String contentId;

    @PropertyIndex
    private int contentType;

    /**
     * Start and end times are plain strings; no format, and no order between them, is checked
     * here.
     */
    @PropertyIndex
    private String endTime;

    @PropertyIndex
    private String groupId;

    @IdIndex
    private String id;

    @PropertyIndex
    private String mediaID;

    @PropertyIndex
    private int parmtype;

    @PropertyIndex
    private String picturePath;

    @PropertyIndex
    private String spID;

    @PropertyIndex
    private String startTime;

    @PropertyIndex
    private String url;

    @Override
    public String getEntityId() {
        // Returns null until setId is called, since the String field has no default.
        return id;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public void setParmtype(int parmtype) {
        this.parmtype = parmtype;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
