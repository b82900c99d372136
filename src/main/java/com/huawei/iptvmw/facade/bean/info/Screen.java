/*
 * Describes one screen of a desktop: its number, name, tag, logo, description, a hot seat and its
 * seats. The screen id is the entity id, and relatedDesktopId links the screen back to its
 * desktop. There are no index annotations, and only the id, number and desktop link can be read
 * back.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Screen of a desktop.
 */
public class Screen implements Entity {
    private static final long serialVersionUID = 1L;

    private String relatedDesktopId;

    private String screenId;

    private String screenNo;

    private String description;

    private String hotSeatId;

    private String screenLogoURL;

    private String screenName;

    private String screenTag;

    /**
     * seatNum is set on its own, and nothing here keeps it equal to seats.length.
     */
    private int seatNum;

    /**
     * setSeats stores this array by reference. Each Seat carries its own relatedScreenId, which
     * this class neither fills in nor checks.
     */
    private Seat[] seats;

    private String updateTime;

    @Override
    public String getEntityId() {
        return screenId;
    }

    public String getRelatedDesktopId() {
        return relatedDesktopId;
    }

    public void setRelatedDesktopId(String relatedDesktopId) {
        this.relatedDesktopId = relatedDesktopId;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public String getScreenNo() {
        return screenNo;
    }

    public void setScreenNo(String screenNo) {
        this.screenNo = screenNo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHotSeatId(String hotSeatId) {
        this.hotSeatId = hotSeatId;
    }

    public void setScreenLogoURL(String screenLogoURL) {
        this.screenLogoURL = screenLogoURL;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setScreenTag(String screenTag) {
        this.screenTag = screenTag;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public void setSeats(Seat[] seats) {
        this.seats = seats;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
