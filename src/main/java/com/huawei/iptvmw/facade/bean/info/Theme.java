/*
 * Stores a theme's name and its introduction, each in two language slots, keyed by themeId. Only
 * the two names have getters. The introductions and the id can only be set here, and getEntityId
 * returns themeId.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Theme.
 */
@ClassIndex
public class Theme implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * lang1 and lang2 are parallel slots. A caller picks the slot it wants, and nothing here falls
     * back to the other slot when the chosen one is null.
     */
    @PropertyIndex
    private String themeNamelang1;

    @PropertyIndex
    private String themeNamelang2;

    @IdIndex
    private String themeId;

    /**
     * The introductions follow the same two-slot pattern as the names but have no getters in this
     * class.
     */
    @PropertyIndex
    private String themeIntrolang1;

    @PropertyIndex
    private String themeIntrolang2;

    @Override
    public String getEntityId() {
        // Returned unchanged, so an unset themeId gives a null entity id.
        return themeId;
    }

    public String getThemeNamelang1() {
        return themeNamelang1;
    }

    public void setThemeNamelang1(String themeNamelang1) {
        this.themeNamelang1 = themeNamelang1;
    }

    public String getThemeNamelang2() {
        return themeNamelang2;
    }

    public void setThemeNamelang2(String themeNamelang2) {
        this.themeNamelang2 = themeNamelang2;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setThemeIntrolang1(String themeIntrolang1) {
        this.themeIntrolang1 = themeIntrolang1;
    }

    public void setThemeIntrolang2(String themeIntrolang2) {
        this.themeIntrolang2 = themeIntrolang2;
    }
}
