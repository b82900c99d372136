/*
 * Holds one service record with a description, an id, a name and an int type, which are filled
 * only through setters. getEntityId is the only read, and it returns serviceId, the field marked
 * @IdIndex, while the other three fields carry @PropertyIndex.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Service.
 */
@ClassIndex
public class Service implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String description;

    @IdIndex
    private String serviceId;

    @PropertyIndex
    private String serviceName;

    @PropertyIndex
    private int serviceType;

    @Override
    public String getEntityId() {
        // Returned unchanged, so a Service whose id was never set has a null entity id.
        return serviceId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Stores any int; the type reads 0 until set, and nothing here checks its range.
     */
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
