/*
 * Describes a default template record selected by area, set-top box version, terminal type, user
 * group, package and domain, together with the template name. No single field holds its identity.
 * getId joins these seven fields into one string and setId splits such a string back, so both
 * methods must list the fields in the same order. getEntityId carries the id annotation and
 * returns that joined string. The other fields describe the template (aliases, descriptions,
 * state, type, version, mobile pixel, SSP id) and can only be set.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Default EPG template chosen by area, terminal, version, user group, package and domain.
 */
@ClassIndex
public class EpgDefaultTemplate implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int areaId;

    @PropertyIndex
    private String bizDomain;

    @PropertyIndex
    private String packageId;

    @PropertyIndex
    private String stbVersion;

    @PropertyIndex
    private String templateName;

    @PropertyIndex
    private String terminalType;

    @PropertyIndex
    private String userGroupId;

    @PropertyIndex
    private String mobilePixel;

    @PropertyIndex
    private String sspId;

    @PropertyIndex
    private String templatealias1;

    @PropertyIndex
    private String templatealias2;

    @PropertyIndex
    private String templatedes1;

    @PropertyIndex
    private String templatedes2;

    @PropertyIndex
    private int templatestate;

    @PropertyIndex
    private int templatetype;

    @PropertyIndex
    private String templateversion;

    /**
     * The id index annotation sits on this method rather than on a field because the identity is
     * computed. Changing any of the seven key fields through its setter changes the value returned
     * here.
     */
    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins areaId, stbVersion, terminalType, userGroupId, packageId, bizDomain,
     * templateName, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        // The order of the arguments fixes the positions that setId reads back. For example,
        // areaId 5, stbVersion "v1", terminalType "STB", userGroupId "g", packageId "p", bizDomain
        // "d" and templateName "t" are joined in exactly that order. Only the area is an int.
        return CompositeId.join(areaId, stbVersion, terminalType, userGroupId, packageId, bizDomain, templateName);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        // The code reads indexes 0 to 6, so the split must return at least seven elements. A
        // shorter array makes one of the reads below throw ArrayIndexOutOfBoundsException.
        String[] parts = CompositeId.split(id, 7);
        // Position 0 is the only numeric part, so it passes through CompositeId.toInt. The other
        // six parts are stored as text unchanged.
        this.areaId = CompositeId.toInt(parts[0]);
        this.stbVersion = parts[1];
        this.terminalType = parts[2];
        this.userGroupId = parts[3];
        this.packageId = parts[4];
        this.bizDomain = parts[5];
        this.templateName = parts[6];
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getBizDomain() {
        return bizDomain;
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getStbVersion() {
        return stbVersion;
    }

    public void setStbVersion(String stbVersion) {
        this.stbVersion = stbVersion;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public void setMobilePixel(String mobilePixel) {
        this.mobilePixel = mobilePixel;
    }

    public void setSspId(String sspId) {
        this.sspId = sspId;
    }

    public void setTemplatealias1(String templatealias1) {
        this.templatealias1 = templatealias1;
    }

    public void setTemplatealias2(String templatealias2) {
        this.templatealias2 = templatealias2;
    }

    public void setTemplatedes1(String templatedes1) {
        this.templatedes1 = templatedes1;
    }

    public void setTemplatedes2(String templatedes2) {
        this.templatedes2 = templatedes2;
    }

    public void setTemplatestate(int templatestate) {
        this.templatestate = templatestate;
    }

    public void setTemplatetype(int templatetype) {
        this.templatetype = templatetype;
    }

    public void setTemplateversion(String templateversion) {
        this.templateversion = templateversion;
    }
}
