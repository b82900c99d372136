/*
 * Answers "MS_SERVER_SNAPSHOT" with the group objects of this node's own server group, whose ID
 * comes from the "group.id" property rather than from the request. The injected group operator
 * supplies the objects. They are wrapped in a GroupSnapshotResponse, set as the message's result,
 * and then the message is returned. If the lookup throws, the exception is logged and the message
 * is returned with no new result. The config and the group operator must both be set before a
 * message arrives.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.ServerGroupOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.GroupSnapshotResponse;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;

public class ServerSnapshotHandler extends OrderedMessageHandler implements ServerGroupOperatorAware , ConfigAware
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ServerSnapshotHandler.class);

    private GroupOperator groupOperator;

    private Config config;

    public ServerSnapshotHandler()
    {
        registerEventType("MS_SERVER_SNAPSHOT");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append("Received Message from Server ,The MessageType is \'").append(
                    message.getMessageType()).append("\'").toString());
        }
        GroupObject[] objects;
        // The group ID is read outside the try block, so a failure here propagates to the caller.
        // A null ID is passed to the operator without a check.
        String serverGroup = this.config.getSingleProperty("group.id");
        try
        {
            objects = this.groupOperator.getGomponentObjects(serverGroup);

            // A null answer becomes an empty array, so the response carries zero objects rather
            // than null. This matches what ClientSnapshotHandler produces when it finds nothing.
            if (null == objects)
            {
                objects = new GroupObject[0];
            }

            GroupSnapshotResponse response = new GroupSnapshotResponse(objects);
            MessageResult result = new MessageResult();
            result.setPayload(response);
            message.setMesneResult(result);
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
    public void setServerGroupOperator(GroupOperator operator)
    {
        this.groupOperator = operator;
    }

    @Override
    public void setConfig(Config config)
    {
        this.config = config;
    }
}
