/*
 * Holds the addresses of CA servers as IP and port string pairs for ecm, emm and pisys, identified
 * by caId. Each setter stores its value unchanged. Ports are strings, so no port is range-checked
 * or converted here, and any caller that needs a number must parse it.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Irdeto CA server parameters.
 */
@ClassIndex
public class IrdetoCAParams implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * getEntityId returns caId, which is null until setCaId is called.
     */
    @IdIndex
    private String caId;

    @PropertyIndex
    private String ecmIP;

    @PropertyIndex
    private String ecmPort;

    @PropertyIndex
    private String emmIP;

    @PropertyIndex
    private String emmPort;

    @PropertyIndex
    private String pisysIP;

    @PropertyIndex
    private String pisysPort;

    @Override
    public String getEntityId() {
        return caId;
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setEcmIP(String ecmIP) {
        this.ecmIP = ecmIP;
    }

    public void setEcmPort(String ecmPort) {
        this.ecmPort = ecmPort;
    }

    public void setEmmIP(String emmIP) {
        this.emmIP = emmIP;
    }

    public void setEmmPort(String emmPort) {
        this.emmPort = emmPort;
    }

    public void setPisysIP(String pisysIP) {
        this.pisysIP = pisysIP;
    }

    public void setPisysPort(String pisysPort) {
        this.pisysPort = pisysPort;
    }
}
