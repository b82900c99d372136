/*
 * Holds one node of the area hierarchy as an Entity: its id, parent, layer, leaf flag, child ids,
 * father ids, related area ids and a scale. Child ids are ints, while father and related ids are
 * strings, so the two kinds of link are held in different forms. Only the id and the child ids can
 * be read back.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Area of the area tree, with its parents, children and related areas.
 */
@ClassIndex
public class Area implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int[] childIds;

    /**
     * A boxed Integer, so an area can exist without an id; getEntityId checks for that case.
     */
    @IdIndex
    private Integer id;

    @PropertyIndex
    private String[] fatherIds;

    @PropertyIndex
    private String foreignSn;

    @PropertyIndex
    private int layerId;

    @PropertyIndex
    private boolean leaf;

    @PropertyIndex
    private String name;

    @PropertyIndex
    private int parentId;

    @PropertyIndex
    private String[] relationAreaIds;

    @PropertyIndex
    private double scale;

    /**
     * A null id gives a null entity id rather than the text "null"; an id of 42 gives "42".
     */
    @Override
    public String getEntityId() {
        return null == id ? null : String.valueOf(id);
    }

    public int[] getChildIds() {
        return childIds;
    }

    /**
     * Keeps the given array itself, so getChildIds hands back that same array and changes made
     * through either side are shared.
     */
    public void setChildIds(int[] childIds) {
        this.childIds = childIds;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setFatherIds(String[] fatherIds) {
        this.fatherIds = fatherIds;
    }

    public void setForeignSn(String foreignSn) {
        this.foreignSn = foreignSn;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setRelationAreaIds(String[] relationAreaIds) {
        this.relationAreaIds = relationAreaIds;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
