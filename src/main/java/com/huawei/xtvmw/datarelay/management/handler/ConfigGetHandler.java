/*
 * Answers an "MS_GET_CONFIG" request by reading the named property from the injected Config. The
 * values go into a ConfigGetResponse, which is written with code 0 into the result object the
 * message already holds. This handler neither creates a new result nor calls returns. The config
 * must be set through setConfig before a message arrives, because it is dereferenced directly.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.management.payload.ConfigGetRequest;
import com.huawei.xtvmw.datarelay.management.payload.ConfigGetResponse;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

public class ConfigGetHandler extends OrderedMessageHandler implements ConfigAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(ConfigGetHandler.class);

    private Config config;

    public ConfigGetHandler()
    {
        registerEventType("MS_GET_CONFIG");
    }

    @Override
    public void setConfig(Config config)
    {
        this.config = config;
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append("Received Message from Server ,The MessageType is \'").append(
                    message.getMessageType()).append("\'").toString());
        }

        ConfigGetRequest request = (ConfigGetRequest) message.getEvent().getPayload();
        // The property comes back as a string array, so a multi-valued setting is returned whole.
        // Whatever the config yields for the name is passed through without any check.
        String[] propertyValue = config.getProperty(request.getPeopertyName());
        ConfigGetResponse response = new ConfigGetResponse(propertyValue);
        message.getMesneResult().setPayload(response);
        message.getMesneResult().setCode(0);
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func [onDatarelayMessage]");
        }
        return CONTINUE;
    }

}
