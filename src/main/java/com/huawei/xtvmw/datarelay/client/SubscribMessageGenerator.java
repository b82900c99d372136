/*
 * Sends this client's topic subscription to the remote servers and holds back remote subscribe
 * requests until that has happened. It takes CMT_SUBCRIBE messages from SubscribMessageFirer,
 * which also set the registered flag, and RC_SUBSCRIBE messages, which are refused with code 1
 * until that flag is set. Both carry a ClientSubscribeRequest whose topics go out with local.id as
 * a SUBSCRIBE event to the configured remote.address entries. The outcome is written into the
 * message's mesne result: code 0 on success or when there are no topics, and code 1 on refusal or
 * failure.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.client.payload.ClientSubscribeRequest;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.SubscribePayload;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

/**
 * <p>
 * SubscribMessageGenerator . This used to subscribe to Topic which this client
 * need with this Client's configuration.
 * 
 */
public class SubscribMessageGenerator extends OrderedMessageHandler implements ConfigAware {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(SubscribMessageGenerator.class);

    private Config config;

    /**
     * Lock shared by the flag check and the flag set.
     */
    private Object syncObj = new Object();

    /**
     * Becomes true on a CMT_SUBCRIBE message and is never reset by this class.
     */
    private volatile boolean registered = false;

    public SubscribMessageGenerator() {
        registerEventType(ClientMessageTypes.CMT_SUBCRIBE, "RC_SUBSCRIBE");
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage] ").append(
                    message.getMessageType()).toString());
        }

        // remote subscribe requests are rejected until the client itself has subscribed
        if ("RC_SUBSCRIBE".equals(message.getEvent().getType())) {
            synchronized (syncObj) {
                if (!registered) {
                    message.getMesneResult().setCode(1);
                    // A refusal returns COMPLETE without calling message.returns(), unlike the
                    // success and failure paths below.
                    return COMPLETE;
                }
            }
        }
        else if (ClientMessageTypes.CMT_SUBCRIBE.equals(message.getEvent().getType())) {
            synchronized (syncObj) {
                registered = true;
            }
        }

        String[] remoteList = getRemoteAddress();
        ConfigReader read = new ConfigReader(config);

        String drcId = read.getString("local.id", null);
        // A missing local.id is only logged; the subscription is still sent with a null id.
        if (null == drcId) {
            logger.error("Local.id is must be setFor SubscribMessageGenerotor");
        }

        // The payload must be a ClientSubscribeRequest for both message types, or this cast throws
        // before the try block.
        ClientSubscribeRequest request = (ClientSubscribeRequest) (message.getEvent().getPayload());
        String[] topics = request.getTopics();
        if (null == topics || topics.length == 0) {
            // An empty topic list counts as success and the server is not contacted.
            message.getMesneResult().setCode(0);
            return CONTINUE;
        }

        SubscribePayload payLoad = new SubscribePayload(drcId, topics);
        GenericEvent event = new GenericEvent("SUBSCRIBE", payLoad);
        event.setMode(1);

        DatarelayStub stub = null;
        try {
            stub = new DatarelayStub(remoteList);
            Result result = stub.postEvent(event);

            if (0 == result.getCode()) {
                if (logger.isInfoEnable()) {
                    // Only the first address is logged, although the stub was given the whole
                    // array.
                    logger.info(new StringBuffer().append("Subscribe to Server  ")
                            .append(remoteList[0]).append(" is ok !").toString());
                }
                if (logger.isDebugEnable()) {
                    logger.debug("Exit func [onDatarelayMessage] ");
                }
                message.getMesneResult().setCode(0);
                message.returns();
                return CONTINUE;
            }
        }
        catch (Exception e) {
            logger.error("#exception#", e);
        }

        if (logger.isWarnEnable()) {
            logger.warn("Subscribe Operator is SCHEDULED");
        }
        // A non-zero result code and an exception both end here, with code 1 and SCHEDULE.
        message.getMesneResult().setCode(1);
        message.returns();
        return SCHEDULE;

    }

    @Override
    public void setConfig(Config config) {
        this.config = config;

    }

    /**
     * Returns the configured array unchanged; a null or empty array is passed straight to the
     * stub.
     */
    protected String[] getRemoteAddress() {
        return config.getProperty("remote.address");
    }
}
