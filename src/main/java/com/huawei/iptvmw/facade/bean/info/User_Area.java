/*
 * Holds the set of user ids for one area. areaId is final, fixed by the constructor and returned
 * as the entity id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;

import java.util.Set;

/**
 * Users of an area.
 */
@ClassIndex
public class User_Area implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private final String areaId;

    /**
     * Null until setUserIDSet is called; the set object passed in is kept, not copied.
     */
    private Set<String> userIDSet;

    public User_Area(String areaId) {
        this.areaId = areaId;
    }

    @Override
    public String getEntityId() {
        return areaId;
    }

    public void setUserIDSet(Set<String> userIDSet) {
        this.userIDSet = userIDSet;
    }
}
