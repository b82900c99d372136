/*
 * Describes a TVOD product by id and name, with a displaydays count. The id, marked @IdIndex, is
 * also the entity id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * TVOD product.
 */
@ClassIndex
public class TvodProduct implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * Stores any int with no check for negative values, and reads 0 until setDisplaydays runs.
     */
    @PropertyIndex
    private int displaydays;

    @IdIndex
    private String tvodProductId;

    @PropertyIndex
    private String tvodProductName;

    @Override
    public String getEntityId() {
        // An unset product id gives a null entity id.
        return tvodProductId;
    }

    public void setDisplaydays(int displaydays) {
        this.displaydays = displaydays;
    }

    public void setTvodProductId(String tvodProductId) {
        this.tvodProductId = tvodProductId;
    }

    public void setTvodProductName(String tvodProductName) {
        this.tvodProductName = tvodProductName;
    }
}
