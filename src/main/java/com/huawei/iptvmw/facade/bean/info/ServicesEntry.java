/*
 * Maps a hot key to a URL and a description. The hotkey field, marked @IdIndex, is what
 * getEntityId returns, so an unset hotkey gives a null entity id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Service entry (hot key).
 */
@ClassIndex
public class ServicesEntry implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String desc;

    @IdIndex
    private String hotkey;

    @PropertyIndex
    private String url;

    @Override
    public String getEntityId() {
        return hotkey;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHotkey(String hotkey) {
        this.hotkey = hotkey;
    }

    /**
     * Stored as given, with no parsing or check of the URL in this class.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
