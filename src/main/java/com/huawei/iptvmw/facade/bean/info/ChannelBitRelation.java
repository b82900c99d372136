/*
 * Pairs the low and high bit rate versions of a channel, each with an id, code and name, and keys
 * the pair by the low bit rate side only.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Pairing of the low and high bit rate versions of a channel.
 */
@ClassIndex
public class ChannelBitRelation implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String highBitCode;

    @PropertyIndex
    private String highBitID;

    @PropertyIndex
    private String highBitName;

    @PropertyIndex
    private String lowBitCode;

    @IdIndex
    private String lowBitID;

    @PropertyIndex
    private String lowBitName;

    @Override
    public String getEntityId() {
        // A second relation with the same lowBitID gets the same id whatever its high bit rate
        // side. An unset lowBitID gives a null id.
        return lowBitID;
    }

    public void setHighBitCode(String highBitCode) {
        this.highBitCode = highBitCode;
    }

    public void setHighBitID(String highBitID) {
        this.highBitID = highBitID;
    }

    public void setHighBitName(String highBitName) {
        this.highBitName = highBitName;
    }

    public void setLowBitCode(String lowBitCode) {
        this.lowBitCode = lowBitCode;
    }

    public void setLowBitID(String lowBitID) {
        this.lowBitID = lowBitID;
    }

    public void setLowBitName(String lowBitName) {
        this.lowBitName = lowBitName;
    }
}
