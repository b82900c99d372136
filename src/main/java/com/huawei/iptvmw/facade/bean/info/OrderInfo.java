/*
 * Holds one order of a user: the product and content ordered, their names, the fee, order and
 * operation details, and validity times, all as indexed fields filled through setters. The entity
 * id is the stored id field, independent of userId and productId, so the caller must supply an id
 * that tells orders apart. No setter validates or converts its input, and no field is derived from
 * another.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Order of a user.
 */
@ClassIndex
public class OrderInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int businessId;

    @PropertyIndex
    private String contentCode;

    @PropertyIndex
    private String contentName1;

    @PropertyIndex
    private String contentName2;

    @PropertyIndex
    private int contentType;

    /**
     * continueFlag, ordertype, businessId, operateId and productTypeId are plain ints with no
     * allowed values checked here.
     */
    @PropertyIndex
    private int continueFlag;

    @PropertyIndex
    private String endTime;

    /**
     * getEntityId returns this field, so the entity id stays null until setId is called.
     */
    @IdIndex
    private String id;

    @PropertyIndex
    private int operateId;

    /**
     * operateTime, startTime and endTime are strings; nothing here parses or orders them.
     */
    @PropertyIndex
    private String operateTime;

    /**
     * orderFee is an int; when unset it reads as 0, the same as an explicit 0, so the two cannot
     * be told apart here.
     */
    @PropertyIndex
    private int orderFee;

    @PropertyIndex
    private int ordertype;

    @PropertyIndex
    private String productId;

    @PropertyIndex
    private String productName1;

    @PropertyIndex
    private String productName2;

    @PropertyIndex
    private int productTypeId;

    @PropertyIndex
    private String serviceId;

    @PropertyIndex
    private String startTime;

    @PropertyIndex
    private String userId;

    @Override
    public String getEntityId() {
        return id;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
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

    public void setContinueFlag(int continueFlag) {
        this.continueFlag = continueFlag;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOrderFee(int orderFee) {
        this.orderFee = orderFee;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName1(String productName1) {
        this.productName1 = productName1;
    }

    public void setProductName2(String productName2) {
        this.productName2 = productName2;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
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
}
