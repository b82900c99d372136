/*
 * Holds one product's catalogue data: pricing, bandwidth, experience settings, lang1 and lang2
 * names and introductions, status and type, rental terms, and the services and business domains it
 * covers. productId is the index key and the entity id, and it is the only field with a getter.
 * All other fields are set only and marked as indexed properties. The product refers to a price
 * plan, a package, a rating and its services by id rather than holding those objects.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Product.
 */
@ClassIndex
public class Product implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String productId;

    @PropertyIndex
    private int bandwidth;

    /**
     * The setters keep bizDomains and serviceIds by reference, so the caller's later changes to
     * those arrays appear in this product.
     */
    @PropertyIndex
    private String[] bizDomains;

    @PropertyIndex
    private String capacity;

    @PropertyIndex
    private int expDays;

    @PropertyIndex
    private int expMaxnum;

    @PropertyIndex
    private int expStatus;

    /**
     * The fee is kept as a String rather than a number, so any formatting or parsing is left to
     * whoever reads it.
     */
    @PropertyIndex
    private String fee;

    @PropertyIndex
    private int isCalculate;

    @PropertyIndex
    private int isExp;

    @PropertyIndex
    private int online_order;

    @PropertyIndex
    private String packageId;

    /**
     * pricePlanId holds another entity's key as a plain value. PricePlan's entity id is its own
     * pricePlanId, so the same string identifies the plan.
     */
    @PropertyIndex
    private String pricePlanId;

    @PropertyIndex
    private int priority;

    /**
     * Name and introduction each come as a lang1 and a lang2 field, set independently; any field
     * left unset stays null.
     */
    @PropertyIndex
    private String productIntrolang1;

    @PropertyIndex
    private String productIntrolang2;

    @PropertyIndex
    private String productNamelang1;

    @PropertyIndex
    private String productNamelang2;

    @PropertyIndex
    private int productStatus;

    @PropertyIndex
    private int productType;

    @PropertyIndex
    private int rating_id;

    @PropertyIndex
    private int rentHours;

    /**
     * Product_ServiceId keeps the mapping from one service id to a set of product ids. Nothing in
     * this class updates that mapping when serviceIds changes.
     */
    @PropertyIndex
    private String[] serviceIds;

    @PropertyIndex
    private String state;

    @PropertyIndex
    private int telePoints;

    @PropertyIndex
    private int tvodLayoutDays;

    @Override
    public String getEntityId() {
        // Returns productId unchanged, so the index key and the entity id always match.
        return productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setBizDomains(String[] bizDomains) {
        this.bizDomains = bizDomains;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setExpDays(int expDays) {
        this.expDays = expDays;
    }

    public void setExpMaxnum(int expMaxnum) {
        this.expMaxnum = expMaxnum;
    }

    public void setExpStatus(int expStatus) {
        this.expStatus = expStatus;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setIsCalculate(int isCalculate) {
        this.isCalculate = isCalculate;
    }

    public void setIsExp(int isExp) {
        this.isExp = isExp;
    }

    public void setOnline_order(int online_order) {
        this.online_order = online_order;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPricePlanId(String pricePlanId) {
        this.pricePlanId = pricePlanId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductIntrolang1(String productIntrolang1) {
        this.productIntrolang1 = productIntrolang1;
    }

    public void setProductIntrolang2(String productIntrolang2) {
        this.productIntrolang2 = productIntrolang2;
    }

    public void setProductNamelang1(String productNamelang1) {
        this.productNamelang1 = productNamelang1;
    }

    public void setProductNamelang2(String productNamelang2) {
        this.productNamelang2 = productNamelang2;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setRating_id(int rating_id) {
        this.rating_id = rating_id;
    }

    public void setRentHours(int rentHours) {
        this.rentHours = rentHours;
    }

    public void setServiceIds(String[] serviceIds) {
        this.serviceIds = serviceIds;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTelePoints(int telePoints) {
        this.telePoints = telePoints;
    }

    public void setTvodLayoutDays(int tvodLayoutDays) {
        this.tvodLayoutDays = tvodLayoutDays;
    }
}
