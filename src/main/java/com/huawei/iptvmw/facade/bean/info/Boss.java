/*
 * Holds one set of BOSS interface parameters as an Entity keyed by its string id. It covers the
 * BOSS IP and port, the parameter type, a SOAP address, a data time and an FTP account. Values are
 * written through setters, and only the id is read back.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * BOSS interface parameters.
 */
@ClassIndex
public class Boss implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String bossId;

    @PropertyIndex
    private String bossIp;

    @PropertyIndex
    private String bossParamType;

    /**
     * The port is a string, so no numeric range is checked here.
     */
    @PropertyIndex
    private String bossPort;

    /**
     * datatime is a string, and no format is enforced on it.
     */
    @PropertyIndex
    private String datatime;

    @PropertyIndex
    private String ftpIp;

    @PropertyIndex
    private String ftpName;

    /**
     * The only field without an index annotation.
     */
    private String ftpPassword;

    @PropertyIndex
    private String ftpPath;

    @PropertyIndex
    private String soapAddr;

    /**
     * Returns bossId as it is, or null when it was never set.
     */
    @Override
    public String getEntityId() {
        return bossId;
    }

    public void setBossId(String bossId) {
        this.bossId = bossId;
    }

    public void setBossIp(String bossIp) {
        this.bossIp = bossIp;
    }

    public void setBossParamType(String bossParamType) {
        this.bossParamType = bossParamType;
    }

    public void setBossPort(String bossPort) {
        this.bossPort = bossPort;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public void setFtpIp(String ftpIp) {
        this.ftpIp = ftpIp;
    }

    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }

    public void setSoapAddr(String soapAddr) {
        this.soapAddr = soapAddr;
    }
}
