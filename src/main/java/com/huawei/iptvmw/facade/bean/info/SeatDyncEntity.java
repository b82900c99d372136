/*
 * Holds what a seat shows during one time window: content, name, description, logo and poster,
 * between a begin time and an end time. The entity id pairs the seat number with the begin time,
 * so one seat can carry several windows.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Dynamic content of a seat for a time window.
 */
@ClassIndex
public class SeatDyncEntity implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String beginTime;

    @PropertyIndex
    private String dyncContent;

    @PropertyIndex
    private String dyncContentName;

    @PropertyIndex
    private String dyncDesc;

    @PropertyIndex
    private String endTime;

    @PropertyIndex
    private String logoUrl;

    @PropertyIndex
    private String posterUrl;

    /**
     * This seatId is an int, while Seat.seatId is a String, so matching the two needs a conversion
     * by the caller.
     */
    @PropertyIndex
    private int seatId;

    @IdIndex
    @Override
    public String getEntityId() {
        // Joins the seat and begin time with a bar: seat 12 with begin time "0800" gives
        // "12|0800". A begin time that was never set becomes "12|null" through string
        // concatenation, and endTime plays no part in the id.
        return seatId + "|" + beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDyncContent(String dyncContent) {
        this.dyncContent = dyncContent;
    }

    public void setDyncContentName(String dyncContentName) {
        this.dyncContentName = dyncContentName;
    }

    public void setDyncDesc(String dyncDesc) {
        this.dyncDesc = dyncDesc;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }
}
