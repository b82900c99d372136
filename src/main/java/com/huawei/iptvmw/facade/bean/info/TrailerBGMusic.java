/*
 * Links a trailer background music entry, keyed by its string id, to content named by contentId
 * and contentType, with an int type.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Trailer background music.
 */
@ClassIndex
public class TrailerBGMusic implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String contentId;

    @PropertyIndex
    private String contentType;

    @IdIndex
    private String id;

    /**
     * An int that reads 0 until setType is called.
     */
    @PropertyIndex
    private int type;

    @Override
    public String getEntityId() {
        // Returned unchanged, so setId must run before the entity id is useful; otherwise it is
        // null.
        return id;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
