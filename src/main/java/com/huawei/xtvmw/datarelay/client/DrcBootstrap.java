/*
 * Starts and stops the data relay client as a lifecycle bean. On start it checks
 * repository.init.iscenter, and unless that is false it marks itself running, registers a JVM
 * shutdown hook on the application context and fires a CMT_REGISTER message through the injected
 * multicaster. On stop it fires CMT_LOGOUT and clears the running flag. Both methods are
 * synchronized, and the multicaster must be injected before either of them runs.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.springextension.XtvLifecycle;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.Ordered;

public class DrcBootstrap implements XtvLifecycle, DrMessageMulticasterAware,
        ApplicationContextAware, Ordered, ConfigAware {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(DrcBootstrap.class);

    /**
     * Injected through setDrMessageMulticaster; start and stop both dereference it.
     */
    private DrMessageMulticaster messageMulticaster;

    /**
     * Stays null unless the injected context is a ConfigurableApplicationContext, and in that case
     * no shutdown hook is registered.
     */
    private ConfigurableApplicationContext context = null;

    /**
     * Volatile so that isRunning sees the latest value without taking the monitor that start and
     * stop hold.
     */
    private volatile boolean running = false;

    /**
     * Lets registerShutdownHook add at most one hook, even after a stop and a second start.
     */
    private boolean hookRegistered = false;

    private int order = 0;

    private ConfigReader cfg = null;

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public synchronized void start() {
        if (logger.isDebugEnable()) {
            logger.debug(" Entre func [start] ");
        }
        if(cfg != null) {
            System.out.println("begin start "+cfg.getBoolean("repository.init.iscenter", true));
            // The flag defaults to true, so a missing key still starts the client; only an
            // explicit false returns early, and running then stays false.
            if(!cfg.getBoolean("repository.init.iscenter", true)) {
                logger.error("now we don't need start drc in edge");
                return;
            }
        }
        else {
            // Without a config the check is skipped and startup goes on as if the flag were true.
            System.out.println("config is null");
            logger.error("now we cannot get config");
        }
        // A second start while running fires nothing, so registration is sent once per start/stop
        // cycle.
        if (!running) {
            running = true;
            registerShutdownHook();

            GenericEvent event = new GenericEvent(ClientMessageTypes.CMT_REGISTER, null);
            DrMessage message = new DrMessage(ClientMessageTypes.CMT_REGISTER, event);
            message.setMode(0);
            message.setPriority(-20);

            if (logger.isInfoEnable()) {
                logger.info(new StringBuffer().append("Beginning to registering...").append(
                        StringUtil.toString(message)).toString());
            }
            this.messageMulticaster.fireDatarelayMessage(message);
        }
        if (logger.isDebugEnable()) {
            logger.debug(" Exit func [start]");
        }
    }

    @Override
    public synchronized void stop() {
        if (logger.isDebugEnable()) {
            logger.debug(" Entre func [stop] ");
        }
        // The logout is fired whether or not start ran, including when start returned early for an
        // edge node.
        GenericEvent event = new GenericEvent(null, null);
        DrMessage message = new DrMessage(ClientMessageTypes.CMT_LOGOUT, event);
        message.setMode(1);
        this.messageMulticaster.fireDatarelayMessage(message);

        running = false;
        if (logger.isDebugEnable()) {
            logger.debug(" Exit func [stop] ");
        }
    }

    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster multicaster) {
        this.messageMulticaster = multicaster;
    }

    protected void registerShutdownHook() {
        // The hook calls context.stop() at JVM exit; the flag keeps a restart from adding a second
        // hook that would stop the context again.
        if (null != this.context && !this.hookRegistered) {
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    context.stop();
                }
            });
            hookRegistered = true;
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {

        if (applicationContext instanceof ConfigurableApplicationContext) {
            this.context = (ConfigurableApplicationContext) applicationContext;
        }
    }

    @Override
    public int getOrder() {

        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Standalone entry point: loads the client wiring from the classpath XML and starts that
     * context.
     */
    public static void main(final String[] args) throws Exception {

        ConfigurableApplicationContext clientContext = new ClassPathXmlApplicationContext(
                new String[] {"com/huawei/xtvmw/datarelay/client/datarelay-client.xml"});
        clientContext.start();

    }

    @Override
    public void setConfig(Config config) {
        // Wrapped in a ConfigReader so that start can read a boolean with a default.
        cfg = new ConfigReader(config);
        
    }

}
