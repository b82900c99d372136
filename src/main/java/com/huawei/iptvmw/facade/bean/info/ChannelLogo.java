/*
 * Describes a logo overlay of a channel: its image url, position and size, its timing values and
 * the business domains it applies to.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Logo shown on a channel.
 */
public class ChannelLogo implements Entity {
    private static final long serialVersionUID = 1L;

    private int beginTime;

    private String[] bizDomains;

    private int height;

    private int hideTime;

    private int locationX;

    private int locationY;

    private int showTime;

    private String url;

    private int width;

    @Override
    public String getEntityId() {
        // The url is the id, so two logos with the same image share one id whatever their position
        // or timing. A logo without a url has a null id.
        return url;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setBizDomains(String[] bizDomains) {
        this.bizDomains = bizDomains;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHideTime(int hideTime) {
        this.hideTime = hideTime;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
