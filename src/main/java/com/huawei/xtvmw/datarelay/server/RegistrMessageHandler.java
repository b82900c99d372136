/*
 * Handles registration messages by checking a register payload, filling in a missing client id or
 * group id, and storing a group record and a registration record only when the client id, group id
 * and notice URL are all non-blank. onDatarelayMessage passes control to onDatarelayPayload, which
 * copies the incoming fields and then runs parameterCheck, which may change the payload. It then
 * ends in one of three ways: saved with code 0, filled in but not saved with code 0, or rejected
 * with code 1 carrying the copy. The config, both operators and the namespace provider are used
 * without null checks, so they must be injected through the setters before a message arrives.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.RegistrationOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.ClientGroupOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.RegistrationOperatorAware;
import com.huawei.xtvmw.datarelay.engine.NameSapceService;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.RegistrePayload;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;
import com.huawei.xtvmw.datarelay.permanent.RegistrationObject;
import com.huawei.xtvmw.datarelay.service.WatchdogService;

/**
 * <p>Description: 该类是实现注册信息的消息事件接口 </p>
 */
//CHECKSTYLE:OFF
final class RegistrMessageHandler extends OrderedMessageHandler implements ConfigAware, ClientGroupOperatorAware, RegistrationOperatorAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(RegistrMessageHandler.class);


    private RegistrationOperator registrationOpetator;

    private GroupOperator groupOperator;

    private NameSapceService nameSpaceProvider;

    private Config config;

    public RegistrMessageHandler()
    {
        // Binds this handler to messages whose event type is "REGISTER", through the inherited
        // registration.
        registerEventType("REGISTER");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        // Every exception, including a payload that is not a RegistrePayload, is logged here
        // and 0 is returned with a failure result (code 1) attached to the message.
        try
        {
            return onDatarelayPayload(message);

        }
        catch (Exception e)
        {
            logger.error("#exception#", e);
            setMessageResult(message, null, 1);
            return CONTINUE;
        }
    }

    private int onDatarelayPayload(DrMessage drMessage)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append("The MessageType is '").append(drMessage.getMessageType())
                    .append("'").toString());
        }
        RegistrePayload load = (RegistrePayload) drMessage.getEvent().getPayload();
        // Copy taken before parameterCheck, which can overwrite the client id, group id and status
        // on load. Failure results carry this copy, so the caller gets back the values it sent
        // rather than the filled-in ones.
        RegistrePayload originalLoad = new RegistrePayload();
        originalLoad.setDrcId(load.getDrcId());
        originalLoad.setGroupId(load.getGroupId());
        originalLoad.setNoticeUrl(load.getNoticeUrl());
        if (parameterCheck(load))
        {
            try
            {
                // Both records are saved before any result is attached; if either save throws, the
                // catch below reports code 1 with the copy instead.
                saveRegistreRelation(load);
                setMessageResult(drMessage, load, 0);
                // The status is set after setMessageResult has been given this same payload
                // object.
                load.setStatus(RegistrePayload.REGISTRINGED);
                // The watchdog is looked up by name on each successful registration; when the
                // lookup gives null, the registration still counts as a success, but no watchdog
                // is started.
                WatchdogService service = (WatchdogService) ServiceServer.getInstance("datarelay.WatchdogService");
                // removeActiveUrls runs whether or not the watchdog service was found.
                ActiveUrlProvider.getActiveUrlProvider().removeActiveUrls();
                if (null != service)
                {
                    service.start(load.getGroupId());
                    if (logger.isInfoEnable())
                    {
                        logger.info(new StringBuffer().append("WatchdogService is being started !").toString());
                    }
                }
                return 0;
            }
            catch (Exception e)
            {
                logger.error("#exception#", e);
                setMessageResult(drMessage, originalLoad, 1);
                return 0;
            }

        }
        else
        {
            // parameterCheck returns false either after filling in a missing id, where status
            // becomes REGISTRING, or for a blank notice URL, where status stays as received.
            // Example: drcId "" and groupId "" give a drcId from the namespace of the notice URL
            // and a groupId equal to it, and the filled payload is returned with code 0 while
            // nothing is stored.
            if (load.getStatus() == RegistrePayload.REGISTRING)
            {
                setMessageResult(drMessage, load, 0);
                return 0;
            }
            else
            {
                // Reached for a blank notice URL when both ids are present, unless the incoming
                // status already equals REGISTRING.
                setMessageResult(drMessage, originalLoad, 1);
                return 0;
            }
        }
    }

    private void saveRegistreRelation(RegistrePayload load) throws Exception
    {
        // The group record ties the group id to the client id and the notice URL; the registration
        // record pairs this server's configured "group.id" with the client's group id.
        GroupObject groupObject = new GroupObject(load.getGroupId(), load.getDrcId(), load.getNoticeUrl());
        RegistrationObject object = new RegistrationObject(config.getSingleProperty("group.id"), load.getGroupId());
        // The group is saved before the registration, and the registration entry in
        // ActiveUrlProvider is removed only after both saves return.
        groupOperator.save(groupObject);
        registrationOpetator.save(object);
        ActiveUrlProvider.getActiveUrlProvider().removeRegistion();

    }

    /**
     * Does nothing for a null message; otherwise it attaches a new MessageResult holding the code,
     * the payload and the event id. This handler uses code 0 for success and 1 for failure.
     */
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

    @Override
    public int getOrder()
    {
        // Returns the largest int as this handler's order value.
        return Integer.MAX_VALUE;
    }

    /**
     * 校验请求消息的一些参数
     * @param payLoad 注册消息载荷
     * @return boolean值
     */
    private boolean parameterCheck(RegistrePayload payLoad)
    {
        // Checks the client id, then the group id, then the notice URL, and returns at the first
        // problem; blank means null or only whitespace. A blank client id is replaced by the
        // namespace that nameSpaceProvider gives for the notice URL, and a blank group id is then
        // set to that value; a blank group id alone is set to the client id. Both fill-in cases
        // set status REGISTRING and return false, so the notice URL is not checked in those cases.
        String drcId = payLoad.getDrcId();
        String drcGroupId = payLoad.getGroupId();
        if (null == drcId || drcId.trim().length() == 0)
        {
            if (logger.isInfoEnable())
            {
                logger.info(new StringBuffer().append("Registre params [").append(drcId).append(" is Empty").toString());
            }
            drcId = nameSpaceProvider.getNameSpace(payLoad.getNoticeUrl());
            payLoad.setDrcId(drcId);
            if (null == payLoad.getGroupId() || payLoad.getGroupId().trim().length() == 0)
            {
                if (logger.isInfoEnable())
                {
                    logger.info(new StringBuffer().append("Registre params [").append("GoupId").append(" is Empty").append("Now is setting...")
                            .toString());
                }
                payLoad.setGroupId(drcId);
            }
            payLoad.setStatus(RegistrePayload.REGISTRING);
            return false;
        }
        else if (null == drcGroupId || drcGroupId.trim().length() == 0)
        {
            if (logger.isInfoEnable())
            {
                logger.info(new StringBuffer().append("Registre params [").append(drcGroupId).append("] is Empty").append("Now is setting...")
                        .toString());
            }
            // The client id is non-blank here, so the group id becomes a copy of it; for example,
            // drcId "c1" with no group id gives group id "c1".
            drcGroupId = payLoad.getDrcId();
            payLoad.setGroupId(drcGroupId);
            payLoad.setStatus(RegistrePayload.REGISTRING);
            return false;
        }
        String noticeUrl = payLoad.getNoticeUrl();
        if (null == noticeUrl || noticeUrl.trim().length() == 0)
        {
            if (logger.isWarnEnable())
            {
                logger.warn(new StringBuffer().append("Registre params [").append(noticeUrl).append("] is Empty").toString());
            }
            // Status is left unchanged here, which is how onDatarelayPayload tells this case apart
            // from the fill-in cases.
            return false;
        }
        return true;
    }

    public RegistrationOperator getRegistrationOpetator()
    {
        return registrationOpetator;
    }

    public void setConfig(Config config)
    {
        this.config = config;
    }

    @Override
    public void setCleintGroupOperator(GroupOperator operator)
    {
        groupOperator = operator;
    }

    @Override
    public void setRegistrationOperator(RegistrationOperator operator)
    {
        registrationOpetator = operator;
    }

    public NameSapceService getNameSpaceProvider()
    {
        return nameSpaceProvider;
    }

    public void setNameSpaceProvider(NameSapceService nameSpaceProvider)
    {
        this.nameSpaceProvider = nameSpaceProvider;
    }

}
//CHECKSTYLE:ON
