/*
 * Serializable request carrying the topic names a client subscribes to; the varargs array is kept
 * as passed and returned by getTopics.
 */
package com.huawei.xtvmw.datarelay.client.payload;

import java.io.Serializable;

public class ClientSubscribeRequest implements Serializable {

    private static final long serialVersionUID = -7661380209145245758L;
    private String[] topics;

    public ClientSubscribeRequest(String ... topics) {
        this.topics = topics;
    }

    public String[] getTopics() {
        return topics;
    }

}
