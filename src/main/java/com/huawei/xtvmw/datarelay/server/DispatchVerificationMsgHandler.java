/*
 * On each SMT_DISPATCH_VERIFICATION message, calls the event operator's delete for the configured
 * group with relay.time as its argument. It drops the ids that delete returns from
 * ActiveUrlProvider and DbExecutorService, then loads the group's events again and attaches them
 * to the message as "dispatch-events". relayTime starts at 12, is loaded from config by
 * afterPropertiesSet and can be replaced at runtime through onRefreshConfig. A static synchronized
 * flag reports whether a delete is running.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.ConfigRefresher;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.EventOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;
import com.huawei.xtvmw.datarelay.service.DbExecutorService;

import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

public class DispatchVerificationMsgHandler extends OrderedMessageHandler
    implements ConfigAware, EventOperatorAware, InitializingBean, ConfigRefresher
{
    public static final int TIMES = 12;
    private static boolean isStart = false;

    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(DispatchVerificationMsgHandler.class);

    private EventOperator eventOperator = null;
    private Config config;
    /**
     * This is the fallback used whenever relay.time is absent from config. It has the same value
     * as TIMES but is a separate field, so a refresh changes it without touching TIMES.
     */
    private Integer relayTime = Integer.valueOf(12);

    public DispatchVerificationMsgHandler() {
        registerEventType("SMT_DISPATCH_VERIFICATION");
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ")
                    .append("The MessageType is '").append(message.getMessageType()).append("'").toString());
        }

        try
        {
            ConfigReader reader = new ConfigReader(this.config);
            // The flag is true only while delete runs. It is reset even if delete throws.
            setStart(true);
            List<String> eventIds;
            try
            {
                // relay.time is read from config on every message, so a configured value takes
                // precedence over relayTime. For example, with no relay.time in config and a
                // refresh to "30", delete is given 30.
                eventIds = this.eventOperator.delete(this.config.getSingleProperty("group.id"), reader.getInt("relay.time", this.relayTime.intValue()));
            } finally {
                setStart(false);
            }
            // If delete returns null, the HashSet constructor throws. The catch then returns
            // COMPLETE before either store is touched or the events are loaded again.
            ActiveUrlProvider.getActiveUrlProvider().removeTimeOutEvent(new HashSet<String>(eventIds));
            DbExecutorService.getInstance().removeTimeOutEvent(eventIds);
            PermanentEvent[] events = this.eventOperator.getEvents(this.config.getSingleProperty("group.id"));
            message.setAttribute("dispatch-events", events);
        } catch (Exception e) {
            logger.error("#exception#", e);
            return COMPLETE;
        }
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Exit func [onDatarelayMessage] ").toString());
        }
        return CONTINUE;
    }

    public void setConfig(Config myConfig) {
        this.config = myConfig;
    }

    @Override
    public void setEventOperator(EventOperator myEventOperator) {
        this.eventOperator = myEventOperator;
    }

    public void afterPropertiesSet() throws Exception {
        ConfigReader read = new ConfigReader(this.config);
        this.relayTime = Integer.valueOf(read.getInt("relay.time", this.relayTime.intValue()));
    }

    public boolean onRefreshConfig(String propertyName, String... propertyValue) {
        try {
            // Any other property name, or an empty value list, returns false. A value that does
            // not parse as an int is logged, leaves relayTime unchanged and also returns false.
            if (("relay.time".equals(propertyName)) && (propertyValue.length > 0)) {
                this.relayTime = Integer.valueOf(Integer.parseInt(propertyValue[0]));
                return true;
            }
        }
        catch (Exception e) {
            logger.error("#exception#", e);
        }

        return false;
    }

    public static synchronized boolean isStart()
    {
        return isStart;
    }

    public static synchronized void setStart(boolean isStart)
    {
        DispatchVerificationMsgHandler.isStart = isStart;
    }
}
