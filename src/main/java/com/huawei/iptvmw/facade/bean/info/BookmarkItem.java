package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Playback bookmark of a user, stored in the user's bookmark table.
 */
@ClassIndex
public class BookmarkItem implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String beginTime;

    @PropertyIndex
    private String code;

    @PropertyIndex
    private String endTime;

    @PropertyIndex
    private String updateTime;

    @PropertyIndex
    private String usersn;

    @PropertyIndex
    private String supCode;

    @PropertyIndex
    private String vestedUserId;

    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins code, usersn, supCode, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        return CompositeId.join(code, usersn, supCode);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        String[] parts = CompositeId.split(id, 3);
        this.code = parts[0];
        this.usersn = parts[1];
        this.supCode = parts[2];
    }

    /**
     * The bookmarked content is kept by its code, so the content id is the code.
     */
    public String getContentId() {
        return code;
    }

    /**
     * The series a bookmark belongs to is kept by its code.
     */
    public String getSuperVodId() {
        return supCode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUsersn() {
        return usersn;
    }

    public void setUsersn(String usersn) {
        this.usersn = usersn;
    }

    public void setSupCode(String supCode) {
        this.supCode = supCode;
    }

    public void setVestedUserId(String vestedUserId) {
        this.vestedUserId = vestedUserId;
    }
}
