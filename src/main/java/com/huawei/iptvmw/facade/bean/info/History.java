/*
 * Holds one viewing history record of a user as indexed fields set one by one, with the entity id
 * read directly from the stored id field. No field is derived from another and no setter checks
 * its input, so the record keeps whatever the caller supplies, including null strings. The id is
 * independent of userId, contentID and the times, so two records for the same user and content are
 * told apart only by the id the caller assigns.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Viewing history record of a user.
 */
@ClassIndex
public class History implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int CDRType;

    @PropertyIndex
    private String contentID;

    @PropertyIndex
    private String contentName1;

    @PropertyIndex
    private String contentName2;

    @PropertyIndex
    private int contentType;

    @PropertyIndex
    private String endTime;

    /**
     * getEntityId returns this field, so the entity id is null until setId is called.
     */
    @IdIndex
    private String id;

    @PropertyIndex
    private String pfee;

    @PropertyIndex
    private String productID;

    @PropertyIndex
    private int programType;

    @PropertyIndex
    private String serial;

    @PropertyIndex
    private String serviceId;

    /**
     * startTime and endTime are free strings; nothing here parses them or checks that the start
     * comes first.
     */
    @PropertyIndex
    private String startTime;

    @PropertyIndex
    private String userId;

    /**
     * The int fields volume, contentType, programType and CDRType default to 0 when their setter
     * is never called, so 0 cannot be told apart from an unset value.
     */
    @PropertyIndex
    private int volume;

    @Override
    public String getEntityId() {
        return id;
    }

    public void setCDRType(int CDRType) {
        this.CDRType = CDRType;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setContentName1(String contentName1) {
        this.contentName1 = contentName1;
    }

    public void setContentName2(String contentName2) {
        this.contentName2 = contentName2;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPfee(String pfee) {
        this.pfee = pfee;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
