/*
 * Handles "MS_EVENT_REPOST" by loading a stored event by ID and converting its payload into a
 * DispatchPayload. It then fires the event as a new "MS_EVENT_DISPATCH" message through the
 * injected multicaster. The repost happens only when the "group.id" property is present. Otherwise
 * a warning is logged and the original message is returned with code 1. The event and task
 * operators, the config and the multicaster are all injected through setters. An exception is
 * logged, passed to returnMessage with code 1, and the message is returned.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.EventOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.EventOperRequest;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;

public class EventRepostHandler extends OrderedMessageHandler implements EventOperatorAware , TaskOperatorAware , ConfigAware , DrMessageMulticasterAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(EventRepostHandler.class);

    private EventOperator eventOperator;

    private TaskOperator taskOperator;

    private Config config;

    private DrMessageMulticaster messageMulticaster;

    public EventRepostHandler()
    {
        registerEventType("MS_EVENT_REPOST");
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
        // The group ID is read before the try block, so a failure here is not caught by this
        // method. Only whether the ID is present matters below; its value is not used.
        String groupID = this.config.getSingleProperty("group.id");
        try
        {
            // The result is attached before the event is loaded, so the code set later on either
            // branch lands in the message's result.
            MessageResult result = new MessageResult();
            message.setMesneResult(result);
            PermanentEvent event = this.eventOperator.getEvent(eventID);

            // The conversion runs before the group check, so the loaded event's payload is
            // replaced even when no repost follows. A payload that is not a Long throws
            // ClassCastException, which the catch block handles.
            beforeDispatch(event);
            if (null != groupID)
            {
                DrMessage postMessage = new DrMessage("MS_EVENT_DISPATCH", event);
                postMessage.setMode(0);
                if (logger.isDebugEnable())
                {
                    logger.debug("Exit func [onDatarelayMessage]");
                }
                this.messageMulticaster.fireDatarelayMessage(postMessage);
                result.setCode(0);
            }
            else
            {

                if (logger.isWarnEnable())
                {
                    logger.warn("EventRepost Operator is failed with unknown reason !");
                }
                result.setCode(1);
                message.returns();

            }
            return CONTINUE;
        }
        catch (Exception e)
        {
            logger.error("#exception#", e);
            returnMessage(message, 1);
            message.returns();
        }
        return CONTINUE;
    }

    // Replaces the event's timestamp payload with a dispatch payload
    private void beforeDispatch(PermanentEvent event)
    {

        // The payload is unboxed from Long, so a null payload throws as well. For example, an
        // event with ID 42 and payload 1000L ends up with a DispatchPayload holding timestamp 1000
        // and event ID 42.
        long timeSamp = (Long) event.getPayload();
        long eventid = event.getEventID();
        DispatchPayload payload = new DispatchPayload();
        payload.setTimeSamp(timeSamp);
        payload.setEventId(eventid);
        event.setPayload(payload);

    }

    @Override
    public void setConfig(Config config)
    {
        this.config = config;
    }

    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster multicaster)
    {
        this.messageMulticaster = multicaster;
    }

}
