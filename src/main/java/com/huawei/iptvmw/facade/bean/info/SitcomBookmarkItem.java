package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Series bookmark of a user, stored in the user's series bookmark table.
 */
@ClassIndex
public class SitcomBookmarkItem implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String playTime;

    @PropertyIndex
    private String programId;

    @PropertyIndex
    private String superVodId;

    @PropertyIndex
    private String usersn;

    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins usersn, superVodId, programId, playTime, separated by CompositeId.SEPARATOR: the
     * fields SitcomBookmarkItemConverter binds when it loads or deletes by id.
     */
    public String getId() {
        return CompositeId.join(usersn, superVodId, programId, playTime);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        String[] parts = CompositeId.split(id, 4);
        this.usersn = parts[0];
        this.superVodId = parts[1];
        this.programId = parts[2];
        this.playTime = parts[3];
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getSuperVodId() {
        return superVodId;
    }

    public void setSuperVodId(String superVodId) {
        this.superVodId = superVodId;
    }

    public String getUsersn() {
        return usersn;
    }

    public void setUsersn(String usersn) {
        this.usersn = usersn;
    }
}
