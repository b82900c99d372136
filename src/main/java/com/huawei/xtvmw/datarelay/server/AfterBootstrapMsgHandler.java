/*
 * Handles bootstrap and dispatch-verification messages. For each stored event attached under
 * "dispatch-events", it wraps the event's timestamp payload in a DispatchPayload that also carries
 * the event ID. It then fires the event as an SMI_BOOTSTRAP_DISPATCH message through the
 * multicaster. It runs at order 10 and always returns CONTINUE, so later handlers still see the
 * original message. setDrMessageMulticaster must be called before messages arrive.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;

class AfterBootstrapMsgHandler extends OrderedMessageHandler implements
        DrMessageMulticasterAware
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(AfterBootstrapMsgHandler.class);
    
    private DrMessageMulticaster multicaster;
    
    public AfterBootstrapMsgHandler()
    {
        registerEventType("SMT_BOOTSTRAP");
        registerEventType("SMT_DISPATCH_VERIFICATION");
        setOrder(10);
    }

    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append(
                    "The MessageType is '").append(message.getMessageType()).append("'").toString());
        }

        // A missing attribute or an empty array skips dispatch but still continues the handler
        // chain.
        PermanentEvent[] events = (PermanentEvent[])message.getAttribute("dispatch-events");

        if (null != events && events.length > 0)
        {
            for (PermanentEvent event : events)
            {
                beforeDispatch(event);
                DrMessage dispatchMsg = new DrMessage("SMI_BOOTSTRAP_DISPATCH", event);
                // Each event is sent with mode 0.
                dispatchMsg.setMode(0);
                multicaster.fireDatarelayMessage(dispatchMsg);
            }
            if (logger.isInfoEnable())
            {
                logger.info(new StringBuffer().append("The MessageType is '").append(
                        message.getMessageType()).append("'.").append(
                        "And DispatchedEvent size is '").append(events.length).append("'").toString());
            }
        }
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Exit func [onDatarelayMessage] ").toString());
        }
        return CONTINUE;
    }
    
    /**
     * Precondition: the payload must be a Long timestamp, or the cast throws. After this call, the
     * payload is a DispatchPayload holding that timestamp and the event's own ID.
     */
    private void beforeDispatch(PermanentEvent event)
    {
        long timeSamp = ((Long)event.getPayload()).longValue();
        long eventid =  event.getEventID();
        DispatchPayload dispatchPayload = new DispatchPayload();
        dispatchPayload.setTimeSamp(timeSamp);
        dispatchPayload.setEventId(eventid);
        event.setPayload(dispatchPayload);
    }

    public void setDrMessageMulticaster(DrMessageMulticaster multicaster)
    {
        this.multicaster = multicaster;
        
    }
}
