/*
 * Stores a REST client's id and secret, keyed by the client id, which is also the entity id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;

/**
 * REST client credentials.
 */
@ClassIndex
public class RestClientInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String clientId;

    /**
     * The secret has neither an index annotation nor a getter in this class, so it is only written
     * here.
     */
    private String clientSecret;

    @Override
    public String getEntityId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
