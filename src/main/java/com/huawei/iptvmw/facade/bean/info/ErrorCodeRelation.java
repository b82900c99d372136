/*
 * Maps one BSS error code to an EPG error code, with a description. The BSS code itself is the
 * key, and the fields are set only through setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Mapping of a BSS error code to an EPG error code.
 */
@ClassIndex
public class ErrorCodeRelation implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String bssCode;

    @PropertyIndex
    private String codeDescription;

    @PropertyIndex
    private String epgCode;

    @Override
    public String getEntityId() {
        // The code is returned as it is, so a null bssCode gives a null entity id, and two
        // relations with the same BSS code share one id.
        return bssCode;
    }

    public void setBssCode(String bssCode) {
        this.bssCode = bssCode;
    }

    public void setCodeDescription(String codeDescription) {
        this.codeDescription = codeDescription;
    }

    public void setEpgCode(String epgCode) {
        this.epgCode = epgCode;
    }
}
