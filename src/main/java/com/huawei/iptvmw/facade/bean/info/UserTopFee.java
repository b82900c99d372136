/*
 * Records a user's fee for one product in one month. Unlike most entities here, its id is not a
 * stored field but is built from userId, productId and month through CompositeId, and setId splits
 * such an id back into those three fields. Because getEntityId returns getId, changing any of the
 * three fields changes the entity id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Fee of a user for a product in a month.
 */
@ClassIndex
public class UserTopFee implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String month;

    @PropertyIndex
    private String productId;

    @PropertyIndex
    private String userId;

    /**
     * The fee is an int, unlike TopFee's string cap, and is not part of the id.
     */
    @PropertyIndex
    private int topFee;

    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins userId, productId, month, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        // The order userId, productId, month must match the indexes setId reads back.
        return CompositeId.join(userId, productId, month);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        // split is asked for 3 parts, and the next three lines read indexes 0 to 2 of its result
        // in getId's order.
        String[] parts = CompositeId.split(id, 3);
        this.userId = parts[0];
        this.productId = parts[1];
        this.month = parts[2];
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTopFee(int topFee) {
        this.topFee = topFee;
    }
}
