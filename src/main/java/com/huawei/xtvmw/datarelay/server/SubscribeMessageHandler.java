/*
 * Handles subscription messages: when the payload has a non-blank client id and a topic array, it
 * finds the client's group through the group operator and saves one subscription record per topic
 * for that group. onDatarelayMessage copies the payload first, runs onDatarelayPayload, and
 * attaches either code 0 with the payload or code 1 with the copy, returning CONTINUE in both
 * cases. The operators are injected through the setters before messages arrive.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.ClientGroupOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.SubscriptionOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;
import com.huawei.xtvmw.datarelay.payload.SubscribePayload;
import com.huawei.xtvmw.datarelay.permanent.SubscriptionObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Description: 该类是实现响应订阅信息的消息事件接口 </p>
 */
//CHECKSTYLE:OFF
class SubscribeMessageHandler implements DrMessageHandler, ClientGroupOperatorAware, SubscriptionOperatorAware, TaskOperatorAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(SubscribeMessageHandler.class);

    /**
     * Accepted message types; it holds only "SUBSCRIBE", which the constructor adds.
     */
    private final Set<String> subscribeSet = new HashSet<String>();

    private SubscriptionOperator operator;

    private GroupOperator groupOperator;

    private TaskOperator taskOperator;

    public SubscribeMessageHandler()
    {
        subscribeSet.add("SUBSCRIBE");
    }

    @Override
    public Set<String> getAcceptType()
    {
        // Returns the field itself, so a caller that changes the set also changes what this
        // handler accepts.
        return subscribeSet;
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append("The MessageType is '").append(message.getMessageType())
                    .append("'").toString());
        }
        SubscribePayload payload = null;
        if (null != message)
        {

            // The cast throws ClassCastException for a payload of another type, and this method
            // does not catch it.
            payload = (SubscribePayload) message.getEvent().getPayload();
        }
        // The copy holds only the client id and the topic, and is null when the payload is null.
        Object payloadCopy = payLoadClone(payload);
        if (null != payload && onDatarelayPayload(payload))
        {
            setMessageResult(message, payload, 0);
            // Runs only after the subscriptions have been saved and the success result has been
            // attached.
            ActiveUrlProvider.getActiveUrlProvider().removeSubscription();
            if (logger.isInfoEnable())
            {
                logger.info(new StringBuffer().append("clear taskOperator successful").toString());
            }
            if (logger.isDebugEnable())
            {
                logger.debug(new StringBuffer().append("Exit func [onDatarelayMessage] ").toString());
            }
            return CONTINUE;

        }
        else
        {
            if (logger.isInfoEnable())
            {
                logger.info(new StringBuffer().append("Subscribe params is not legal !").toString());
            }
            // Covers a null payload, a missing client id or topic array, and any failure during
            // the save.
            setMessageResult(message, payloadCopy, 1);
            return CONTINUE;
        }

    }

    protected void setMessageResult(DrMessage message, Object load, int code)
    {
        if (null != message)
        {
            MessageResult result = new MessageResult();
            result.setCode(code);
            result.setPayload(load);
            result.setId(message.getEvent().getId());
            message.setMesneResult(result);
        }

    }

    private boolean onDatarelayPayload(SubscribePayload payLoad)
    {
        // Only the array reference is checked, so an empty topic array passes and an empty array
        // is saved.
        if (null == payLoad.getDataRelayClientId() || payLoad.getDataRelayClientId().trim().length() == 0 || null == payLoad.getTopic())
        {
            if (logger.isInfoEnable())
            {
                logger.info(new StringBuffer().append("With SubscribeOperator [").append("ClientId,Topic] can not be null").append(" has successed")
                        .toString());
            }
            return false;
        }
        else
        {
            try
            {
                String drcId = payLoad.getDataRelayClientId();
                // Subscriptions are stored under the client's group id, not under the client id.
                String groupId = groupOperator.getGroupID(drcId);
                String[] topics = payLoad.getTopic();
                List<SubscriptionObject> subcribList = new ArrayList<SubscriptionObject>();
                // Example: client "c1" in group "g1" with topics {"a","b"} gives the records (a,
                // g1) and (b, g1); a repeated topic gives a repeated record.
                for (String topic : topics)
                {
                    subcribList.add(new SubscriptionObject(topic, groupId));
                }
                SubscriptionObject[] subscriptions = subcribList.toArray(new SubscriptionObject[subcribList.size()]);
                // All records go to the operator in a single save call.
                operator.save(subscriptions);
                if (logger.isInfoEnable())
                {
                    logger.info(new StringBuffer().append("SubscribeOperator'DA opeartor is successful").toString());
                }
                return true;
            }
            catch (Exception e)
            {
                // Any exception from the group lookup or the save is logged and returned as false,
                // which onDatarelayMessage turns into code 1.
                logger.error("#exception#", e);
                return false;
            }

        }
    }

    /**
     * Returns null for null or for any object that is not a SubscribePayload; the new payload is
     * given the same topic array through setTopic.
     */
    private Object payLoadClone(Object object)
    {
        if (null != object)
        {
            if (object instanceof SubscribePayload)
            {
                SubscribePayload payload = (SubscribePayload) object;

                SubscribePayload tmpPayLoad = new SubscribePayload();

                tmpPayLoad.setDataRelayClientId(payload.getDataRelayClientId());
                tmpPayLoad.setTopic(payload.getTopic());
                return tmpPayLoad;
            }

        }
        return null;
    }

    public int getOrder()
    {
        // Returns the largest int as the order value.
        return Integer.MAX_VALUE;
    }

    @Override
    public void setCleintGroupOperator(GroupOperator myOperator)
    {
        groupOperator = myOperator;

    }

    @Override
    public void setSubscriptionOperator(SubscriptionOperator myOperator)
    {
        operator = myOperator;
    }

    @Override
    public void setTaskOperator(TaskOperator operator)
    {
        taskOperator = operator;
    }

}
//CHECKSTYLE:ON
