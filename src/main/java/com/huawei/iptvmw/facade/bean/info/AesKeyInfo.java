/*
 * Holds one AES key record as an Entity keyed by its int id, with a key type and start and end
 * times kept as strings. Values are written only through setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * AES key with its validity window.
 */
@ClassIndex
public class AesKeyInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String endTime;

    @IdIndex
    private int id;

    @PropertyIndex
    private int keyType;

    /**
     * This is the only field without an index annotation, and this class has no getter for it.
     */
    private String keyValue;

    @PropertyIndex
    private String startTime;

    /**
     * An unset id gives "0", since the int field defaults to zero.
     */
    @Override
    public String getEntityId() {
        return String.valueOf(id);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
