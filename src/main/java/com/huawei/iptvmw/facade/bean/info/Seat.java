/*
 * Describes one seat on a screen: its number, name, type, description, images, jump target,
 * related content and the screen it belongs to. seatId is the entity id. Only seatNo can be read
 * back; the rest is set only. No index annotations are used.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Seat of a screen.
 */
public class Seat implements Entity {
    private static final long serialVersionUID = 1L;

    private String seatNo;

    private String description;

    private String jumpURL;

    private String posterURL;

    private String relatedContent;

    /**
     * relatedScreenId is a plain string, so the link to Screen.screenId is by value. It holds only
     * if callers set the same string on both objects.
     */
    private String relatedScreenId;

    private String seatId;

    private String seatLogoURL;

    private String seatName;

    private String seatType;

    @Override
    public String getEntityId() {
        return seatId;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setJumpURL(String jumpURL) {
        this.jumpURL = jumpURL;
    }

    public void setPosterURL(String posterURL) {
        this.posterURL = posterURL;
    }

    public void setRelatedContent(String relatedContent) {
        this.relatedContent = relatedContent;
    }

    public void setRelatedScreenId(String relatedScreenId) {
        this.relatedScreenId = relatedScreenId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public void setSeatLogoURL(String seatLogoURL) {
        this.seatLogoURL = seatLogoURL;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }
}
