/*
 * Holds one published text advertisement as an Entity keyed by its publish id. The content comes
 * in two language variants and the time window is kept as start and end strings. The recycle speed
 * and time are plain ints. All values are written through setters, and there are no getters beyond
 * the entity id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Text advertisement published to an area for a time window.
 */
@ClassIndex
public class AdText implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int areaId;

    @PropertyIndex
    private String contentlang1;

    @PropertyIndex
    private String contentlang2;

    /**
     * Kept as text; nothing here parses it or checks it against startTime.
     */
    @PropertyIndex
    private String endTime;

    @IdIndex
    private int publishId;

    @PropertyIndex
    private int recycleSpeed;

    @PropertyIndex
    private int recycleTime;

    @PropertyIndex
    private String startTime;

    /**
     * Turns the int publish id into text, so 305 becomes "305"; an unset id yields "0".
     */
    @Override
    public String getEntityId() {
        return String.valueOf(publishId);
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setContentlang1(String contentlang1) {
        this.contentlang1 = contentlang1;
    }

    public void setContentlang2(String contentlang2) {
        this.contentlang2 = contentlang2;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPublishId(int publishId) {
        this.publishId = publishId;
    }

    public void setRecycleSpeed(int recycleSpeed) {
        this.recycleSpeed = recycleSpeed;
    }

    public void setRecycleTime(int recycleTime) {
        this.recycleTime = recycleTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
