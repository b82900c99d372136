/*
 * Answers an "MS_CLIENT_SNAPSHOT" request by collecting the group objects of every client group
 * registered under the requested server group. The registration operator supplies the client group
 * IDs, and the group operator supplies each group's objects. The merged array is wrapped in a
 * GroupSnapshotResponse, set as the message's result, and then the message is returned. Both
 * operators are injected through setters and are dereferenced on every message, so they must be
 * set before one arrives. If the lookup throws, the exception is logged and the message is still
 * returned, with no new result attached.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.RegistrationOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.ClientGroupOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.RegistrationOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.ClientSnapshotRequest;
import com.huawei.xtvmw.datarelay.management.payload.GroupSnapshotResponse;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;

import java.util.ArrayList;
import java.util.List;

public class ClientSnapshotHandler extends OrderedMessageHandler implements RegistrationOperatorAware , ClientGroupOperatorAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(ClientSnapshotHandler.class);

    private GroupOperator groupOperator;

    private RegistrationOperator registrationOperator;

    public ClientSnapshotHandler()
    {
        registerEventType("MS_CLIENT_SNAPSHOT");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append("Received Message from Server ,The MessageType is \'").append(
                    message.getMessageType()).append("\'").toString());
        }
        // The payload is cast without a check, so a message of this type must carry a
        // ClientSnapshotRequest. Any other payload throws ClassCastException before the try block,
        // so that exception is not caught here.
        ClientSnapshotRequest request = (ClientSnapshotRequest) message.getEvent().getPayload();
        GroupObject[] objects;
        String serverGroup = request.getServerGroup();
        try
        {
            List<GroupObject> objectList = new ArrayList<GroupObject>();
            // Objects are appended in the order the registration operator returns the group IDs.
            // For group A with 2 objects and group B with 3, the list ends with A's two and then
            // B's three.
            String[] clientGroups = registrationOperator.getRegistedClientGroup(serverGroup);
            for (String groupID : clientGroups)
            {
                objects = groupOperator.getGomponentObjects(groupID);
                // A group whose lookup yields null is skipped, so it adds nothing instead of
                // breaking the loop.
                if (null == objects)
                {
                    continue;
                }
                for (GroupObject object : objects)
                {
                    objectList.add(object);
                }
            }

            // Because the typed array is sized to the list, toArray fills and returns it. An empty
            // list gives a zero-length array, not null.
            GroupObject[] retObjects = objectList.toArray(new GroupObject[objectList.size()]);

            GroupSnapshotResponse response = new GroupSnapshotResponse(retObjects);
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
    public void setCleintGroupOperator(GroupOperator operator)
    {
        this.groupOperator = operator;

    }

    @Override
    public void setRegistrationOperator(RegistrationOperator operator)
    {
        this.registrationOperator = operator;
    }

}
