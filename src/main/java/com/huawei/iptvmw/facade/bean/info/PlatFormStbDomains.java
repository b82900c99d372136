/*
 * Holds a primary and a backup domain for one set-top box domain type on one platform.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Set-top box domain of a platform.
 */
@ClassIndex
public class PlatFormStbDomains implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String domain;

    @PropertyIndex
    private String domianBackup;

    @PropertyIndex
    private int platFormId;

    @PropertyIndex
    private int stbDomainType;

    @IdIndex
    @Override
    public String getEntityId() {
        // The id joins the platform number and domain type with a bar, so 2 and 1 give "2|1".
        // Entries for the same platform and type therefore share one id whatever their domains;
        // domain and domianBackup never affect it.
        return platFormId + "|" + stbDomainType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDomianBackup(String domianBackup) {
        this.domianBackup = domianBackup;
    }

    public void setPlatFormId(int platFormId) {
        this.platFormId = platFormId;
    }

    public void setStbDomainType(int stbDomainType) {
        this.stbDomainType = stbDomainType;
    }
}
