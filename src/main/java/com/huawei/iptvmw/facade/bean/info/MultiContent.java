/*
 * Links one content across several screens under a single uicId, holding for each screen a content
 * id and an int type, plus a status and a name. The entity id is uicId itself, returned by both
 * getEntityId and getUicId. The per-screen ids and types are stored as given, with no check that
 * they refer to existing content.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Content offered on several screens.
 */
@ClassIndex
public class MultiContent implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String uicId;

    @PropertyIndex
    private String mpStatus;

    @PropertyIndex
    private String mpcId;

    /**
     * The three type fields are ints and read as 0 when never set.
     */
    @PropertyIndex
    private int mpcType;

    @PropertyIndex
    private String pccId;

    @PropertyIndex
    private int pccType;

    @PropertyIndex
    private String stbcId;

    @PropertyIndex
    private int stbcType;

    @PropertyIndex
    private String uicName;

    @Override
    public String getEntityId() {
        return uicId;
    }

    public String getUicId() {
        return uicId;
    }

    public void setUicId(String uicId) {
        this.uicId = uicId;
    }

    public void setMpStatus(String mpStatus) {
        this.mpStatus = mpStatus;
    }

    public void setMpcId(String mpcId) {
        this.mpcId = mpcId;
    }

    public void setMpcType(int mpcType) {
        this.mpcType = mpcType;
    }

    public void setPccId(String pccId) {
        this.pccId = pccId;
    }

    public void setPccType(int pccType) {
        this.pccType = pccType;
    }

    public void setStbcId(String stbcId) {
        this.stbcId = stbcId;
    }

    public void setStbcType(int stbcType) {
        this.stbcType = stbcType;
    }

    public void setUicName(String uicName) {
        this.uicName = uicName;
    }
}
