/*
 * Holds one boot logo policy as an Entity keyed by its string policy id. It names the logo file,
 * its type, its MD5 value and its path. It also names the area, STB type, user group and user the
 * policy applies to, all as strings. Values are set through setters, and only the id is read back.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Boot picture (logo) strategy for set-top boxes.
 */
@ClassIndex
public class BootPicStrategy implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String areaid;

    /**
     * The underscore in the field name carries over into the setter name setFilepath_in_UPG.
     */
    @PropertyIndex
    private String filepath_in_UPG;

    /**
     * The digest is held as given; nothing here computes it or checks it against the file.
     */
    @PropertyIndex
    private String logofilemd5;

    @PropertyIndex
    private String logofilename;

    @PropertyIndex
    private String logotype;

    @IdIndex
    private String policyid;

    @PropertyIndex
    private String stbtype;

    @PropertyIndex
    private String usergroupid;

    @PropertyIndex
    private String userid;

    @Override
    public String getEntityId() {
        return policyid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public void setFilepath_in_UPG(String filepath_in_UPG) {
        this.filepath_in_UPG = filepath_in_UPG;
    }

    public void setLogofilemd5(String logofilemd5) {
        this.logofilemd5 = logofilemd5;
    }

    public void setLogofilename(String logofilename) {
        this.logofilename = logofilename;
    }

    public void setLogotype(String logotype) {
        this.logotype = logotype;
    }

    public void setPolicyid(String policyid) {
        this.policyid = policyid;
    }

    public void setStbtype(String stbtype) {
        this.stbtype = stbtype;
    }

    public void setUsergroupid(String usergroupid) {
        this.usergroupid = usergroupid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
