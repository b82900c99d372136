/*
 * Maps one service id to the set of product ids linked to it, keyed by that service id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;

import java.util.Set;

/**
 * Products containing a service.
 */
@ClassIndex
public class Product_ServiceId implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private final String serviceId;

    private Set<String> productIdSet;

    /**
     * The service id is fixed at construction and cannot change afterward, so the entity id is
     * stable for the object's whole life.
     */
    public Product_ServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String getEntityId() {
        return serviceId;
    }

    public void setProductIdSet(Set<String> productIdSet) {
        this.productIdSet = productIdSet;
    }
}
