/*
 * Describes a user group by id, name, definition, description, parent id and int status, with
 * groupId as the @IdIndex field and the entity id. All fields are written through setters only.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * User group.
 */
@ClassIndex
public class UserGroup implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String definition;

    @PropertyIndex
    private String description;

    @IdIndex
    private String groupId;

    @PropertyIndex
    private String groupName;

    /**
     * Stored as a plain string; this class does not check that it names an existing group or that
     * it differs from groupId.
     */
    @PropertyIndex
    private String parentId;

    /**
     * An int that reads 0 until setStatus is called; no values are checked here.
     */
    @PropertyIndex
    private int status;

    @Override
    public String getEntityId() {
        // An unset groupId gives a null entity id.
        return groupId;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
