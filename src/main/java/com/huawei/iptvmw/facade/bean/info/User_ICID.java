/*
 * Maps one IC card ID to a set of user IDs supplied later through the setter; the card ID is fixed
 * at construction and returned as the entity ID.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;

import java.util.Set;

/**
 * Users of an IC card.
 */
@ClassIndex
public class User_ICID implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private final String icId;

    private Set<String> userIDSet;

    public User_ICID(String icId) {
        this.icId = icId;
    }

    @Override
    public String getEntityId() {
        return icId;
    }

    /**
     * Keeps the caller's set itself, not a copy; null is accepted.
     */
    public void setUserIDSet(Set<String> userIDSet) {
        this.userIDSet = userIDSet;
    }
}
