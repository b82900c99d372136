/*
 * Records one failed login of a user, with an entity id that joins userId and failTryTime through
 * CompositeId.join.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Failed login of a user.
 */
public class LoginFailRecord implements Entity {
    private static final long serialVersionUID = 1L;

    private String userId;

    private String failTryTime;

    @Override
    public String getEntityId() {
        // Two failures of one user with the same failTryTime string yield the same id.
        return CompositeId.join(userId, failTryTime);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFailTryTime(String failTryTime) {
        this.failTryTime = failTryTime;
    }
}
