/*
 * Describes one information category: its ID, name, level, parent ID, sequence, type and remark,
 * and who created and last updated it and when. id is returned by both getId and getEntityId. The
 * other fields are set through setters that store values unchanged.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Information category.
 */
@ClassIndex
public class WisCategory implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String id;

    /**
     * categoryLevel, sequence and type are Integer, so an unset value is null rather than 0 and
     * must be checked before unboxing.
     */
    @PropertyIndex
    private Integer categoryLevel;

    @PropertyIndex
    private String createOperId;

    /**
     * createTime and updateTime are free text; no format is enforced here.
     */
    @PropertyIndex
    private String createTime;

    @PropertyIndex
    private String name;

    @PropertyIndex
    private String parentId;

    @PropertyIndex
    private String remark;

    @PropertyIndex
    private Integer sequence;

    @PropertyIndex
    private Integer type;

    @PropertyIndex
    private String updateOperId;

    @PropertyIndex
    private String updateTime;

    @Override
    public String getEntityId() {
        // Same value as getId; null until setId is called.
        return id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryLevel(Integer categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public void setCreateOperId(String createOperId) {
        this.createOperId = createOperId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateOperId(String updateOperId) {
        this.updateOperId = updateOperId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
