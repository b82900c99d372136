/*
 * Tells the remote server that this client is leaving. It takes CMT_LOGOUT messages, wraps the
 * configured local.id in a LOGOUT event and posts it through one stub built from all
 * remote.address entries. A failure to reach the server is only logged, and the handler returns
 * CONTINUE either way, so logout never returns SCHEDULE.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.LogoutPayload;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.util.Arrays;

import org.springframework.util.Assert;

/**
 * <p>
 * Logout Message Handler.
 * 
 */
public class LogoutMessageGenerator extends OrderedMessageHandler implements ConfigAware {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(LogoutMessageGenerator.class);

    /**
     * Set by setConfig before any message arrives; both keys are read from it on every call.
     */
    private Config config = null;

    public LogoutMessageGenerator() {
        registerEventType(ClientMessageTypes.CMT_LOGOUT);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append(
                    "The MessageType is '").append(message.getMessageType()).append("'").toString());
        }

        String drcId = config.getSingleProperty("local.id");
        String[] remoteUrls = config.getProperty("remote.address");

        // Spring's Assert throws IllegalArgumentException for a null or empty array; this call
        // sits outside the try, so that exception reaches the caller instead of being logged.
        Assert.notEmpty(remoteUrls, "remote.address must be set !");

        LogoutPayload logoutPayload = new LogoutPayload(drcId);
        GenericEvent event = new GenericEvent("LOGOUT", logoutPayload);
        event.setMode(1);

        try {
            DatarelayStub stub = new DatarelayStub(remoteUrls);
            Result result = stub.postEvent(event);

            // A non-zero code shows only as a missing success log; the return value is CONTINUE in
            // both cases.
            if (result.getCode() == 0 && logger.isInfoEnable()) {
                logger.info(new StringBuffer(" Logout Operation to ").append(
                        Arrays.asList(remoteUrls)).append(" succeeded! ").toString());
            }
        }
        catch (Exception e) {
            logger.error("#exception#", e);
        }

        if (logger.isDebugEnable()) {
            logger.debug(" Exit func [onDatarelayMessage]");
        }
        return CONTINUE;
    }

    @Override
    public void setConfig(Config config) {
        this.config = config;

    }
}
