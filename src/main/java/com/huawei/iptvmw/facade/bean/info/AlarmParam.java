/*
 * Holds one alarm parameter as an Entity keyed by its int serial number sn, with a display name, a
 * parameter name, an int value and an int enable flag, all set through setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Alarm parameter.
 */
@ClassIndex
public class AlarmParam implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String displayName;

    /**
     * An int rather than a boolean, and no range is checked, so any value is kept as given.
     */
    @PropertyIndex
    private int enable;

    @PropertyIndex
    private String parmName;

    @PropertyIndex
    private int parmValue;

    @IdIndex
    private int sn;

    /**
     * An sn of 12 gives "12"; an unset sn gives "0".
     */
    @Override
    public String getEntityId() {
        return String.valueOf(sn);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setParmName(String parmName) {
        this.parmName = parmName;
    }

    public void setParmValue(int parmValue) {
        this.parmValue = parmValue;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
