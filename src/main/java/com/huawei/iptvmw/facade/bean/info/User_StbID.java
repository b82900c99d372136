/*
 * Maps one set-top box ID to a set of user IDs supplied later through the setter; the box ID is
 * fixed at construction and returned as the entity ID.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;

import java.util.Set;

/**
 * Users of a set-top box.
 */
@ClassIndex
public class User_StbID implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private final String stbId;

    private Set<String> userIDSet;

    public User_StbID(String stbId) {
        this.stbId = stbId;
    }

    @Override
    public String getEntityId() {
        return stbId;
    }

    /**
     * Stores the given set reference, not a copy; null is accepted.
     */
    public void setUserIDSet(Set<String> userIDSet) {
        this.userIDSet = userIDSet;
    }
}
