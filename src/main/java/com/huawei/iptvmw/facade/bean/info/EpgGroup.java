/*
 * Describes an EPG server group keyed by its integer groupid, which getEntityId returns as decimal
 * text. It carries the group's name, description, area and domain, lists for IPv4 and IPv6 each
 * held in one string, and a transport protocol code. All fields are set only through setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * EPG server group.
 */
@ClassIndex
public class EpgGroup implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * The area is kept as a string here, while EpgDefaultTemplate keeps its areaId as an int.
     */
    @PropertyIndex
    private String areaId;

    @PropertyIndex
    private String bizDomain;

    @PropertyIndex
    private String groupdes;

    @IdIndex
    private int groupid;

    @PropertyIndex
    private String groupname;

    /**
     * The list is held as one string rather than a collection, and this class does no splitting
     * into entries.
     */
    @PropertyIndex
    private String rrsList;

    @PropertyIndex
    private String rrsListIPv6;

    @PropertyIndex
    private int transportprotocol;

    @Override
    public String getEntityId() {
        return String.valueOf(groupid);
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public void setGroupdes(String groupdes) {
        this.groupdes = groupdes;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setRrsList(String rrsList) {
        this.rrsList = rrsList;
    }

    public void setRrsListIPv6(String rrsListIPv6) {
        this.rrsListIPv6 = rrsListIPv6;
    }

    public void setTransportprotocol(int transportprotocol) {
        this.transportprotocol = transportprotocol;
    }
}
