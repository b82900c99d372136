/*
 * Records which template is bound to an EPG group, together with a service provider id. Its entity
 * id is the integer id field as decimal text, not the group or the template. Nothing in this class
 * stops one group from appearing in several records.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Template bound to an EPG group.
 */
@ClassIndex
public class EpgGroupTemplateBindingInfo implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * The group id is a string here, while EpgGroup keys its groups by an int groupid.
     */
    @PropertyIndex
    private String groupId;

    @PropertyIndex
    private String groupName;

    @IdIndex
    private int id;

    @PropertyIndex
    private String spID;

    @PropertyIndex
    private String templateName;

    @Override
    public String getEntityId() {
        return String.valueOf(id);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
