/*
 * Holds one mobile terminal model with its name, pixel value and creation time, identified by the
 * integer mobileModelId.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Mobile terminal model.
 */
@ClassIndex
public class MobileModel implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String createTime;

    @IdIndex
    private int mobileModelId;

    @PropertyIndex
    private String mobileModelName;

    /**
     * Kept as a string; its format is not parsed here.
     */
    @PropertyIndex
    private String mobilePixel;

    @Override
    public String getEntityId() {
        // String.valueOf turns the int id into text, so mobileModelId 305 gives "305" and an unset
        // id gives "0", never null.
        return String.valueOf(mobileModelId);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMobileModelId(int mobileModelId) {
        this.mobileModelId = mobileModelId;
    }

    public void setMobileModelName(String mobileModelName) {
        this.mobileModelName = mobileModelName;
    }

    public void setMobilePixel(String mobilePixel) {
        this.mobilePixel = mobilePixel;
    }
}
