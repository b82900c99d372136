/*
 * Describes one information post with its category, issue, organisation, name, content, type,
 * sequence, edit times and attached pictures. id carries @IdIndex and is returned by both getId
 * and getEntityId. The scalar fields carry @PropertyIndex; the picture array does not. Setters
 * store values unchanged without checks.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Information post.
 */
@ClassIndex
public class WisPost implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String id;

    /**
     * Spelled cateid, with setter setCateid, whereas WisText uses cateId and setCateId; code
     * filling both must use each spelling.
     */
    @PropertyIndex
    private String cateid;

    @PropertyIndex
    private String celerityOrientation;

    @PropertyIndex
    private String createDateTime;

    @PropertyIndex
    private String issueId;

    @PropertyIndex
    private String issueName;

    @PropertyIndex
    private String modifier;

    @PropertyIndex
    private String modifyDateTime;

    @PropertyIndex
    private String name;

    @PropertyIndex
    private String orgId;

    /**
     * Named postsContnet, and so is its setter; any code mapping by name must match it.
     */
    @PropertyIndex
    private String postsContnet;

    /**
     * A separate field from id: setting postsId does not change the entity ID, and setId does not
     * fill postsId.
     */
    @PropertyIndex
    private String postsId;

    @PropertyIndex
    private String postsType;

    /**
     * Integer, so an unset sequence is null rather than 0.
     */
    @PropertyIndex
    private Integer sequence;

    private WisPicture[] wisPicture;

    @Override
    public String getEntityId() {
        return id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public void setCelerityOrientation(String celerityOrientation) {
        this.celerityOrientation = celerityOrientation;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setModifyDateTime(String modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPostsContnet(String postsContnet) {
        this.postsContnet = postsContnet;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public void setPostsType(String postsType) {
        this.postsType = postsType;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setWisPicture(WisPicture[] wisPicture) {
        this.wisPicture = wisPicture;
    }
}
