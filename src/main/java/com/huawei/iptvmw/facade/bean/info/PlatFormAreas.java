/*
 * Links one area to a platform by number.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Area served by a platform.
 */
@ClassIndex
public class PlatFormAreas implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private int areaId;

    @PropertyIndex
    private int platFormId;

    @Override
    public String getEntityId() {
        // The entity id is areaId alone as decimal text, so 42 gives "42". platFormId is not part
        // of it, so two rows with the same areaId share one id.
        return String.valueOf(areaId);
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setPlatFormId(int platFormId) {
        this.platFormId = platFormId;
    }
}
