/*
 * Records one pay-per-view purchase as plain fields. Its entity id is not stored but built from
 * seven of those fields through CompositeId. getId and setId are inverses over those seven fields,
 * so an id read from the index can be turned back into a populated key. authUserId and endTime
 * stay outside the id and must be set through their own setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Pay-per-view purchase of a user.
 */
@ClassIndex
public class PPVInfoItem implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String authUserId;

    @PropertyIndex
    private int businessType;

    @PropertyIndex
    private String contentId;

    @PropertyIndex
    private String contentType;

    @PropertyIndex
    private String endTime;

    @PropertyIndex
    private String productId;

    @PropertyIndex
    private String serviceId;

    @PropertyIndex
    private String startTime;

    @PropertyIndex
    private String userId;

    /**
     * The id annotation sits on this getter rather than on a field because no id field exists. The
     * value is rebuilt from the current fields on every call, so changing any key field changes
     * the id.
     */
    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins userId, serviceId, productId, contentId, contentType, businessType, startTime,
     * separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        return CompositeId.join(userId, serviceId, productId, contentId, contentType, businessType, startTime);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        // The part order here must match the argument order of the join in getId. Reordering
        // either side swaps fields on a round trip; for example, userId would land in serviceId.
        String[] parts = CompositeId.split(id, 7);
        this.userId = parts[0];
        this.serviceId = parts[1];
        this.productId = parts[2];
        this.contentId = parts[3];
        this.contentType = parts[4];
        // businessType is the only int among the seven key parts, so it alone goes through
        // CompositeId.toInt.
        this.businessType = CompositeId.toInt(parts[5]);
        this.startTime = parts[6];
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
