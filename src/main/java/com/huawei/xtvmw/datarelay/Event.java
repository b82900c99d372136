package com.huawei.xtvmw.datarelay;

import java.io.Serializable;

/**
 * Event carried by the data relay. It is the only argument that crosses the wire
 * (DatarelayService.handle), so every implementation must be serializable.
 */
public interface Event extends Serializable {

    Object getId();

    /**
     * The type picks the EventHandler on the receiving side, and the message type of the DrMessage
     * built from it.
     */
    String getType();

    String getTopic();

    Object getPayload();

    String getSender();

    String getTarget();

    int getPriority();

    /**
     * 0 asynchronous, 1 synchronous on the caller thread.
     */
    int getMode();

    /**
     * A value above 0 makes the receiving side wait for the handlers' result.
     */
    long getTimeToLive();

    /**
     * 0 all subscribers, 1 the target only, 2 subscribers without the sender's group.
     */
    int getDistributiveMode();
}
