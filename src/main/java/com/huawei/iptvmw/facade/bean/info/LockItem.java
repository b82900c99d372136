package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Content a user locked, stored in the user's lock table.
 */
@ClassIndex
public class LockItem implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String contentType;

    @PropertyIndex
    private String usersn;

    @PropertyIndex
    private String code;

    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins code, contentType, usersn, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        return CompositeId.join(code, contentType, usersn);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        String[] parts = CompositeId.split(id, 3);
        this.code = parts[0];
        this.contentType = parts[1];
        this.usersn = parts[2];
    }

    /**
     * The content is kept by its code, so the content id is the code.
     */
    public String getContentId() {
        return code;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUsersn() {
        return usersn;
    }

    public void setUsersn(String usersn) {
        this.usersn = usersn;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
