/*
 * Links one product across several screens under uipid, keeping for each screen a product id and a
 * fee, plus a status and a name. getEntityId and getUipid both return uipid, so it is the only
 * field callers can read back through this class. The fees are strings that are neither parsed nor
 * summed here.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Product offered on several screens.
 */
@ClassIndex
public class MultiProduct implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String uipid;

    @PropertyIndex
    private String mpStatus;

    /**
     * Each fee pairs with the product id of the same prefix: mpfee with mppid, pcfee with pcpid,
     * and stbfee with stbpid.
     */
    @PropertyIndex
    private String mpfee;

    @PropertyIndex
    private String mppid;

    @PropertyIndex
    private String pcfee;

    @PropertyIndex
    private String pcpid;

    @PropertyIndex
    private String stbfee;

    @PropertyIndex
    private String stbpid;

    @PropertyIndex
    private String uipname;

    @Override
    public String getEntityId() {
        return uipid;
    }

    public String getUipid() {
        return uipid;
    }

    public void setUipid(String uipid) {
        this.uipid = uipid;
    }

    public void setMpStatus(String mpStatus) {
        this.mpStatus = mpStatus;
    }

    public void setMpfee(String mpfee) {
        this.mpfee = mpfee;
    }

    public void setMppid(String mppid) {
        this.mppid = mppid;
    }

    public void setPcfee(String pcfee) {
        this.pcfee = pcfee;
    }

    public void setPcpid(String pcpid) {
        this.pcpid = pcpid;
    }

    public void setStbfee(String stbfee) {
        this.stbfee = stbfee;
    }

    public void setStbpid(String stbpid) {
        this.stbpid = stbpid;
    }

    public void setUipname(String uipname) {
        this.uipname = uipname;
    }
}
