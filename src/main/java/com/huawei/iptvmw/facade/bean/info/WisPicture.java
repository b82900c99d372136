/*
 * Holds the metadata of one picture: access and remote URLs, name, origin, and creator and
 * modifier with their times, identified by pictureId as its entity ID. WisPost and WisText hold
 * arrays of it. Its fields carry no index annotations, and setters store values unchanged without
 * validation.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Picture of an information post or text.
 */
public class WisPicture implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * Both URLs are stored as plain strings with no syntax check.
     */
    private String accessUrl;

    private String createDateTime;

    private String creator;

    private String modifyer;

    /**
     * The time is stored as text, and its format is not checked.
     */
    private String modifyerDateTime;

    private String name;

    private String pictureId;

    private String pictureOrigin;

    private String remoteUrl;

    /**
     * Null until setPictureId is called.
     */
    @Override
    public String getEntityId() {
        return pictureId;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setModifyer(String modifyer) {
        this.modifyer = modifyer;
    }

    public void setModifyerDateTime(String modifyerDateTime) {
        this.modifyerDateTime = modifyerDateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setPictureOrigin(String pictureOrigin) {
        this.pictureOrigin = pictureOrigin;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
