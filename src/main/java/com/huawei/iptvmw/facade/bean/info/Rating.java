/*
 * Holds a rating number and two rating names under a separate integer key.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Content rating.
 */
@ClassIndex
public class Rating implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * id is the index key and is distinct from ratingId. The entity id comes from id, so two rows
     * may share a ratingId under different keys.
     */
    @IdIndex
    private int id;

    @PropertyIndex
    private int ratingId;

    @PropertyIndex
    private String ratingName1;

    @PropertyIndex
    private String ratingName2;

    @Override
    public String getEntityId() {
        // Converts the int key to decimal text, so 7 becomes "7". A key that was never set gives
        // "0".
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRatingId(int ratingId) {
        this.ratingId = ratingId;
    }

    public void setRatingName1(String ratingName1) {
        this.ratingName1 = ratingName1;
    }

    public void setRatingName2(String ratingName2) {
        this.ratingName2 = ratingName2;
    }
}
