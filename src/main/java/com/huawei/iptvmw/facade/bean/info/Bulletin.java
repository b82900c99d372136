/*
 * Holds one bulletin as an Entity keyed by its int serial number. It carries a title and content
 * in two languages, a cover id, a version, the area it goes to and its start and end times. Times
 * and version are strings and the area is an int. Values are written only through setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Bulletin published to an area for a time window.
 */
@ClassIndex
public class Bulletin implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * The area is an int id here, while AcsInfo and BootPicStrategy keep areas as strings.
     */
    @PropertyIndex
    private int areaId;

    @PropertyIndex
    private String contentlang1;

    @PropertyIndex
    private String contentlang2;

    @PropertyIndex
    private String coverId;

    /**
     * Nothing here checks that endTime comes after startTime.
     */
    @PropertyIndex
    private String endTime;

    @IdIndex
    private int sn;

    @PropertyIndex
    private String startTime;

    @PropertyIndex
    private String titlelang1;

    @PropertyIndex
    private String titlelang2;

    @PropertyIndex
    private String version;

    /**
     * An sn of 9 gives "9"; an unset sn gives "0".
     */
    @Override
    public String getEntityId() {
        return String.valueOf(sn);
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

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitlelang1(String titlelang1) {
        this.titlelang1 = titlelang1;
    }

    public void setTitlelang2(String titlelang2) {
        this.titlelang2 = titlelang2;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
