/*
 * Handles SMT_DISPATCH messages at order 20. It looks up the client groups subscribed to the
 * event's topic through the shared ActiveUrlProvider, which also fills that cache. It uses the
 * result only for a debug log. Lookup failures are logged by message only, and the handler always
 * returns CONTINUE.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

public class AfterLaskInngerHandler extends OrderedMessageHandler
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(AfterLaskInngerHandler.class);

    public AfterLaskInngerHandler()
    {
        setOrder(20);
        registerEventType("SMT_DISPATCH");
    }

    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append(
                    "The MessageType is '").append(message.getMessageType()).append("'").toString());
        }
        String topic = message.getEvent().getTopic();
        String[] groupIds = null;
        try
        {
            // This uses the static accessor, so it reaches whichever instance afterPropertiesSet
            // installed.
            groupIds = ActiveUrlProvider.getActiveUrlProvider().getSubscription(topic);
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
        }
        if (null != groupIds && groupIds.length > 0)
        {
            if (logger.isDebugEnable())
            {
                logger.debug(new StringBuffer().append(" find subscription ").append(
                        groupIds.length).toString());
            }
        }
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Exit func [onDatarelayMessage] ").toString());
        }
        return CONTINUE;
    }

}
