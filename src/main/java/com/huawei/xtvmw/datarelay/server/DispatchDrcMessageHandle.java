/*
 * Fans a CS_DISPATCHDRC_MESSAGE out to its target groups at order 0. A calculator that the
 * injected provider picks for this message names the group ids, and the sender is answered with 0,
 * or with 1 and COMPLETE on failure. Then one SMT_DISPATCH_DRC_MESSAGE per group is fired through
 * the multicaster, each carrying the same event. The provider and multicaster both come from the
 * setters and must be set first.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;
import com.huawei.xtvmw.datarelay.server.caster.BroadCastorCalculator;
import com.huawei.xtvmw.datarelay.server.caster.CalculatorProvider;
import com.huawei.xtvmw.datarelay.server.caster.CalculatorProviderAware;

public class DispatchDrcMessageHandle extends OrderedMessageHandler
    implements CalculatorProviderAware, DrMessageMulticasterAware
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DispatchMessageHandler.class);

    private CalculatorProvider provider;
    private DrMessageMulticaster multiCaster;

    public DispatchDrcMessageHandle()
    {
        registerEventType("CS_DISPATCHDRC_MESSAGE");
        setOrder(0);
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        String[] groupIds = new String[0];

        PreservableEvent event = message.getEvent();

        if (logger.isDebugEnable()) {
            logger.debug(
                    new StringBuffer().append(" Entre func [DispatchDrcMessageHandle.onDatarelayMessage] ")
                            .append("The MessageType is '").append(message.getMessageType()).append("';")
                            .append("The event topic is '").append(event.getTopic()).append("'").toString());
        }
        // This lookup sits outside the try, so an exception from the provider leaves the method
        // without answering the sender.
        BroadCastorCalculator BroadCaster = this.provider.getBroadcaster(message);

        try {
            groupIds = BroadCaster.getBroadCasterByType(message);
            // An empty or null result is only logged. The sender still gets 0, no inner message is
            // fired and the method returns CONTINUE.
            if ((null == groupIds) || (groupIds.length == 0)) {
                logger.error(new StringBuffer().append("No Ddrc Subscriber this Topic").append(message.getEvent().getTopic()).toString());
            }

            // The answer is sent before the inner messages are fired, so the sender hears 0 even
            // if a fire below throws.
            returnMessage(message, 0);
        } catch (Exception e) {
            returnMessage(message, 1);
            logger.error("#exception#", e);
            return COMPLETE;
        }

        if ((null != groupIds) && (groupIds.length > 0))
        {
            for (String groupId : groupIds)
            {
                // Each group gets its own message object, and all of them share one event. For
                // groups {"a","b"}, two messages are fired, targeted at "a" and "b", each in mode
                // 0 with priority -20.
                DrMessage innerMessage = new DrMessage("SMT_DISPATCH_DRC_MESSAGE", event);

                innerMessage.setMode(0);
                innerMessage.setTarget(groupId);
                innerMessage.setPriority(-20);

                this.multiCaster.fireDatarelayMessage(innerMessage);
            }
        }

        if (logger.isDebugEnable()) {
            logger.debug("Exit func [DispatchDrcMessageHandle.onDatarelayMessage]");
        }
        return CONTINUE;
    }

    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster)
    {
        this.multiCaster = messageMulticaster;
    }

    @Override
    public void setBroadcasterProvider(CalculatorProvider defaultProvider)
    {
        this.provider = defaultProvider;
    }
}
