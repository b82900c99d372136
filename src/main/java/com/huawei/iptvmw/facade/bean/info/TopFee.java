/*
 * Records the fee cap of one product, keyed by productId, together with a second product id,
 * serProductId, and the cap as a string.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Fee cap of a product.
 */
@ClassIndex
public class TopFee implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String productId;

    @PropertyIndex
    private String serProductId;

    /**
     * The cap is a string here, while UserTopFee keeps its topFee as an int; this class converts
     * neither way.
     */
    @PropertyIndex
    private String topFee;

    @Override
    public String getEntityId() {
        // An unset productId gives a null entity id.
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSerProductId(String serProductId) {
        this.serProductId = serProductId;
    }

    public void setTopFee(String topFee) {
        this.topFee = topFee;
    }
}
