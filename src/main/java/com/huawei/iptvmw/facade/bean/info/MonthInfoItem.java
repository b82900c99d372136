/*
 * Holds one monthly subscription of a user and identifies it by a composite id built from userId,
 * productId and serBeginTime. getId joins those three fields and setId splits an id back into
 * them. getEntityId, equals and hashCode all go through getId, so identity, equality and hashing
 * agree. Fields outside the id, such as serEndTime, continueflag, authUserId and code, never
 * affect equality.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Subscription (monthly product) of a user.
 */
@ClassIndex
public class MonthInfoItem implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String authUserId;

    @PropertyIndex
    private int continueflag;

    @PropertyIndex
    private String productId;

    @PropertyIndex
    private String serBeginTime;

    @PropertyIndex
    private String serEndTime;

    @PropertyIndex
    private String serOrderTime;

    @PropertyIndex
    private String userId;

    @PropertyIndex
    private String code;

    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins userId, productId, serBeginTime, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        return CompositeId.join(userId, productId, serBeginTime);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        // Only the three id fields are overwritten; the remaining fields keep their earlier
        // values.
        String[] parts = CompositeId.split(id, 3);
        this.userId = parts[0];
        this.productId = parts[1];
        this.serBeginTime = parts[2];
    }

    /**
     * Items of one subscription (same id) are equal: the user converter collects them in a set.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality ignores every non-id field. Two items for user "u1", product "p1" and the same
        // begin time are equal even if their end times differ, so a hash set keeps only the first
        // one added. A null or non-MonthInfoItem argument fails the instanceof check and returns
        // false.
        return obj instanceof MonthInfoItem && getId().equals(((MonthInfoItem) obj).getId());
    }

    @Override
    public int hashCode() {
        // Derived from the same id as equals, as hash collections require. Changing userId,
        // productId or serBeginTime while the item sits in a hash set moves its hash, and the set
        // can no longer find it.
        return getId().hashCode();
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public int getContinueflag() {
        return continueflag;
    }

    public void setContinueflag(int continueflag) {
        this.continueflag = continueflag;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSerBeginTime() {
        return serBeginTime;
    }

    public void setSerBeginTime(String serBeginTime) {
        this.serBeginTime = serBeginTime;
    }

    public String getSerEndTime() {
        return serEndTime;
    }

    public void setSerEndTime(String serEndTime) {
        this.serEndTime = serEndTime;
    }

    public String getSerOrderTime() {
        return serOrderTime;
    }

    public void setSerOrderTime(String serOrderTime) {
        this.serOrderTime = serOrderTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
