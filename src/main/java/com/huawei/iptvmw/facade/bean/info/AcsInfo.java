/*
 * Holds one ACS server's address, capacity limits, FTP account, owning cluster and areas as an
 * Entity. The string id is returned unchanged as the entity id. Apart from that, the FTP password
 * is the only field with a getter, and it is the only field without an index annotation. All other
 * values are written through setters only.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * ACS server with its FTP account and areas.
 */
@ClassIndex
public class AcsInfo implements Entity {
    private static final long serialVersionUID = 1L;

    private String ftpPassword;

    @PropertyIndex
    private String[] areas;

    /**
     * Holds the owning cluster's numeric id; if it is never set, it stays 0.
     */
    @PropertyIndex
    private int clusterId;

    @PropertyIndex
    private String description;

    @PropertyIndex
    private String ftpName;

    @PropertyIndex
    private String ftpPath;

    @IdIndex
    private String id;

    @PropertyIndex
    private String ip;

    @PropertyIndex
    private int maxConcurrentRequestCount;

    @PropertyIndex
    private int maxOnlineUserCount;

    @PropertyIndex
    private int port;

    /**
     * Returns the id string as it is, so an entity whose setId was never called has a null entity
     * id.
     */
    @Override
    public String getEntityId() {
        return id;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    /**
     * Stores the given array itself, so a caller who changes it afterwards changes this entity
     * too.
     */
    public void setAreas(String[] areas) {
        this.areas = areas;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }

    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMaxConcurrentRequestCount(int maxConcurrentRequestCount) {
        this.maxConcurrentRequestCount = maxConcurrentRequestCount;
    }

    public void setMaxOnlineUserCount(int maxOnlineUserCount) {
        this.maxOnlineUserCount = maxOnlineUserCount;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
