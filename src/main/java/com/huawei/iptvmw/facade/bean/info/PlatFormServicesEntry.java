/*
 * Describes a service entry reached on a platform through a hot key, with a description and a
 * target URL.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Service entry of a platform.
 */
@ClassIndex
public class PlatFormServicesEntry implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String descr;

    @PropertyIndex
    private String hotKey;

    @PropertyIndex
    private int platFormId;

    @PropertyIndex
    private String url;

    @IdIndex
    @Override
    public String getEntityId() {
        // The id is the platform number and hot key joined by a bar: 5 and "F1" give "5|F1". A hot
        // key that was never set gives "5|null" by string concatenation. Entries with the same
        // platform and hot key share one id.
        return platFormId + "|" + hotKey;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public void setPlatFormId(int platFormId) {
        this.platFormId = platFormId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
