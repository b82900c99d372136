/*
 * Tells the remote server that a dispatched update has been handled. It takes SC_DISPATCH messages
 * and reads the event id and data from their UpdatePayload. It wraps them with this client's
 * local.id in a COMPLETE_NOTIFY event and posts that through one stub built from all configured
 * remote.address entries. The return value reports how the message ended: CONTINUE after a zero
 * result code, SCHEDULE after a failed post, and COMPLETE when no address is configured.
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
import com.huawei.xtvmw.datarelay.payload.UpdateCompletePayload;
import com.huawei.xtvmw.datarelay.payload.UpdatePayload;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.util.Arrays;

/**
 * <p>
 * Complete Message Handler.
 * 
 */
public class CompleteMessageGenerator extends OrderedMessageHandler implements ConfigAware {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(CompleteMessageGenerator.class);

    /**
     * Set by setConfig; onDatarelayMessage reads local.id and remote.address from it, so it must
     * be set before the first message arrives.
     */
    private Config config = null;

    public CompleteMessageGenerator() {
        registerEventType("SC_DISPATCH");
        setOrder(10);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append(
                    "The MessageType is '").append(message.getMessageType()).append("'").toString());
        }

        // The payload must be an UpdatePayload; any other type throws ClassCastException here,
        // before the try block is entered.
        UpdatePayload updatePayload = (UpdatePayload) message.getEvent().getPayload();
        UpdateCompletePayload updateCompletePayload = new UpdateCompletePayload(
                config.getSingleProperty("local.id"), updatePayload.getEventId(),
                updatePayload.getData());


        GenericEvent event = new GenericEvent("COMPLETE_NOTIFY", updateCompletePayload);
        event.setMode(1);

        String[] remoteUrls = config.getProperty("remote.address");
        // A null or empty address list ends the message with COMPLETE rather than SCHEDULE, after
        // logging an error.
        if (null == remoteUrls || remoteUrls.length == 0) {
            logger.error("in order to notify the server , remote.address must be set ! ");
            return COMPLETE;
        }

        try {
            DatarelayStub stub = new DatarelayStub(remoteUrls);
            Result result = stub.postEvent(event);

            // Only code 0 counts as success; a non-zero code leaves the try and falls through to
            // SCHEDULE, just as an exception does.
            if (result.getCode() == 0) {
                if (logger.isInfoEnable()) {
                    logger.info(new StringBuffer(" Complete Notify Operation to ").append(
                            Arrays.asList(remoteUrls)).append(" succeeded! ").toString());
                }

                if (logger.isDebugEnable()) {
                    logger.debug("Exit func [onDatarelayMessage] ");
                }
                return CONTINUE;
            }

        }
        catch (Exception e) {
            logger.error("#exception#", e);
        }
        if (logger.isWarnEnable()) {
            logger.warn(" Complete Notify Operation is SCHEDULED! ");
        }
        return SCHEDULE;
    }

    @Override
    public void setConfig(Config config) {
        this.config = config;

    }

}
