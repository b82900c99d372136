/*
 * Holds one server record whose identity is the integer id, which getEntityId returns as text. The
 * address, IPv6 address, port, domain and description are set only through setters. Each field
 * except serialVersionUID carries an index annotation, and only the id is marked for the id index.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * EDS server.
 */
@ClassIndex
public class Eds implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String bizDomain;

    @PropertyIndex
    private String description;

    @IdIndex
    private int id;

    @PropertyIndex
    private String ip;

    @PropertyIndex
    private String ipv6;

    @PropertyIndex
    private int port;

    @Override
    public String getEntityId() {
        // String.valueOf gives the decimal text of id, so id 12 becomes "12", and a record whose
        // setId was never called gives "0", the int default.
        return String.valueOf(id);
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

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
