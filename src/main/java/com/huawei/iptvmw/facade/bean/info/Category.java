/*
 * Extends Content with the fields of a category node: its parent category, display order, display
 * mode, type, add-on type, status, URL, and child and course flags. It declares no id field or
 * getEntityId of its own. Only displayOrderIndex can be read back here; the rest are written
 * through setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Category (subject) of the content tree.
 */
@ClassIndex
public class Category extends Content {
    private static final long serialVersionUID = 1L;

    /**
     * An int order with no range check; if unset, it reads as 0.
     */
    @PropertyIndex
    private int displayOrderIndex;

    @PropertyIndex
    private String addonType;

    @PropertyIndex
    private String categoryType;

    @PropertyIndex
    private int customBuildable;

    @PropertyIndex
    private int displayMode;

    /**
     * An int flag rather than a boolean, and it is not checked against any actual children.
     */
    @PropertyIndex
    private int hasChildren;

    @PropertyIndex
    private String isRequierdCourse;

    /**
     * The parent is referenced by its string id, and this class does not resolve it.
     */
    @PropertyIndex
    private String parentCategoryId;

    @PropertyIndex
    private int subjectStatus;

    @PropertyIndex
    private String url;

    public int getDisplayOrderIndex() {
        return displayOrderIndex;
    }

    public void setDisplayOrderIndex(int displayOrderIndex) {
        this.displayOrderIndex = displayOrderIndex;
    }

    public void setAddonType(String addonType) {
        this.addonType = addonType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCustomBuildable(int customBuildable) {
        this.customBuildable = customBuildable;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setHasChildren(int hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setIsRequierdCourse(String isRequierdCourse) {
        this.isRequierdCourse = isRequierdCourse;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setSubjectStatus(int subjectStatus) {
        this.subjectStatus = subjectStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
