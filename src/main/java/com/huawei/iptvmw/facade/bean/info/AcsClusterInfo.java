/*
 * Holds one ACS cluster's configuration as an Entity whose fields carry the search engine's index
 * annotations. Values go in through setters, and only the id can be read back, through getId and
 * getEntityId. The numeric id is also the entity id, in text form.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * ACS cluster: its servers, database connections and areas.
 */
@ClassIndex
public class AcsClusterInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private int id;

    /**
     * The array is stored as passed, not copied, so later changes by the caller show through here.
     */
    @PropertyIndex
    private String[] areas;

    @PropertyIndex
    private String backUpIp;

    @PropertyIndex
    private String desc;

    @PropertyIndex
    private String mainIp;

    @PropertyIndex
    private String personalDBConn;

    @PropertyIndex
    private String userDBConn;

    /**
     * Converts the int id to text, so id 4 gives "4". An id that was never set gives "0", because
     * an int field defaults to zero.
     */
    @Override
    public String getEntityId() {
        return String.valueOf(id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAreas(String[] areas) {
        this.areas = areas;
    }

    public void setBackUpIp(String backUpIp) {
        this.backUpIp = backUpIp;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMainIp(String mainIp) {
        this.mainIp = mainIp;
    }

    public void setPersonalDBConn(String personalDBConn) {
        this.personalDBConn = personalDBConn;
    }

    public void setUserDBConn(String userDBConn) {
        this.userDBConn = userDBConn;
    }
}
