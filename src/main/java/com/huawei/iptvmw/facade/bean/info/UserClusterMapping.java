/*
 * Maps a user, by userId, to an area and an int cluster id. userId is the @IdIndex field and the
 * entity id, and it is the only field that can be read back through this class.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * ACS cluster of a user.
 */
@ClassIndex
public class UserClusterMapping implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String userId;

    @PropertyIndex
    private String areaId;

    /**
     * Reads 0 until setClusterId runs, and this class cannot tell that apart from a real cluster
     * 0.
     */
    @PropertyIndex
    private int clusterId;

    @Override
    public String getEntityId() {
        // Same value as getUserId; a null userId gives a null entity id.
        return userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }
}
