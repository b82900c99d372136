/*
 * Links one episode, named by itemId, to its series, named by sitcomId, with an int serial number.
 * itemId is also the entity id. Unlike its neighbours, this class carries no index annotations,
 * and every field has both a getter and a setter.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Episode of a series.
 */
public class SitcomItem implements Entity {
    private static final long serialVersionUID = 1L;

    private String itemId;

    /**
     * An int that reads 0 until setSerialNo is called.
     */
    private int serialNo;

    private String sitcomId;

    @Override
    public String getEntityId() {
        return itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public String getSitcomId() {
        return sitcomId;
    }

    public void setSitcomId(String sitcomId) {
        this.sitcomId = sitcomId;
    }
}
