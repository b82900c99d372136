/*
 * Holds one channel arrangement strategy for an area and user group, with a status, a description
 * and an owning domain, identified by the integer id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Channel arrangement strategy.
 */
@ClassIndex
public class MultiMixStrategy implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * areaid is an int while usergroupid is a string; each is stored as given.
     */
    @PropertyIndex
    private int areaid;

    @PropertyIndex
    private String bizDomain;

    @PropertyIndex
    private String description;

    @IdIndex
    private int id;

    @PropertyIndex
    private String spID;

    /**
     * status is a plain int with no allowed range checked here; when unset it is 0.
     */
    @PropertyIndex
    private int status;

    @PropertyIndex
    private String usergroupid;

    @Override
    public String getEntityId() {
        // Converts the int id with String.valueOf, so an id of 7 gives "7" and an unset id gives
        // "0".
        return String.valueOf(id);
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsergroupid(String usergroupid) {
        this.usergroupid = usergroupid;
    }
}
