/*
 * Describes one terminal IP range, from beginIp to endIp, with an int cast flag and an int
 * transport protocol code. The numeric id is the @IdIndex field and is rendered as text for the
 * entity id.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Stream mode of a terminal IP range.
 */
@ClassIndex
public class StreamModeAddress implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * Both bounds are kept as strings exactly as given; nothing here parses them or checks that
     * beginIp comes before endIp.
     */
    @PropertyIndex
    private String beginIp;

    @PropertyIndex
    private int channelCastFlag;

    @PropertyIndex
    private String endIp;

    @IdIndex
    private int id;

    /**
     * An int code that reads 0 until set; this class attaches no meaning to its values.
     */
    @PropertyIndex
    private int transportProtocol;

    @Override
    public String getEntityId() {
        // String.valueOf turns id 7 into "7", and an unset id into "0".
        return String.valueOf(id);
    }

    public void setBeginIp(String beginIp) {
        this.beginIp = beginIp;
    }

    public void setChannelCastFlag(int channelCastFlag) {
        this.channelCastFlag = channelCastFlag;
    }

    public void setEndIp(String endIp) {
        this.endIp = endIp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTransportProtocol(int transportProtocol) {
        this.transportProtocol = transportProtocol;
    }
}
