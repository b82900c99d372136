/*
 * Places one content in one layout, recording its order index, position, layout type and business
 * domain, with no search index annotations. The entity id is built from contentId and layoutId
 * through CompositeId.join, so the order index and position take no part in identity.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Place of a content in a layout.
 */
public class LayoutContentRelation implements Entity {
    private static final long serialVersionUID = 1L;

    private String bizDomain;

    private String contentId;

    private String layoutType;

    /**
     * Plain int, 0 until setOrderIndex is called.
     */
    private int orderIndex;

    private String position;

    private String contentType;

    private String layoutId;

    private String layoutSearchStr;

    private String spID;

    @Override
    public String getEntityId() {
        // Changing contentId or layoutId changes this id, but relations that differ only in
        // orderIndex or position share it; contentId "c1" in layout "L1" at orderIndex 1 and at
        // orderIndex 2 yields the same id.
        return CompositeId.join(contentId, layoutId);
    }

    public String getBizDomain() {
        return bizDomain;
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setLayoutSearchStr(String layoutSearchStr) {
        this.layoutSearchStr = layoutSearchStr;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }
}
