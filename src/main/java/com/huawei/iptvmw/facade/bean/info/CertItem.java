/*
 * Holds one equipment certificate of a user and derives its entity id from three fields, so two
 * items with the same user, equipment type and certificate share one id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Certificate of a user's equipment.
 */
public class CertItem implements Entity {
    private static final long serialVersionUID = 1L;

    private String cert;

    private String equipType;

    private String userId;

    @Override
    public String getEntityId() {
        // Joins userId, equipType and cert in that order with "#", leaving a null part empty:
        // userId "u1", equipType null and cert "c" give "u1##c".
        return CompositeId.join(userId, equipType, cert);
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getEquipType() {
        return equipType;
    }

    public void setEquipType(String equipType) {
        this.equipType = equipType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
