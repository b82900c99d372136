/*
 * Holds one set-top box parameter as a string name and a string value, keyed by an int id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Set-top box parameter.
 */
@ClassIndex
public class StbParm implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private int stbParmId;

    @PropertyIndex
    private String stbParmName;

    /**
     * Kept as a string whatever the parameter's kind, so any conversion happens in the code that
     * reads it.
     */
    @PropertyIndex
    private String stbParmValue;

    @Override
    public String getEntityId() {
        // String.valueOf renders id 42 as "42", and an id that was never set as "0".
        return String.valueOf(stbParmId);
    }

    public void setStbParmId(int stbParmId) {
        this.stbParmId = stbParmId;
    }

    public void setStbParmName(String stbParmName) {
        this.stbParmName = stbParmName;
    }

    public void setStbParmValue(String stbParmValue) {
        this.stbParmValue = stbParmValue;
    }
}
