/*
 * Holds one DVB tuning point, made of frequency, QAM mode, symbol rate and service id, identified
 * by its integer sn.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Location point (DVB frequency).
 */
@ClassIndex
public class LocaPoint implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int frequence;

    @PropertyIndex
    private String qamMode;

    @PropertyIndex
    private int serviceId;

    @IdIndex
    private int sn;

    @PropertyIndex
    private int symbolRate;

    @Override
    public String getEntityId() {
        // String.valueOf turns the int id into text, so an sn of 12 yields "12", and an instance
        // whose sn was never set yields "0" rather than null.
        return String.valueOf(sn);
    }

    public void setFrequence(int frequence) {
        this.frequence = frequence;
    }

    public void setQamMode(String qamMode) {
        this.qamMode = qamMode;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setSymbolRate(int symbolRate) {
        this.symbolRate = symbolRate;
    }
}
