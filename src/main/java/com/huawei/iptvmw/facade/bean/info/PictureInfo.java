/*
 * Stores a picture's id and file path. The id field is the index key and is what getEntityId
 * returns, while filePath is marked as an indexed property and has a setter but no getter here.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Picture.
 */
@ClassIndex
public class PictureInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String pictureId;

    @PropertyIndex
    private String filePath;

    @Override
    public String getEntityId() {
        return pictureId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
