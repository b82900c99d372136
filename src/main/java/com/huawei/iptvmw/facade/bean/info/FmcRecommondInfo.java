/*
 * Records one recommendation of a content from a user to a friend, with an entity id that is
 * computed rather than stored. getId joins userId, friendId, contentId and contentType through
 * CompositeId, and setId splits such an id back into the same four fields in the same order, so
 * both methods must list the fields identically. Because the id is derived, changing any of those
 * four fields through its setter changes the entity id, while recommondTime and tvmsCode stay
 * outside it.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Content a user recommended to a friend.
 */
@ClassIndex
public class FmcRecommondInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String contentId;

    @PropertyIndex
    private int contentType;

    @PropertyIndex
    private String friendId;

    @PropertyIndex
    private String recommondTime;

    @PropertyIndex
    private int tvmsCode;

    @PropertyIndex
    private String userId;

    /**
     * The id annotation sits on this method instead of a field, since no id field exists to tag.
     */
    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins userId, friendId, contentId, contentType, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        return CompositeId.join(userId, friendId, contentId, contentType);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        // Asks for four parts to match the four fields getId joins, read back in the same order.
        String[] parts = CompositeId.split(id, 4);
        this.userId = parts[0];
        this.friendId = parts[1];
        this.contentId = parts[2];
        // contentType is the only int in the id, so only its part is converted, through
        // CompositeId.toInt.
        this.contentType = CompositeId.toInt(parts[3]);
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getRecommondTime() {
        return recommondTime;
    }

    public void setRecommondTime(String recommondTime) {
        this.recommondTime = recommondTime;
    }

    public int getTvmsCode() {
        return tvmsCode;
    }

    public void setTvmsCode(int tvmsCode) {
        this.tvmsCode = tvmsCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
