/*
 * Records that one content is published under one category, together with its position and content
 * type.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Publication of a content in a category.
 */
public class PublishRelation implements Entity {
    private static final long serialVersionUID = 1L;

    private String categoryId;

    private String contentId;

    private int orderIndex;

    private String contentType;

    @Override
    public String getEntityId() {
        // Builds the id from the category and content ids through CompositeId.join, the same
        // helper PPVInfoItem uses. One content in one category therefore has one id, whatever its
        // orderIndex or contentType.
        return CompositeId.join(categoryId, contentId);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
