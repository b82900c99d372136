/*
 * Holds the id of a special PPPoE account and returns it unchanged as the entity id; the class is
 * marked for indexing, and that id field is its index key.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;

/**
 * Special PPPoE account.
 */
@ClassIndex
public class PPPoESpecial implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String id;

    @Override
    public String getEntityId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
