/*
 * Answers each heartbeat from the server by sending a code-0 reply on the same message and
 * returning CONTINUE, the value the other handlers in this package return on success.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

public class HeartbeatMessageHandler extends OrderedMessageHandler {

    /**
     * Static and shared by every instance, so all heartbeat handlers log under this class.
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(HeartbeatMessageHandler.class);

    /**
     * Answers HEARTBEAT messages at order 0.
     */
    public HeartbeatMessageHandler() {
        registerEventType("HEARTBEAT");
        setOrder(0);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer()
                    .append("Entre func [onDatarelayMessage]")
                    .append("Received Message from Server ,The MessageType is '")
                    .append(message.getMessageType()).append("'").toString());
        }
        // Replies on the same message with code 0. Nothing else is checked or changed.
        returnMessage(message, 0);
        if (logger.isDebugEnable()) {
            logger.debug("Exit func [onDatarelayMessage]");
        }
        // A heartbeat is always reported as handled; returnMessage is the only step that could end
        // the call early, by throwing.
        return CONTINUE;
    }
}
