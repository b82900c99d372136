/*
 * Turns registration into a subscription request. On each CMT_REGISTER message it reads the
 * subcribe.topic list from config. When that list is non-empty, it fires a new CMT_SUBCRIBE
 * message carrying the topics through the injected multicaster, and SubscribMessageGenerator is
 * registered for that type. It returns CONTINUE whether or not anything was fired.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.client.payload.ClientSubscribeRequest;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

/**
 * <p>
 * SubscribMessageHandler . This used to subscribe to Topic which this client
 * need with this Client's configuration.
 * 
 */
public class SubscribMessageFirer extends OrderedMessageHandler implements DrMessageMulticasterAware,
        ConfigAware {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(SubscribMessageFirer.class);

    /**
     * Injected through setDrMessageMulticaster and used to fire the follow-up message, so it must
     * be set before a CMT_REGISTER arrives.
     */
    private DrMessageMulticaster messageMulticaster;

    private Config config;

    public SubscribMessageFirer() {

        // RegistrMessageGenerator also listens for CMT_REGISTER and sets no order of its own.
        setOrder(10);
        registerEventType(ClientMessageTypes.CMT_REGISTER);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage] ").append(
                    message.getMessageType()).toString());
        }

        ConfigReader read = new ConfigReader(config);
        String[] topics = read.getString("subcribe.topic");

        // With no topics nothing is fired; this is logged as a warning and the message still
        // continues.
        if (null == topics || topics.length == 0) {
            logger.warn("Datarelay SubscribOperator has no topic to subscribe");
            return CONTINUE;
        }

        ClientSubscribeRequest request = new ClientSubscribeRequest(topics);
        // The event carries CMT_SUBCRIBE too: SubscribMessageGenerator reads the event type to
        // accept RC_SUBSCRIBE once the client has subscribed.
        GenericEvent event = new GenericEvent(ClientMessageTypes.CMT_SUBCRIBE, request);

        DrMessage fireMessage = new DrMessage(ClientMessageTypes.CMT_SUBCRIBE, event);
        // Mode 0 and priority -10, compared with -20 for the register message that DrcBootstrap
        // fires.
        fireMessage.setMode(0);
        fireMessage.setPriority(-10);

        this.messageMulticaster.fireDatarelayMessage(fireMessage);

        if (logger.isDebugEnable()) {
            logger.debug("Exit func [onDatarelayMessage] ");
        }
        return CONTINUE;
    }

    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster multicaster) {
        this.messageMulticaster = multicaster;
    }

    @Override
    public void setConfig(Config config) {
        this.config = config;

    }

}
