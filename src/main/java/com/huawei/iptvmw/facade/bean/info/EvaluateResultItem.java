/*
 * Records one user's evaluation of a content item. Its identity is a single string made from user
 * id, content id, content type and result. getId builds that string and setId takes it apart in
 * the same order. The time is kept outside the key.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Evaluation a user gave a content.
 */
@ClassIndex
public class EvaluateResultItem implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String contentid;

    @PropertyIndex
    private int contenttype;

    @PropertyIndex
    private int result;

    @PropertyIndex
    private String time;

    @PropertyIndex
    private String userid;

    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins userid, contentid, contenttype, result, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        // Time is not part of the key, so two evaluations that differ only in time produce the
        // same id. For example, user "u1", content "c9", type 2 and result 1 always join to the
        // same four-part id.
        return CompositeId.join(userid, contentid, contenttype, result);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        // Indexes 0 to 3 are read, so a split that returns fewer than four parts throws
        // ArrayIndexOutOfBoundsException. Parts 2 and 3 are numeric and pass through
        // CompositeId.toInt.
        String[] parts = CompositeId.split(id, 4);
        this.userid = parts[0];
        this.contentid = parts[1];
        this.contenttype = CompositeId.toInt(parts[2]);
        this.result = CompositeId.toInt(parts[3]);
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getContenttype() {
        return contenttype;
    }

    public void setContenttype(int contenttype) {
        this.contenttype = contenttype;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
