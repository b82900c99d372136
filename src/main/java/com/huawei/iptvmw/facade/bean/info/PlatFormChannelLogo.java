/*
 * Holds the placement and timing of a channel logo on a platform: position, start time, interval,
 * duration and image location. It carries none of the index annotations the other classes use, and
 * PlatFormChannel holds it as a plain field.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Logo of a platform channel.
 */
public class PlatFormChannelLogo implements Entity {
    private static final long serialVersionUID = 1L;

    private int channelId;

    private int interval;

    private int lasting;

    private int logoBeginTime;

    private int logoLocationX;

    private int logoLocationY;

    private String logoUrl;

    private int platFormId;

    @Override
    public String getEntityId() {
        // Uses the same "platFormId|channelId" format as PlatFormChannel. A logo's id therefore
        // equals the id of its channel whenever both carry the same two numbers.
        return platFormId + "|" + channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLasting(int lasting) {
        this.lasting = lasting;
    }

    public void setLogoBeginTime(int logoBeginTime) {
        this.logoBeginTime = logoBeginTime;
    }

    public void setLogoLocationX(int logoLocationX) {
        this.logoLocationX = logoLocationX;
    }

    public void setLogoLocationY(int logoLocationY) {
        this.logoLocationY = logoLocationY;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPlatFormId(int platFormId) {
        this.platFormId = platFormId;
    }
}
