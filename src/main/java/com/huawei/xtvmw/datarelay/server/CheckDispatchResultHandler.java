/*
 * Reads the client and event ids from the completion payload and returns 0. The message is the one
 * CompleteMessageHandler re-fired after replying to the sender, so nothing here answers the
 * sender.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.UpdateCompletePayload;

/**
 * Handles "INNER_CS_COMPLETE_NOTIFY" at order 10. CompleteMessageHandler fires that type after
 * acknowledging "COMPLETE_NOTIFY".
 */
class CheckDispatchResultHandler extends OrderedMessageHandler implements TaskOperatorAware {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(CheckDispatchResultHandler.class);

    /**
     * Stays null until setTaskOperator is called on this TaskOperatorAware handler.
     */
    private TaskOperator taskOperator = null;

    public CheckDispatchResultHandler() {
        registerEventType("INNER_CS_COMPLETE_NOTIFY");
        setOrder(10);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        // The guard skips building the log string when debug output is off.
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append("The MessageType is '").append(message.getMessageType()).append("'")
                    .toString());
        }

        // The cast assumes an UpdateCompletePayload. Any other payload type throws
        // ClassCastException, and nothing here catches it.
        UpdateCompletePayload payload = (UpdateCompletePayload) message.getEvent().getPayload();

        payload.getDrcId();
        payload.getEventId();

        if (logger.isDebugEnable()) {
            logger.debug("Exit func [onDatarelayMessage]");
        }

        // Every path that does not throw returns 0. A null event or payload throws before reaching
        // this line.
        return CONTINUE;
    }

    @Override
    public void setTaskOperator(TaskOperator operator) {
        this.taskOperator = operator;
    }
}
