/*
 * Describes which template a community uses for a given stbVersion, terminal type, user group,
 * product package and business domain. The seven fields together form the id: getId joins them and
 * setId splits an id back, so both must keep the same order.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Template policy of a community.
 */
@ClassIndex
public class CommunityPolicy implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String bizDomain;

    @PropertyIndex
    private String community;

    @PropertyIndex
    private String productPackageId;

    @PropertyIndex
    private String stbVersion;

    @PropertyIndex
    private String templateName;

    @PropertyIndex
    private String terminalType;

    @PropertyIndex
    private String userGroupId;

    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins community, stbVersion, terminalType, userGroupId, productPackageId, bizDomain,
     * templateName, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        // Always writes six separators, even for null fields. Community "c1" and templateName "t"
        // with the rest null give "c1######t".
        return CompositeId.join(community, stbVersion, terminalType, userGroupId, productPackageId, bizDomain, templateName);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        // The limit of 7 keeps any extra "#" inside templateName, but a "#" in an earlier field
        // shifts every later part. A null id sets all seven fields to null, and an id with fewer
        // parts nulls the missing ones.
        String[] parts = CompositeId.split(id, 7);
        // An empty part comes back as null, so a field set to "" reads back null after a round
        // trip through getId and setId.
        this.community = parts[0];
        this.stbVersion = parts[1];
        this.terminalType = parts[2];
        this.userGroupId = parts[3];
        this.productPackageId = parts[4];
        this.bizDomain = parts[5];
        this.templateName = parts[6];
    }

    public String getBizDomain() {
        return bizDomain;
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getProductPackageId() {
        return productPackageId;
    }

    public void setProductPackageId(String productPackageId) {
        this.productPackageId = productPackageId;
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
}
