/*
 * Holds a service provider's name and the ids of its products, keyed by the provider id;
 * getEntityId and getSpId both return that id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Service provider and its products.
 */
@ClassIndex
public class SP implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String spId;

    /**
     * The setter keeps the caller's array itself, so later edits to it show up here; a null array
     * stays null.
     */
    @PropertyIndex
    private String[] productID;

    @PropertyIndex
    private String spName;

    @Override
    public String getEntityId() {
        return spId;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setProductID(String[] productID) {
        this.productID = productID;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }
}
