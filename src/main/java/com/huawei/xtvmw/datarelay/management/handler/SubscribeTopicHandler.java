/*
 * Handles "MS_SUBSCRIBE_TOPIC" by turning the request's topics into one SubscriptionObject per
 * topic for the requesting client group. All of them are saved in a single call to the injected
 * subscription operator. On success the message is returned with a new result of code 0. If the
 * save throws, the exception is logged and the message is returned with no new result. The
 * subscription operator starts null and must be set before a message arrives.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.SubscriptionOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.SubscribeRequest;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.SubscriptionObject;

import java.util.ArrayList;
import java.util.List;

public class SubscribeTopicHandler extends OrderedMessageHandler implements SubscriptionOperatorAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(SubscribeTopicHandler.class);

    private SubscriptionOperator subscriptionOperator = null;

    public SubscribeTopicHandler()
    {
        registerEventType("MS_SUBSCRIBE_TOPIC");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append("Received Message from Server ,The MessageType is \'").append(
                    message.getMessageType()).append("\'").toString());
        }
        SubscribeRequest request = (SubscribeRequest) message.getEvent().getPayload();

        SubscriptionObject[] subscriptionObjects;
        List<SubscriptionObject> subsList = new ArrayList<SubscriptionObject>();
        String clientGroup = request.getClientGroup();
        // The objects are built outside the try block, so a null topic array throws
        // NullPointerException to the caller instead of being logged. Duplicate topics are kept:
        // {"news","news"} gives two objects for the same topic and group.
        for (String topic : request.getTopics())
        {
            subsList.add(new SubscriptionObject(topic, clientGroup));
        }
        subscriptionObjects = subsList.toArray(new SubscriptionObject[subsList.size()]);
        try
        {
            // Every subscription goes to the operator in one save call. If that call throws, no
            // code-0 result is attached.
            this.subscriptionOperator.save(subscriptionObjects);

            MessageResult result = new MessageResult();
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
    public void setSubscriptionOperator(SubscriptionOperator operator)
    {
        this.subscriptionOperator = operator;
    }

}
