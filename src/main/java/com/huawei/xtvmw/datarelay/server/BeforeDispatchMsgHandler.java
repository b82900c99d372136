/*
 * Handles CS_DISPATCH messages first, at order 0. It waits five seconds, then copies the event ID
 * from the message's DispatchPayload onto the event. An ID of 0 ends handling with COMPLETE and
 * only a warning. Any exception, including a payload that is not a DispatchPayload, is logged. The
 * message is then returned with code 1, and handling stops with COMPLETE. A successful pass
 * returns CONTINUE, so later handlers receive the event with its ID set.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.EventOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

class BeforeDispatchMsgHandler extends OrderedMessageHandler implements
        EventOperatorAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(BeforeDispatchMsgHandler.class);
    
    private EventOperator eventOperator = null;

    public BeforeDispatchMsgHandler()
    {
        registerEventType("CS_DISPATCH");
        setOrder(0);
    }

    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append(
                    " The MessageType is '").append(message.getMessageType()).append("'").toString());
        }
        try
        {
            PreservableEvent event = message.getEvent();
            // Every CS_DISPATCH message is held for 5000 ms on the calling thread before
            // processing.
            Thread.sleep(5000);
            // 获取eventId:
            DispatchPayload pay = (DispatchPayload)event.getPayload();
            // An ID of 0 means the payload carries no usable event ID. The event is dropped from
            // further handling rather than dispatched without one.
            if(0 == pay.getEventId())
            {
                logger.warn(new StringBuffer()
                        .append("Can not get the EventId for ")
                        .append(pay.getEventId())
                        .toString());                
                return COMPLETE;
            }
            event.setEventID(pay.getEventId());
            if (logger.isInfoEnable())
            {
                logger.info(new StringBuffer().append("The DispatchEvent's topic is ").append(event.getTopic()).toString());
            }

            if (logger.isDebugEnable())
            {
                logger.debug(("Exit func [onDatarelayMessage]"));
            }

        }
        catch (Exception e)
        {
            logger.error("#exception#", e);
            // The message is sent back with status 1 before the chain is stopped.
            returnMessage(message, 1);
            return COMPLETE;
        }

        return CONTINUE;
    }

    public EventOperator getEventOperator()
    {
        return eventOperator;
    }

    public void setEventOperator(EventOperator eventOperator)
    {
        this.eventOperator = eventOperator;
    }
}
