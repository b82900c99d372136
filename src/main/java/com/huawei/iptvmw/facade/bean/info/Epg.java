/*
 * Describes one EPG server record keyed by its integer epgid, which getEntityId returns as decimal
 * text. It also stores the ids of a main and a backup center EPG, a management address and port,
 * IPv4 and IPv6 service addresses with a service port, capacity limits, and several status and
 * domain fields. Only the center ids, the epgid and the management address and port have getters;
 * the other fields can only be set. Every field except serialVersionUID carries an index
 * annotation, and the two center ids carry the aliases given there.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * EPG server and its management address.
 */
@ClassIndex
public class Epg implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * The annotation names this property backupcid, while the getter and setter keep the field
     * name backUpCenterEpgId.
     */
    @PropertyIndex(alias = "backupcid")
    private int backUpCenterEpgId;

    /**
     * This is the only field marked for the id index. getEntityId derives the entity id from it,
     * so two records with the same epgid share one entity id.
     */
    @IdIndex
    private int epgid;

    /**
     * The annotation names this property maincid, while the accessors keep the field name
     * mainCenterEpgId.
     */
    @PropertyIndex(alias = "maincid")
    private int mainCenterEpgId;

    @PropertyIndex
    private String manageAddr;

    @PropertyIndex
    private int managePort;

    @PropertyIndex
    private String dataBizDomain;

    @PropertyIndex
    private int epgDistributeId;

    @PropertyIndex
    private int epgStatus;

    @PropertyIndex
    private String epgdes;

    @PropertyIndex
    private int groupid;

    @PropertyIndex
    private int isAuditEPG;

    @PropertyIndex
    private int maxConcurrentRequestCount;

    @PropertyIndex
    private int maxOnlineUserCount;

    @PropertyIndex
    private String serviceAddr;

    @PropertyIndex
    private String serviceAddrIPv6;

    @PropertyIndex
    private int servicePort;

    @PropertyIndex
    private int supportmulticast;

    @PropertyIndex
    private String userBizDomain;

    @Override
    public String getEntityId() {
        // The id is turned into decimal text, so epgid 7 gives "7" and an epgid that was never set
        // gives "0".
        return String.valueOf(epgid);
    }

    public int getBackUpCenterEpgId() {
        return backUpCenterEpgId;
    }

    public void setBackUpCenterEpgId(int backUpCenterEpgId) {
        this.backUpCenterEpgId = backUpCenterEpgId;
    }

    public int getEpgid() {
        return epgid;
    }

    public void setEpgid(int epgid) {
        this.epgid = epgid;
    }

    public int getMainCenterEpgId() {
        return mainCenterEpgId;
    }

    public void setMainCenterEpgId(int mainCenterEpgId) {
        this.mainCenterEpgId = mainCenterEpgId;
    }

    public String getManageAddr() {
        return manageAddr;
    }

    public void setManageAddr(String manageAddr) {
        this.manageAddr = manageAddr;
    }

    public int getManagePort() {
        return managePort;
    }

    public void setManagePort(int managePort) {
        this.managePort = managePort;
    }

    public void setDataBizDomain(String dataBizDomain) {
        this.dataBizDomain = dataBizDomain;
    }

    public void setEpgDistributeId(int epgDistributeId) {
        this.epgDistributeId = epgDistributeId;
    }

    public void setEpgStatus(int epgStatus) {
        this.epgStatus = epgStatus;
    }

    public void setEpgdes(String epgdes) {
        this.epgdes = epgdes;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setIsAuditEPG(int isAuditEPG) {
        this.isAuditEPG = isAuditEPG;
    }

    public void setMaxConcurrentRequestCount(int maxConcurrentRequestCount) {
        this.maxConcurrentRequestCount = maxConcurrentRequestCount;
    }

    public void setMaxOnlineUserCount(int maxOnlineUserCount) {
        this.maxOnlineUserCount = maxOnlineUserCount;
    }

    public void setServiceAddr(String serviceAddr) {
        this.serviceAddr = serviceAddr;
    }

    public void setServiceAddrIPv6(String serviceAddrIPv6) {
        this.serviceAddrIPv6 = serviceAddrIPv6;
    }

    public void setServicePort(int servicePort) {
        this.servicePort = servicePort;
    }

    public void setSupportmulticast(int supportmulticast) {
        this.supportmulticast = supportmulticast;
    }

    public void setUserBizDomain(String userBizDomain) {
        this.userBizDomain = userBizDomain;
    }
}
