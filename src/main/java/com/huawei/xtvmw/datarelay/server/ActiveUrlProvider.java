/*
 * Caches the routing lookups used by dispatch: client ID to group ID, topic to subscribed client
 * groups, and group ID to service URLs. It also tracks, for each dispatched event, the set of
 * client groups that have not yet confirmed delivery. saveTaskCount opens such a set, and
 * decreaseTaskCount removes confirmed groups until the set is empty. When an event finishes or
 * times out, it is recorded through DbExecutorService. A daemon thread started in
 * afterPropertiesSet periodically expires old events and re-fires SMT_DISPATCH to each group that
 * is still pending.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.ClientGroupOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.SubscriptionOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.permanent.EventObject;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;
import com.huawei.xtvmw.datarelay.server.vas.VasRateStatisitc;
import com.huawei.xtvmw.datarelay.service.DbExecutorService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.springframework.beans.factory.InitializingBean;

public final class ActiveUrlProvider implements ClientGroupOperatorAware ,
        InitializingBean, SubscriptionOperatorAware, ConfigAware, TaskOperatorAware, DrMessageMulticasterAware
{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(ActiveUrlProvider.class);

    /**
     * This map is static, so it is shared by every instance. It holds the first service URL for
     * each group ID.
     */
    private static Map<String, String> urlMap = new ConcurrentHashMap<String,String>();

    /**
     * This map is also static and holds the full URL array for each group. getActiveUrl and
     * getActiveUrls fill it together with urlMap.
     */
    private static Map<String, String[]> urlMaps = new ConcurrentHashMap<String, String[]>();

    private static int DEFAULT_SIZE = 5000;

    private static int TIMEOUT = 5;

    private GroupOperator groupOperator = null;

    private SubscriptionOperator suscribeOperator;

    /**
     * Caches subscribed client group IDs by topic; removeSubscription and clear empty it.
     */
    private Map<String, String[]> subscriptionOperatorMap = new ConcurrentHashMap<String, String[]>();

    /**
     * Caches group IDs by client ID; removeRegistion and clear empty it.
     */
    private Map<String, String> groupOperatorMap = new ConcurrentHashMap<String, String>();

    /**
     * Holds each dispatched event together with the group IDs that have not yet confirmed it.
     * Lookups elsewhere use keys built from the event ID alone.
     */
    private Map<EventObject, Set<String>> taskCountMap = new ConcurrentHashMap<EventObject, Set<String>>();

    private int eventSize = DEFAULT_SIZE;

    private int timeout = TIMEOUT;

    private Config config;

    /**
     * Holds ID-only keys for events in taskCountMap. The timeout scan reads their creation times.
     */
    private Collection<EventObject> processEvents = Collections.synchronizedCollection(new LinkedList< EventObject>());

    /**
     * Scratch set of expired event IDs. Each scan fills it, then empties it.
     */
    private Set<String> timeoutEvents = new HashSet<String>();

    private int checkEventTime = 60; // seconds

    private TaskOperator taskOperator;

    private DrMessageMulticaster multiCaster;

    static class SingletonHolder
    {
        static ActiveUrlProvider urlProvider = new ActiveUrlProvider();
    }

    /**
     * The constructor is private. Instances come only from SingletonHolder or from whatever
     * creates the bean that afterPropertiesSet then installs.
     */
    private ActiveUrlProvider()
    {

    }

    public void setCleintGroupOperator(GroupOperator groupoperator)
    {
        groupOperator = groupoperator;
    }

    /**
     * A null result from groupOperator is not cached, so unknown clients are looked up again on
     * every call.
     */
    public synchronized String getRegistion(String clientId) throws Exception
    {
        String groupId = groupOperatorMap.get(clientId);
        if (null == groupId)
        {
            groupId = groupOperator.getGroupID(clientId);
            if (null != groupId)
            {
                groupOperatorMap.put(clientId, groupId);
            }
        }
        return groupId;
    }

    public void removeRegistion()
    {
        groupOperatorMap.clear();
        if (logger.isInfoEnable())
        {
            logger.info("removeRegistion Cache finished");
        }
    }

    public synchronized String[] getSubscription(String topic) throws Exception
    {
        // An empty cached array counts as a miss, so the topic is queried again.
        String[] groupIds = subscriptionOperatorMap.get(topic);
        if (null == groupIds || groupIds.length == 0)
        {
            groupIds = suscribeOperator.getClientGroup(topic);
            if (null != groupIds)
            {
                subscriptionOperatorMap.put(topic, groupIds);
            }
        }
        return groupIds;
    }

    public void removeSubscription()
    {
        subscriptionOperatorMap.clear();
        if (logger.isInfoEnable())
        {
            logger.info("removeSubscription Cache finished");
        }
    }

    public synchronized String[] getActiveUrls(String groupId)
    {
        String[] url = null;
        try
        {
            // Hits are served without checking for staleness. Only removeActiveUrls or clear
            // refresh this data.
            if (urlMaps.containsKey(groupId))
            {
                url = urlMaps.get(groupId);
                return url;
            }

            url = groupOperator.getServiceURLs(groupId);

            // Null or empty results are not cached. The method returns them as is, and any
            // exception becomes null after it is logged.
            if (null != url && url.length > 0)
            {
                urlMaps.put(groupId, url);
                urlMap.put(groupId, url[0]);
            }
            return url;
        }
        catch (Exception e)
        {
            logger.error("getActiveUrl occur Exception", e);
            return null;
        }
    }

    public synchronized String getActiveUrl(String groupId)
    {
        String url = null;
        try
        {
            if (urlMap.containsKey(groupId))
            {
                url = urlMap.get(groupId);
                return url;
            }
            // map没有urls记录:
            String[] urls = groupOperator.getServiceURLs(groupId);
            // A group with no URLs returns null and caches nothing.
            if (null == urls || urls.length <= 0)
            {
                return url;
            }
            url = urls[0];
            // 保存第一条url:
            urlMap.put(groupId, url);
            // 保存全部urls信息:
            urlMaps.put(groupId, urls);
            return url;
        }
        catch (Exception e)
        {
            logger.error("getActiveUrl occur Exception", e);
            return null;
        }
    }

    public void removeActiveUrls()
    {
        urlMaps.clear();
        urlMap.clear();
        if (logger.isInfoEnable())
        {
            logger.info("removeActiveUrls Cache finished");
        }
    }

    public static ActiveUrlProvider getActiveUrlProvider()
    {
        return SingletonHolder.urlProvider;
    }

    public void afterPropertiesSet() throws Exception
    {
        // Replaces the holder's own instance with this bean, so getActiveUrlProvider returns the
        // configured instance from now on.
        SingletonHolder.urlProvider = this;
        // All three settings fall back to defaults: 5000 tracked events, a 5-minute timeout and a
        // 60-second scan interval.
        eventSize = new ConfigReader(config).getInt("drevent.size", DEFAULT_SIZE);
        timeout = new ConfigReader(config).getInt("drevent.timeout", TIMEOUT);
        checkEventTime = new ConfigReader(config).getInt("check.timeout.event", 60);
        // The loop runs until the thread is interrupted. Errors are logged and the thread sleeps again. With the default of
        // 60, the scan runs every 60000 ms.
        Thread t = new Thread()
        {
            public void run()
            {
                while (true)
                {
                    try
                    {
                        Thread.sleep(checkEventTime * 1000L);
                        processTimeOutEvents();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                    catch (Throwable e)
                    {
                        logger.error(StringUtil.getStackTrace(e));
                    }
                }
            }
        };
        t.setName("CheckTimeOutEventsThread");
        t.setDaemon(true);
        t.start();

    }

    private void processTimeOutEvents()
    {
        long currentTime = System.currentTimeMillis();
        // The cutoff is now minus the timeout in minutes. With the default of 5, events created
        // more than 300000 ms ago are expired.
        currentTime = currentTime - (timeout * 60L * 1000L);
        Collection<EventObject> tmpProcessEvents = new LinkedList<EventObject>();
        // The scan iterates over a copy, so expired keys can be removed from processEvents during
        // the loop.
        tmpProcessEvents.addAll(processEvents);
        Iterator<EventObject> iter = tmpProcessEvents.iterator();
        while (iter.hasNext())
        {
            EventObject eventObject = iter.next();
            long createTime = eventObject.getCreateTime();
            if (createTime < currentTime)
            {
                timeoutEvents.add(String.valueOf(eventObject.getEventId()));
                processEvents.remove(eventObject);
            }

        }
        tmpProcessEvents.clear();
        // All expired IDs from this scan are handled in one batch before the scratch set is
        // cleared.
        removeTimeOutEvent(timeoutEvents);
        timeoutEvents.clear();
    }

    public void setSubscriptionOperator(SubscriptionOperator suscribeOperator)
    {
        this.suscribeOperator = suscribeOperator;

    }

    public void clear()
    {
        urlMap.clear();
        urlMaps.clear();
        subscriptionOperatorMap.clear();
        groupOperatorMap.clear();
    }

    public synchronized boolean saveTaskCount(PreservableEvent event, String... groupIds)
    {
        // With no group IDs, nothing is tracked and the call returns false.
        if (groupIds.length > 0)
        {
            long eventId = event.getEventID();
            EventObject eventObject = new EventObject(eventId, event.getTopic(), event.getPayload());

            // The event is rejected if it is already tracked or if the map has reached eventSize.
            // With the default of 5000, the 5001st event is refused while 5000 are still pending.
            if (!taskCountMap.containsKey(eventObject) && taskCountMap.size() < eventSize)
            {
                Set<String> groupIdSet = new ConcurrentSkipListSet<String>();
                for (int i = 0; i < groupIds.length; i++)
                {
                    groupIdSet.add(groupIds[i]);
                }
                taskCountMap.put(eventObject, groupIdSet);
                // 保存Key到列表中，用来检查删除过期的消息
                EventObject eventObjots = new EventObject(eventId);
                processEvents.add(eventObjots);
                return true;

            }
            else
            {
                logger.error("The taskCountMap already contains EventObject:" + eventId + "OR eventSize is > :"
                        + eventSize);
                return false;
            }

        }
        else
        {
            return false;
        }
    }

    public void removeTimeOutEvent(Set<String> eventIds)
    {
        Iterator<String> iterator;

        for (Map.Entry<EventObject, Set<String>> entry : taskCountMap.entrySet())
        {
            EventObject object = entry.getKey();
            // The non-null check on remove lets only one caller handle an event. This matters if
            // decreaseTaskCount removes the same entry at the same time.
            if (eventIds.contains(String.valueOf(object.getEventId())) && null != taskCountMap.remove(object))
            {
                long eventId = object.getEventId();
                String topic = object.getTopic();
                Object payload = object.getPayload();
                Set<String> value = entry.getValue();
                iterator = value.iterator();

                while (iterator.hasNext())
                {
                    String drcId = iterator.next();
                    // One new SMT_DISPATCH event is built for each pending group, with the boxed
                    // event ID as its type. Each is fired to that group alone.
                    PreservableEvent event = new PermanentEvent(Long.valueOf(eventId), "SMT_DISPATCH", topic, payload);
                    event.setEventID(eventId);

                    DrMessage message = new DrMessage("SMT_DISPATCH", event);
                    message.setTarget(drcId);
                    multiCaster.fireDatarelayMessage(message);
                }

                // 当过期时间到的hashmap中有元素时，说明有部分消息没有成功发送
                DispatchPayload pay = (DispatchPayload)object.getPayload();
                Long createDate = pay.getTimeSamp();
                // 消息存数据库:
                DbExecutorService.getInstance().addFinishedEvent(
                        String.valueOf(object.getEventId()), createDate);
            }
        }
        // 集合清空:
        for (String eventId : eventIds)
        {
            taskCountMap.remove(new EventObject(Long.valueOf(eventId).longValue()));
        }

    }

    public void decreaseTaskCount(long eventId,Long createDate, String groupId)
    {
        // Success is recorded in the statistics before the pending set is checked, even for
        // unknown event IDs.
        VasRateStatisitc.getInstance().addSuccessedRrc(eventId,groupId);
        try
        {
            EventObject eventObjots = new EventObject(eventId);
            if (taskCountMap.containsKey(eventObjots))
            {
                Set<String> set = taskCountMap.get(eventObjots);
                if (null != set)
                {
                    set.remove(groupId);
                }
                // 清空对列
                if (null != set && set.isEmpty() && null != taskCountMap.remove(eventObjots))
                {
                    DbExecutorService.getInstance().addFinishedEvent(String.valueOf(eventId),createDate);

                }
            }
        }
        catch (Exception e)
        {

            logger.error("DeleteEvent Error", e);
        }
    }

    public String[] getUnFinishedDrcs(long eventId)
    {
        Set<String> drcIdSet = taskCountMap.get(new EventObject(eventId));
        // Unknown or fully confirmed events give an empty array, never null.
        if (null != drcIdSet && !drcIdSet.isEmpty())
        {
            return drcIdSet.toArray(new String[drcIdSet.size()]);
        }
        return new String[] {};
    }

    /**
     * {@inheritDoc}
     */
    public void setConfig(Config config)
    {
        this.config = config;
    }

    /**
     * {@inheritDoc}
     */

    public void setTaskOperator(TaskOperator taskOperator)
    {
        this.taskOperator = taskOperator;
    }

    /**
     * {@inheritDoc}
     */

    public void setDrMessageMulticaster(DrMessageMulticaster multiCaster)
    {
        this.multiCaster = multiCaster;
    }

    /**
     * Returns the live map, so changes made by callers affect tracking directly.
     */
    public Map<EventObject, Set<String>> getTaskCountMap()
    {
        return taskCountMap;
    }

    public void setTaskCountMap(Map<EventObject, Set<String>> taskCountMap)
    {
        this.taskCountMap = taskCountMap;
    }

    public Set<String> getTimeoutEvents()
    {
        return timeoutEvents;
    }

    public void setTimeoutEvents(Set<String> timeoutEvents)
    {
        this.timeoutEvents = timeoutEvents;
    }
}
