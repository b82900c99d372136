/*
 * Gives the main domain and a backup domain for one server type. The type string is the @IdIndex
 * field, and getEntityId returns it unchanged.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Server address of a set-top box server type.
 */
@ClassIndex
public class StbServAddress implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * Set on its own through setBackupDomain; nothing ties it to domain, so either may be null
     * while the other is set.
     */
    @PropertyIndex
    private String backupDomain;

    @PropertyIndex
    private String domain;

    @IdIndex
    private String type;

    @Override
    public String getEntityId() {
        // A null type gives a null entity id.
        return type;
    }

    public void setBackupDomain(String backupDomain) {
        this.backupDomain = backupDomain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setType(String type) {
        this.type = type;
    }
}
