/*
 * Answers "MS_EVENT_SNAPSHOT" by asking the injected event operator for the events of the
 * requested server group that pass the request's filter. It returns them in an
 * EventSnaphotResponse with code 0. If the query throws, the exception is logged and the message
 * is still returned, with no new result attached. The filter is passed through unchanged, so its
 * meaning, including a null filter, is decided by the operator.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.EventFilter;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.EventOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.EventSnaphotRequest;
import com.huawei.xtvmw.datarelay.management.payload.EventSnaphotResponse;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

public class EventSnaphotHandler extends OrderedMessageHandler implements EventOperatorAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(EventSnaphotHandler.class);

    /**
     * This field stays null until setEventOperator is called. A message handled before then throws
     * NullPointerException inside the try, and that exception is logged there.
     */
    private EventOperator eventOperator = null;

    public EventSnaphotHandler()
    {
        registerEventType("MS_EVENT_SNAPSHOT");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append("Received Message from Server ,The MessageType is \'").append(
                    message.getMessageType()).append("\'").toString());
        }

        EventSnaphotRequest request = (EventSnaphotRequest) message.getEvent().getPayload();
        String serverGroup = request.getServerGroup();
        EventFilter filter = request.getFilter();
        try
        {
            PreservableEvent[] events = this.eventOperator.getEvents(serverGroup, filter);
            MessageResult result = new MessageResult();
            // The payload and code are both set before returns is called, so the returned message
            // carries both.
            result.setPayload(new EventSnaphotResponse(events));
            message.setMesneResult(result);
            result.setCode(0);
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
            message.returns();
        }

        return CONTINUE;
    }

    @Override
    public void setEventOperator(EventOperator operator)
    {
        this.eventOperator = operator;
    }

}
