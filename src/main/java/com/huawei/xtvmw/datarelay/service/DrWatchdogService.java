/*
 * Runs a periodic heartbeat for each named group and wakes objects that wait for that group once a
 * heartbeat succeeds. The lifecycle start() reads the pool size, interval and retry count from
 * config and creates the scheduler, so it must run before start(group). start(group) then
 * schedules one WatchdogExecutor per group, bound to that group's activation queue. Each run fires
 * a "heartbeaten" message; a return code of 0 on the payload records the active URL and drains the
 * queue, and any other code clears the URL. keep() fills the queues, and getActiveServiceURL()
 * reads the last URL per group.
 */
package com.huawei.xtvmw.datarelay.service;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.ConfigRefresher;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.springextension.XtvLifecycle;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.payload.HeartbeatData;
import com.huawei.xtvmw.datarelay.utils.ActivateObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.PriorityOrdered;

public class DrWatchdogService implements WatchdogService, InitializingBean, DrMessageMulticasterAware, ConfigAware,
        XtvLifecycle, PriorityOrdered, ConfigRefresher {
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DrWatchdogService.class);
    
    /**
     * Thread count of the scheduler unless the config key "watchdog.core.size" gives a positive
     * value.
     */
    private static final int DEFAULT_CORE_SIZE = 6;
    
    /**
     * Default number of seconds between the end of one heartbeat run and the start of the next.
     */
    private static final int DEFAULT_INTERVAL = 20;
    
    /**
     * Default retry count copied into every heartbeat payload.
     */
    private static final int TIME = 3;
    
    /**
     * A single instance is handed to every executor, so a change made in start() or
     * onRefreshConfig shows up in the next heartbeat of every group.
     */
    private AtomicInteger retryTimes = new AtomicInteger(TIME);
    
    /**
     * A group is in this map exactly while its heartbeat is scheduled; start(group) checks it so
     * that a second call does not schedule the group twice.
     */
    private Map<String, ScheduledFuture> futureMap = new HashMap<String, ScheduledFuture>();
    
    private Map<String, WatchdogExecutor> executorMap = new HashMap<String, WatchdogExecutor>();
    
    /**
     * Per-group waiting queues, created lazily by getExecution; the executor holds the same queue
     * object, so entries added by keep() after scheduling are seen by the next run.
     */
    private Map<String, Queue<ActivateObject<String>>> activationMap = new ConcurrentHashMap<String, Queue<ActivateObject<String>>>();
    
    private int coreSize = DEFAULT_CORE_SIZE;
    
    private ScheduledExecutorService executeService = null;
    
    /**
     * Read only when a group is scheduled, so a new value applies to groups scheduled afterwards,
     * not to futures that already exist.
     */
    private volatile int watchInterval = DEFAULT_INTERVAL;
    
    private DrMessageMulticaster multicaster = null;
    
    private Config config = null;
    
    private volatile boolean running = false;
    
    private int order = 0;
    
    public void setWatchInterval(int watchInterval) {
        this.watchInterval = watchInterval;
    }
    
    public void setCoreSize(int coreSize) {
        this.coreSize = coreSize;
    }
    
    /**
     * Never returns null: an unknown group gets a new empty queue that is stored and returned.
     */
    protected synchronized Queue<ActivateObject<String>> getExecution(String group) {
        Queue<ActivateObject<String>> activationQueue = this.activationMap.get(group);
        if (null == activationQueue) {
            activationQueue = new ConcurrentLinkedQueue<ActivateObject<String>>();
            this.activationMap.put(group, activationQueue);
        }
        return activationQueue;
    }
    
    @Override
    public synchronized void keep(ActivateObject<String> activateObject) {
        Queue<ActivateObject<String>> activationQueue = this
                .getExecution(activateObject.getParameter());
        if (!activationQueue.contains(activateObject)) {
            activationQueue.add(activateObject);
        }
    }
    
    @Override
    public synchronized void start(String group) {
        WatchdogExecutor executor;
        if (!this.executorMap.containsKey(group)) {
            executor = new WatchdogExecutor(group, getExecution(group), this.multicaster,
                    this.retryTimes);
            this.executorMap.put(group, executor);
        } else {
            executor = this.executorMap.get(group);
        }
        
        if (!futureMap.containsKey(group)) {
            ScheduledFuture<?> future = this.executeService.scheduleWithFixedDelay(executor, 0, watchInterval,
                    TimeUnit.SECONDS);
            this.futureMap.put(group, future);
            logger.error(new StringBuffer().append("The DRC GroupID").append(group)
                    .append("'s heartBeaten has started").toString());
        }
    }
    
    @Override
    public synchronized void stop(String group) {
        // cancel(true) may interrupt a run in progress; removing the executor makes
        // getActiveServiceURL return null for this group.
        ScheduledFuture<?> future = this.futureMap.remove(group);
        if (null != future) {
            future.cancel(true);
        }
        this.executorMap.remove(group);
        // Queued waiters are discarded without being notified.
        Queue<ActivateObject<String>> execution = this.getExecution(group);
        if (null != execution) {
            execution.clear();
        }
        logger.warn(new StringBuffer().append("The DRC GroupID").append(group)
                .append("'s heartBeaten has stopped").toString());
    }
    
    @Override
    public String getActiveServiceURL(String group) {
        WatchdogExecutor executor = executorMap.get(group);
        if (null != executor) {
            return executor.getActiveService();
        }
        return null;
    }
    
    /**
     * Returns null until some instance has registered itself under "datarelay.WatchdogService" in
     * afterPropertiesSet.
     */
    public static WatchdogService getInstance() {
        ServiceObject serviceObject = ServiceServer
                .findServiceObject("datarelay.WatchdogService");
        return null == serviceObject ? null : (WatchdogService) serviceObject
                .getInstance();
    }
    
    protected void registerService() {
        ServiceServer.registerService("datarelay.WatchdogService", new ServiceObject(this,
                WatchdogService.class));
    }
    
    @Override
    public void afterPropertiesSet() {
        this.registerService();
    }
    
    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster) {
        this.multicaster = messageMulticaster;
    }
    
    @Override
    public void setConfig(Config config) {
        this.config = config;
    }
    
    @Override
    public boolean isRunning() {
        return this.running;
    }
    
    @Override
    public synchronized void start() {
        if (this.running) {
            return;
        }
        try {
            if (null != this.config) {
                ConfigReader reader = new ConfigReader(this.config);
                int size = reader.getInt("watchdog.core.size", DEFAULT_CORE_SIZE);
                int interval = reader.getInt("watchdog.interval", DEFAULT_INTERVAL);
                int times = reader.getInt("watchdog.switch.times", TIME);
                
                if (size > 0) {
                    this.coreSize = size;
                }
                
                if (interval > 0) {
                    this.watchInterval = interval;
                }
                if (times > 0) {
                    retryTimes.set(times);
                }
            }
        } catch (Exception e) {
            logger.error("#exception#", e);
        } finally {
            this.executeService = new ScheduledThreadPoolExecutor(this.coreSize);
            if (logger.isDebugEnable()) {
                logger.debug("DrWatchdogService is start !");
            }
        }
        
        this.running = true;
    }
    
    @Override
    public synchronized void stop() {
        if (null != this.executeService) {
            this.executeService.shutdownNow();
            this.executeService = null;
            this.futureMap.clear();
            if (logger.isDebugEnable()) {
                logger.debug("DrWatchdogService is stop !");
            }
        }
        this.running = false;
    }
    
    @Override
    public int getOrder() {
        return this.order;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }
    
    /**
     * One per group; it holds the active URL from the latest heartbeat.
     */
    private static class WatchdogExecutor implements Runnable {
        
        private final Queue<ActivateObject<String>> activationQueue;
        
        private volatile String activeServiceURL = null;
        
        private String group;
        
        private DrMessageMulticaster multicaster;
        
        /**
         * The same payload object is reused on every run, which is why run() resets its fields
         * before each send.
         */
        private HeartbeatData heartbeatPayload = new HeartbeatData();
        
        private AtomicInteger retryTimes;
        
        WatchdogExecutor(String group, Queue<ActivateObject<String>> activationQueue,
                DrMessageMulticaster multicaster, AtomicInteger retryTimes) {
            this.group = group;
            this.activationQueue = activationQueue;
            this.multicaster = multicaster;
            this.retryTimes = retryTimes;
        }
        
        /**
         * Polls until the queue is empty and calls notify(0) on each entry, so entries added
         * during the drain are woken too.
         */
        private void notifyActivation() {
            while (!this.activationQueue.isEmpty()) {
                if (logger.isInfoEnable()) {
                    logger.info("A heartBeaten task is wake up...");
                }
                
                ActivateObject<String> activateObject = this.activationQueue.poll();
                activateObject.notify(0);
            }
        }
        
        @Override
        public void run() {
            try {
                this.heartbeatPayload.setGroup(this.group);
                this.heartbeatPayload.setReturnCode(1);
                heartbeatPayload.setRetryTimes(retryTimes.get());
                
                Event event = new GenericEvent(null, this.heartbeatPayload);
                DrMessage message = new DrMessage("heartbeaten", event);
                message.setMode(1);
                // send the heartbeat
                this.multicaster.fireDatarelayMessage(message);
                
                // wake up the waiting tasks
                if (this.heartbeatPayload.getReturnCode() == 0) {
                    this.activeServiceURL = this.heartbeatPayload.getActiveUrl();
                    if (logger.isInfoEnable()) {
                        logger.info(new StringBuffer().append("notify to ")
                                .append(this.activeServiceURL).append(" has successed ")
                                .toString());
                    }
                    
                    this.notifyActivation();
                } else {
                    logger.error("heartBeat to EPG:" + this.group + " Failed ,so activeServiceURL is set to NULL");
                    // Callers then see null until a later heartbeat succeeds.
                    this.activeServiceURL = null;
                }
                
            } catch (Exception e) {
                logger.error("#exception#", e);
            }
        }
        
        String getActiveService() {
            return this.activeServiceURL;
        }
    }
    
    @Override
    public boolean onRefreshConfig(String propertyName, String... propertyValue) {
        try {
            if (null != propertyValue && 0 != propertyValue.length) {
                if ("watchdog.interval".equals(propertyName)) {
                    this.watchInterval = Integer.parseInt(propertyValue[0]);
                } else if ("watchdog.switch.times".equals(propertyName)) {
                    int times = Integer.parseInt(propertyValue[0]);
                    retryTimes.set(times);
                }
            }
            
            return true;
        } catch (Exception e) {
            logger.error("#exception#", e);
            return false;
        }
    }
    
    /**
     * Prints the clock, sleeps ten seconds and prints it again; it does not touch the service.
     */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(System.currentTimeMillis());
        Thread.sleep(10000);
        System.out.println(System.currentTimeMillis());
    }
}
