/*
 * Describes one piece of content placed in a community, with its media, picture, position and
 * timing fields all marked for the index. Its entity id is the numeric id field turned into text,
 * which is separate from contentId.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Content published to a community.
 */
@ClassIndex
public class CommunityContent implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * The times are plain text and no format is checked here. Comparing them as text orders them
     * correctly only when every caller writes the same fixed-width format.
     */
    @PropertyIndex
    private String beginTime;

    /**
     * contentId is an ordinary indexed property, not the entity id, so two items for the same
     * content with different ids stay apart.
     */
    @PropertyIndex
    private String contentId;

    @PropertyIndex
    private String contentName;

    @PropertyIndex
    private int contentStatus;

    @PropertyIndex
    private String contentType;

    @PropertyIndex
    private String createTime;

    @PropertyIndex
    private String description;

    @PropertyIndex
    private String endTime;

    @PropertyIndex
    private String epgTemplateName;

    @PropertyIndex
    private String httpUrl;

    @IdIndex
    private int id;

    @PropertyIndex
    private int isVideo;

    @PropertyIndex
    private String mediaCode;

    @PropertyIndex
    private int mediaType;

    @PropertyIndex
    private int newflag;

    @PropertyIndex
    private String picTextType;

    @PropertyIndex
    private String picture;

    @PropertyIndex
    private String pictureAddr;

    @PropertyIndex
    private String pictureSerialNo;

    @PropertyIndex
    private String postionID;

    @PropertyIndex
    private String postionPageID;

    @PropertyIndex
    private String shortDescription;

    /**
     * Defaults to 0, so items without a sort index tie with items explicitly given 0.
     */
    @PropertyIndex
    private int sortIndex;

    @PropertyIndex
    private String updateTime;

    @Override
    public String getEntityId() {
        // String.valueOf keeps the sign: id 42 gives "42" and id -7 gives "-7".
        return String.valueOf(id);
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEpgTemplateName(String epgTemplateName) {
        this.epgTemplateName = epgTemplateName;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    /**
     * The entity id is read from this field on each call, so changing it after the item is stored
     * changes getEntityId too.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public void setMediaCode(String mediaCode) {
        this.mediaCode = mediaCode;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setNewflag(int newflag) {
        this.newflag = newflag;
    }

    public void setPicTextType(String picTextType) {
        this.picTextType = picTextType;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPictureAddr(String pictureAddr) {
        this.pictureAddr = pictureAddr;
    }

    public void setPictureSerialNo(String pictureSerialNo) {
        this.pictureSerialNo = pictureSerialNo;
    }

    public void setPostionID(String postionID) {
        this.postionID = postionID;
    }

    public void setPostionPageID(String postionPageID) {
        this.postionPageID = postionPageID;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
