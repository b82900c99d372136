/*
 * Keeps the good, bad and recommend counts of one VOD, keyed by an int VOD ID. All four are plain
 * ints whose setters store values unchanged, so they start at 0 and accept negative values without
 * checks.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Appraisal counts of a VOD.
 */
@ClassIndex
public class VodAppraisementInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int badAppraiseNum;

    @PropertyIndex
    private int goodAppraiseNum;

    @PropertyIndex
    private int recommendNum;

    /**
     * Held as an int, unlike the String IDs of the other beans.
     */
    @IdIndex
    private int vodId;

    @Override
    public String getEntityId() {
        // The ID is converted to its decimal text on each call, e.g. 1024 becomes "1024"; before
        // setVodId it is "0".
        return String.valueOf(vodId);
    }

    public int getBadAppraiseNum() {
        return badAppraiseNum;
    }

    public void setBadAppraiseNum(int badAppraiseNum) {
        this.badAppraiseNum = badAppraiseNum;
    }

    public int getGoodAppraiseNum() {
        return goodAppraiseNum;
    }

    public void setGoodAppraiseNum(int goodAppraiseNum) {
        this.goodAppraiseNum = goodAppraiseNum;
    }

    public int getRecommendNum() {
        return recommendNum;
    }

    public void setRecommendNum(int recommendNum) {
        this.recommendNum = recommendNum;
    }

    public int getVodId() {
        return vodId;
    }

    public void setVodId(int vodId) {
        this.vodId = vodId;
    }
}
