/*
 * Runs once per SMT_BOOTSTRAP message to bring the server into its group. It saves the local id
 * under the configured group through the group operator, starts the watchdog for each client group
 * registered to that group, then loads the events stored for the local id and attaches them to the
 * message as "dispatch-events". The config and operators come in through the setters and must be
 * set before the first message, because every step reads them. A failed group save ends the
 * process, any later failure returns SCHEDULE, and success returns CONTINUE.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.RegistrationOperator;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.EventOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.RegistrationOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.ServerGroupOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;
import com.huawei.xtvmw.datarelay.service.WatchdogService;

class BootstrapMessageHandler extends OrderedMessageHandler
        implements ServerGroupOperatorAware, ConfigAware, EventOperatorAware, RegistrationOperatorAware, TaskOperatorAware {
    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(BootstrapMessageHandler.class);

    private GroupOperator groupOperator = null;
    private EventOperator eventOperator = null;
    private Config config;
    private RegistrationOperator registrationOperator;
    private TaskOperator taskOperator;

    public BootstrapMessageHandler() {
        registerEventType("SMT_BOOTSTRAP");
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(
                    new StringBuffer().append(" Entre func [onDatarelayMessage] ")
                            .append("The MessageType is '").append(message.getMessageType()).append("'").toString());
        }
        // Both ids are read from config on each call. local.id is read again below to choose which
        // stored events to load.
        String drsId = config.getSingleProperty("local.id");
        String drsGroupId = config.getSingleProperty("group.id");
        try {
            this.groupOperator.save(new GroupObject(drsGroupId, drsId));
        } catch (Exception e) {
            logger.error("Drs start failed !!!!", e);
            // Runtime.exit does not return, so a failed save stops the JVM with status -1, and
            // none of the registration, watchdog or event steps run.
            Runtime.getRuntime().exit(-1);
        }
        try {
            // A null array throws at its first use below, in either the log or the loop, and the
            // catch turns that into SCHEDULE. An empty array starts no watchdogs and still reaches
            // the event load.
            String[] registedClientGroup = this.registrationOperator.getRegistedClientGroup(drsGroupId);
            if (logger.isInfoEnable()) {
                logger.info(new StringBuffer().append(drsGroupId).append(" registed ").append(registedClientGroup.length).append(" datarelayClient").toString());
            }
            WatchdogService service = (WatchdogService) ServiceServer.getInstance("datarelay.WatchdogService");
            // A missing service is only logged. The loop then skips every start, but the events
            // are still loaded and the method can still return CONTINUE.
            if (null == service) {
                logger.error(new StringBuffer().append("WatchdogService can not be null").toString());
            }
            for (String clientGroupId : registedClientGroup) {
                if (null != service) {
                    service.start(clientGroupId);
                    if (logger.isInfoEnable()) {
                        logger.info(new StringBuffer().append("HeartBeaten is ready to !").append(clientGroupId).toString());
                    }
                }
            }
            if (logger.isInfoEnable()) {
                logger.info(new StringBuffer().append("DatarelayServer is ready to work !").toString());
            }
            PermanentEvent[] events = eventOperator.getEvents(config.getSingleProperty("local.id"));
            // The events travel on the message itself under "dispatch-events". If getEvents
            // throws, the attribute is left unset and the method returns SCHEDULE.
            message.setAttribute("dispatch-events", events);
        } catch (Exception e1) {
            logger.error("#exception#", e1);
            return SCHEDULE;
        }
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Exit func [onDatarelayMessage] ").toString());
        }
        return CONTINUE;
    }

    @Override
    public void setServerGroupOperator(GroupOperator aGroupOperator) {
        this.groupOperator = aGroupOperator;
    }

    public void setConfig(Config myConfig) {
        this.config = myConfig;
    }

    @Override
    public void setEventOperator(EventOperator myEventOperator) {
        this.eventOperator = myEventOperator;
    }

    @Override
    public void setRegistrationOperator(RegistrationOperator operator) {
        this.registrationOperator = operator;
    }

    @Override
    public void setTaskOperator(TaskOperator operator) {
        this.taskOperator = operator;
    }
}
