/*
 * Keeps a price plan's order cycle and price type under its plan id, which is both the index key
 * field and the entity id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Price plan.
 */
@ClassIndex
public class PricePlan implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int orderCycle;

    @IdIndex
    private String pricePlanId;

    @PropertyIndex
    private int priceTypeId;

    @Override
    public String getEntityId() {
        // Returns the key field itself, so a plan whose id was never set has a null entity id.
        return pricePlanId;
    }

    public void setOrderCycle(int orderCycle) {
        this.orderCycle = orderCycle;
    }

    public void setPricePlanId(String pricePlanId) {
        this.pricePlanId = pricePlanId;
    }

    public void setPriceTypeId(int priceTypeId) {
        this.priceTypeId = priceTypeId;
    }
}
