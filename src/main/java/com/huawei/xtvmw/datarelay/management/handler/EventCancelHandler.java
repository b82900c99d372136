/*
 * Handles "MS_EVENT_CANCEL" by deleting the requested event ID first through the task operator and
 * then through the event operator. On success the message is returned with a fresh result of code
 * 0. If either delete throws, the exception is logged and the message is returned with a fresh
 * result of code 1. Both operators are injected through setters and must be set before a message
 * arrives.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.EventOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.EventOperRequest;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

public class EventCancelHandler extends OrderedMessageHandler implements EventOperatorAware , TaskOperatorAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(EventCancelHandler.class);

    private EventOperator eventOperator;

    private TaskOperator taskOperator;

    public EventCancelHandler()
    {
        registerEventType("MS_EVENT_CANCEL");
    }

    @Override
    public void setEventOperator(EventOperator operator)
    {
        this.eventOperator = operator;
    }

    @Override
    public void setTaskOperator(TaskOperator operator)
    {
        this.taskOperator = operator;
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append("Received Message from Server ,The MessageType is \'").append(
                    message.getMessageType()).append("\'").toString());
        }
        EventOperRequest request = (EventOperRequest) message.getEvent().getPayload();
        long eventID = request.getEventId();
        try
        {
            // The task delete runs first. If it throws, the event delete is not attempted. If the
            // event delete throws, the task delete has already taken effect. Code 1 is reported in
            // either case.
            this.taskOperator.delete(eventID);
            this.eventOperator.delete(eventID);
            // A new MessageResult replaces whatever result the message carried, so the reply holds
            // only the code.
            MessageResult result = new MessageResult();
            result.setCode(0);
            message.setMesneResult(result);

            message.returns();
            if (logger.isDebugEnable())
            {
                logger.debug("Exit func [onDatarelayMessage]");
            }

            return CONTINUE;
        }
        catch (Exception e)
        {
            logger.error("#exception#", e);
            // The failure path also builds a fresh result, so no payload from the incoming message
            // leaks into the error reply.
            MessageResult result = new MessageResult();
            result.setCode(1);
            message.setMesneResult(result);
            message.returns();
        }

        return CONTINUE;
    }
}
