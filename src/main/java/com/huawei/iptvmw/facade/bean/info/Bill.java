/*
 * Holds one billing record of a user as an Entity keyed by a string id. It records the user, the
 * content and product (each with names in two languages), their types, the fee, serial, service
 * id, start time and volume. Every value is written through a setter, and only the id is read
 * back, through getEntityId.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Billing record of a user.
 */
@ClassIndex
public class Bill implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int cdrType;

    /**
     * contentID and productID are strings, while their matching type fields are ints.
     */
    @PropertyIndex
    private String contentID;

    @PropertyIndex
    private String contentName1;

    @PropertyIndex
    private String contentName2;

    /**
     * contentType, productType, feetype and cdrType are plain ints with no range check; any of
     * them that is unset reads as 0.
     */
    @PropertyIndex
    private int contentType;

    @PropertyIndex
    private int feetype;

    @IdIndex
    private String id;

    /**
     * The fee is kept as text, so no arithmetic or number check is done on it here.
     */
    @PropertyIndex
    private String pfee;

    @PropertyIndex
    private String productID;

    @PropertyIndex
    private String productName1;

    @PropertyIndex
    private String productName2;

    @PropertyIndex
    private int productType;

    @PropertyIndex
    private String serial;

    @PropertyIndex
    private String serviceid;

    /**
     * A string whose format this class does not enforce.
     */
    @PropertyIndex
    private String startTime;

    @PropertyIndex
    private String userId;

    /**
     * Reads as 0 when unset; negative values are stored as given.
     */
    @PropertyIndex
    private int volume;

    /**
     * Returns the id unchanged, so a bill built without setId has a null entity id.
     */
    @Override
    public String getEntityId() {
        return id;
    }

    public void setCdrType(int cdrType) {
        this.cdrType = cdrType;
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

    public void setFeetype(int feetype) {
        this.feetype = feetype;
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

    public void setProductName1(String productName1) {
        this.productName1 = productName1;
    }

    public void setProductName2(String productName2) {
        this.productName2 = productName2;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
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
