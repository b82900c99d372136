/*
 * Parent sample entity of the definitions: code is both the id property and the Entity id, version
 * counts versions, and name is inherited by Book.
 */
package com.huawei.xtvmw.type.sample;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Parent type of the sample definitions: it carries the id and the version.
 */
public class Item implements Entity {
    private static final long serialVersionUID = 1L;

    private String code;

    private Integer version;

    private String name;

    /**
     * Returns code, so the entity id and the code are always the same value.
     */
    public String getEntityId() {
        return code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
