/*
 * Handles COMPLETE_NOTIFY at order 20 by lowering the stored task count for the completed event.
 * It maps the payload's client id to a group through ActiveUrlProvider, then passes the event id,
 * the payload's Long value and that group to decreaseTaskCount. A failure answers the message with
 * 1 and returns COMPLETE; success sends no answer here and returns CONTINUE.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.UpdateCompletePayload;

class ClearOperatorTaskHandler extends OrderedMessageHandler implements TaskOperatorAware {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ClearOperatorTaskHandler.class);

    private TaskOperator taskOperator = null;

    public ClearOperatorTaskHandler() {
        registerEventType("COMPLETE_NOTIFY");
        setOrder(20);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append("The MessageType is '").append(message.getMessageType()).append("'")
                    .toString());
        }
        // This cast sits outside the try. A payload of another type therefore throws a
        // ClassCastException out of the method instead of answering with 1.
        UpdateCompletePayload payload = (UpdateCompletePayload) message.getEvent().getPayload();
        long eventId = payload.getEventId();
        try {
            String groupId = ActiveUrlProvider.getActiveUrlProvider().getRegistion(payload.getDrcId());

            // getObj must hold a Long. Any other type throws here and is caught the same way as a
            // failed decrease.
            ActiveUrlProvider.getActiveUrlProvider().decreaseTaskCount(eventId, (Long) payload.getObj(), groupId);
        } catch (Exception e) {
            logger.error("#exception#", e);
            returnMessage(message, 1);
            return COMPLETE;
        }
        if (logger.isInfoEnable()) {
            logger.info(new StringBuffer()
                    .append("ClearOperatorTaskHandler Operator is successful ，the Message come from client is as below").append(
                            StringUtil.toString(message))
                    .toString());
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func [onDatarelayMessage]");
        }
        return CONTINUE;
    }

    @Override
    public void setTaskOperator(TaskOperator operator) {
        this.taskOperator = operator;
    }
}
