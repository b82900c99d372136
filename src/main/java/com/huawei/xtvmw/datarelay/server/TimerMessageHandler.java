/*
 * Handles "RC_CRAWER" messages by asking the event operator to clear events, using the timestamp
 * from an EventClearRequest payload. The outcome is reported through returnMessage, with code 0 on
 * success and 1 on failure, and the method returns COMPLETE in both cases. The event operator is
 * injected through setEventOperator.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.EventOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.EventClearRequest;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

/**
 * <p>Description: 该类实现处理清理过期事件的处理接口 </p>
 */
//CHECKSTYLE OFF
class TimerMessageHandler extends OrderedMessageHandler implements EventOperatorAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(TimerMessageHandler.class);

    private EventOperator eventOperator;

    public TimerMessageHandler()
    {
        registerEventType("RC_CRAWER");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func[onDatarelayMessage]");
        }
        EventClearRequest eventClearRequest = null;
        Object obj = message.getEvent().getPayload();
        // A missing payload or a payload of another type is not treated as an error; the timestamp
        // falls back to 0.
        if (null != obj && obj instanceof EventClearRequest)
        {
            eventClearRequest = (EventClearRequest) obj;
        }
        long timeSamp = null == eventClearRequest ? 0 : eventClearRequest.getTimeSamp();
        try
        {
            // Example: a request with timestamp 1500 calls clearExtraEvent(1500), while a payload
            // of another type calls clearExtraEvent(0).
            eventOperator.clearExtraEvent(timeSamp);
            returnMessage(message, 0);
            if (logger.isInfoEnable())
            {
                logger.info(new StringBuffer().append("ClearExtraEvent Operator is ended with the TimeSamp ").append(timeSamp).toString());
            }

        }
        catch (Exception e)
        {
            logger.error("#exception#", e);
            returnMessage(message, 1);
        }
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func[onDatarelayMessage]");
        }
        // Returned whether the clear succeeded or threw.
        return COMPLETE;
    }

    @Override
    public void setEventOperator(EventOperator operator)
    {
        this.eventOperator = operator;

    }
}
// CHECKSTYLE ON
