/*
 * Holds one operating platform with a name and a description, identified by the integer
 * platFormId.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Operating platform.
 */
@ClassIndex
public class OperatingPlatForm implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String descr;

    @PropertyIndex
    private String name;

    @IdIndex
    private int platFormId;

    @Override
    public String getEntityId() {
        // String.valueOf gives text such as "3" for platFormId 3, and "0" when the id was never
        // set, never null.
        return String.valueOf(platFormId);
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatFormId(int platFormId) {
        this.platFormId = platFormId;
    }
}
