/*
 * Answers a COMPLETE_NOTIFY with 0, then turns the same message into an INNER_CS_COMPLETE_NOTIFY
 * in mode 0, fires it again through the injected multicaster and returns COMPLETE. The multicaster
 * must be set before the first message arrives.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

class CompleteMessageHandler extends OrderedMessageHandler implements DrMessageMulticasterAware {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(CompleteMessageHandler.class);

    private DrMessageMulticaster multicaster;

    public CompleteMessageHandler() {
        registerEventType("COMPLETE_NOTIFY");
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append("The MessageType is '").append(message.getMessageType()).append("'")
                    .toString());
        }
        // The answer goes out before the message is changed, while it still carries the type and
        // mode it arrived with. The rewrite below alters this object in place, not a copy.
        returnMessage(message, 0);

        message.setMode(0);
        message.setMessageType("INNER_CS_COMPLETE_NOTIFY");
        this.multicaster.fireDatarelayMessage(message);

        if (logger.isDebugEnable()) {
            logger.debug("Exit func [onDatarelayMessage]");
        }

        return COMPLETE;
    }

    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster) {
        this.multicaster = messageMulticaster;
    }
}
