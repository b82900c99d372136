/*
 * Holds a nullable Long id and compares by value: two instances are equal only when their exact
 * classes match and the ids are equal or both null.
 */
package com.huawei.xtvmw.commons.domain;

import java.io.Serializable;

/**
 * 实体标识，按值比较
 */
public class EntityId implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public EntityId() {
    }

    public EntityId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass()
                && (id == null ? ((EntityId) obj).id == null : id.equals(((EntityId) obj).id));
    }

    /**
     * A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
