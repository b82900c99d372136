/*
 * Describes one information text with its content and a separate searchContent, plus author,
 * category, issue, organisation, origin, start time, type, sequence, edit times and attached
 * pictures. id carries @IdIndex and is returned by getId and getEntityId; content is the only
 * other field with a getter. Every scalar field carries @PropertyIndex, the picture array does
 * not, and setters store values unchanged.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Information text.
 */
@ClassIndex
public class WisText implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * setContent does not touch searchContent. The two are filled independently, so a caller
     * changing one must set the other itself if they should agree.
     */
    @PropertyIndex
    private String content;

    @IdIndex
    private String id;

    @PropertyIndex
    private String author;

    /**
     * Spelled cateId here but cateid in WisPost, with matching setter names.
     */
    @PropertyIndex
    private String cateId;

    @PropertyIndex
    private String celerityOrientation;

    @PropertyIndex
    private String createDateTime;

    @PropertyIndex
    private String issueId;

    @PropertyIndex
    private String issueName;

    @PropertyIndex
    private String messageOrigin;

    @PropertyIndex
    private String modifier;

    @PropertyIndex
    private String modifyDateTime;

    @PropertyIndex
    private String name;

    @PropertyIndex
    private String orgId;

    @PropertyIndex
    private String searchContent;

    /**
     * sequence and type are Integer, so unset values are null rather than 0 and need a null check
     * before unboxing.
     */
    @PropertyIndex
    private Integer sequence;

    /**
     * Start and edit times are plain strings; no format is checked.
     */
    @PropertyIndex
    private String startDateTime;

    @PropertyIndex
    private Integer type;

    /**
     * Kept by reference as given, possibly null.
     */
    private WisPicture[] wisPicture;

    @Override
    public String getEntityId() {
        // Null until setId is called.
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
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

    public void setMessageOrigin(String messageOrigin) {
        this.messageOrigin = messageOrigin;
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

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setWisPicture(WisPicture[] wisPicture) {
        this.wisPicture = wisPicture;
    }
}
