/*
 * Dispatches CS_DISPATCH, SMI_BOOTSTRAP_DISPATCH and MS_EVENT_DISPATCH messages at order 10. It
 * stamps the event with the local server id and asks a provider-chosen calculator for the target
 * group ids. It then records a task count for those groups in ActiveUrlProvider and a rate entry
 * in VasRateStatisitc, answers the sender, and fires one SMT_DISPATCH per group through the
 * multicaster. The config, provider and multicaster come in through the setters and must be set
 * before the first message. Any exception before the fan-out answers 1 and returns COMPLETE.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;
import com.huawei.xtvmw.datarelay.server.caster.BroadCastorCalculator;
import com.huawei.xtvmw.datarelay.server.caster.CalculatorProvider;
import com.huawei.xtvmw.datarelay.server.caster.CalculatorProviderAware;
import com.huawei.xtvmw.datarelay.server.vas.VasRateStatisitc;

class DispatchMessageHandler extends OrderedMessageHandler
    implements CalculatorProviderAware, DrMessageMulticasterAware, ConfigAware, TaskOperatorAware
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DispatchMessageHandler.class);

    private CalculatorProvider provider;
    private DrMessageMulticaster multiCaster;
    private Config config;

    private TaskOperator taskOperator;

    public DispatchMessageHandler()
    {
        registerEventType("CS_DISPATCH");
        registerEventType("SMI_BOOTSTRAP_DISPATCH");
        registerEventType("MS_EVENT_DISPATCH");
        setOrder(10);
    }

    @Override
    public void setBroadcasterProvider(CalculatorProvider defaultProvider)
    {
        this.provider = defaultProvider;
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable()) {
            logger.debug(
                    new StringBuffer().append(" Entre func [onDatarelayMessage] ").append("The MessageType is '").append(message.getMessageType()).append("'").toString());
        }

        String[] groupIds = new String[0];

        PreservableEvent event = message.getEvent();
        try {
            // The id is written into the event itself, so every inner message built below carries
            // it.
            event.setServerID(this.config.getSingleProperty("local.id"));

            BroadCastorCalculator broadCaster = this.provider.getBroadcaster(message);
            groupIds = broadCaster.getBroadCasterByType(message);
            if ((null == groupIds) || (groupIds.length == 0)) {
                logger.error(new StringBuffer().append("No Ddrc Subscriber this Topic").append(message.getEvent().getTopic()).toString());
            }

            if ((null != groupIds) && (groupIds.length > 0)) {
                // This runs only for a non-empty group list. With no groups, nothing is counted or
                // recorded, and the sender still gets 0.
                boolean isOk = ActiveUrlProvider.getActiveUrlProvider().saveTaskCount(event, groupIds);

                // The rate entry is saved before isOk is checked, so it is recorded even when the
                // task count save fails.
                VasRateStatisitc.getInstance().saveRateEvent(event);

                // A failed save answers the sender with 1 and returns 1 without firing any
                // inner messages.
                if (!isOk) {
                    returnMessage(message, 1);
                    return COMPLETE;
                }
            }
            // A null or empty group list also reaches this line. The answer is sent before any
            // inner message is fired.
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
                // For example, groups {"g1","g2"} produce two SMT_DISPATCH messages that share the
                // stamped event, one targeted at each group, both in mode 0.
                DrMessage innerMessage = new DrMessage("SMT_DISPATCH", event);

                innerMessage.setMode(0);
                innerMessage.setTarget(groupId);
                // Only CS_DISPATCH, matched without regard to case, sets priority -20. The other
                // two types keep whatever priority the DrMessage constructor gives.
                if (message.getMessageType().equalsIgnoreCase("CS_DISPATCH"))
                {
                    innerMessage.setPriority(-20);
                }

                this.multiCaster.fireDatarelayMessage(innerMessage);
            }
        }

        if (logger.isDebugEnable()) {
            logger.debug("Exit func [onDatarelayMessage]");
        }
        return CONTINUE;
    }

    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster)
    {
        this.multiCaster = messageMulticaster;
    }

    public void setConfig(Config myConfig)
    {
        this.config = myConfig;
    }

    @Override
    public void setTaskOperator(TaskOperator operator)
    {
        this.taskOperator = operator;
    }
}
