/*
 * Tracks, per event, what share of the groups subscribed to its topic have confirmed delivery, for
 * topics listed in configedTopic. saveRateEvent opens an entry in rateMap and addSuccessedRrc adds
 * each confirming group ID. A daemon thread started by afterPropertiesSet recomputes each entry's
 * percentage every updateRatePeriod minutes, writes it through the rate operator, and drops
 * entries older than clearRatePerid minutes. A second daemon thread deletes stored rates older
 * than relayHours every deleteRatePeriod hours. setConfig and setDistributeRate must run before
 * afterPropertiesSet, which reads the config and starts threads that use the operator.
 */
package com.huawei.xtvmw.datarelay.server.vas;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.ConfigRefresher;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.datarelay.dataaccess.DistributeRateOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.DistributeRateAware;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.permanent.DistributeRateObject;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;
import com.huawei.xtvmw.datarelay.server.ActiveUrlProvider;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.InitializingBean;

public class VasRateStatisitc implements DistributeRateAware,
        InitializingBean, ConfigAware, ConfigRefresher
{
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(VasRateStatisitc.class);
    
    /**
     * Wraps the Config passed to setConfig; afterPropertiesSet reads every setting from it.
     */
    private ConfigReader config;
    
    /**
     * How many hours stored rates are kept before deleteExpiredRate removes them.
     */
    private int relayHours = 12;
    
    /**
     * Matched by substring in saveRateEvent, not split into a list.
     */
    private String configedTopic = "vod";
    
    /**
     * Sleep between deletion runs, in hours.
     */
    private int deleteRatePeriod = 1;
    
    /**
     * Sleep between rate recalculations, in minutes.
     */
    private int updateRatePeriod = 1;
    
    /**
     * Set by afterPropertiesSet, so getInstance returns null until that has run and returns the
     * last initialized instance afterwards.
     */
    private static VasRateStatisitc vasRateStatisitc = null;
    
    /**
     * @return Returns the vasRateStatisitc.
     */
    public static VasRateStatisitc getInstance()
    {
        return vasRateStatisitc;
    }
    
    private DistributeRateOperator rateOperator;
    
    /**
     * Open events mapped to the group IDs that confirmed them; concurrent because the update
     * thread reads and removes entries while callers add them.
     */
    private Map<DistributeRateObject, Set<String>> rateMap = new ConcurrentHashMap<DistributeRateObject, Set<String>>();
    
    /**
     * Age in minutes after which an event stops being tracked; 20 means 1,200,000 ms after its
     * creation time.
     */
    private int clearRatePerid = 20;
    
    /**
     * <保存需要进行率统计事件>
     * 
     * @param event
     */
    public void saveRateEvent(PreservableEvent event)
    {
    	// indexOf checks whether the event's topic occurs anywhere in configedTopic; with "vod",
    	// the topics "vod" and "vo" both pass while "live" is skipped.
    	int i = configedTopic.indexOf(event.getTopic());
        if (i == -1) {
            return;
        }
        long eventID = event.getEventID();
        // The payload must be a DispatchPayload; any other type throws ClassCastException.
        DispatchPayload load = (DispatchPayload) event.getPayload();
        DistributeRateObject eventObject = new DistributeRateObject(event.getTopic(), load.getTimeSamp(), eventID);
        // An existing entry is kept, so confirmations already recorded for the event are not
        // reset.
        if (!rateMap.containsKey(eventObject))
        {
            Set<String> set = new HashSet<String>();
            rateMap.put(eventObject, set);
        }
    }
    
    /**
     * Synchronized so concurrent calls never add to the same HashSet at once; the update thread
     * still reads the sets without this lock.
     */
    public synchronized void addSuccessedRrc(long eventID,String groupId)
    {
        if (logger.isDebugEnable()) {
            logger.debug("Receive eventid: " + eventID + "from drc:" + groupId);
        }
        // The key carries only the event ID, so it finds the entry from saveRateEvent only as far
        // as DistributeRateObject equality rests on that ID.
        DistributeRateObject eventObject = new DistributeRateObject(null,null, eventID);
        // Confirmations for events never saved, or already expired, are dropped; a group
        // confirming twice counts once.
        if (rateMap.containsKey(eventObject))
        {
            Set<String> set = rateMap.get(eventObject);
            if (null != set) {
                set.add(groupId);
            }
        }
    }
    
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // Each setting falls back to the field's default when absent from the configuration.
        this.relayHours = this.config.getInt("relayHours",12);
        this.configedTopic = this.config.getString("configedTopic","vod");
        this.deleteRatePeriod = this.config.getInt("deleteRatePeriod",1);
        this.updateRatePeriod = this.config.getInt("updateRatePeriod",1);
        this.clearRatePerid = this.config.getInt("clearRatePerid",20);     
        // Static field written through the instance, publishing this object to getInstance.
        this.vasRateStatisitc = this;
        Thread rateStatisticThread = new Thread()
        {
            public void run()
            {
                Map<DistributeRateObject, Set<String>> tmpMap = null;
                List<DistributeRateObject> updateList = null;
                
                while (true)
                {
                    // Fresh collections each pass; iterating a copy of rateMap lets entries be
                    // removed from rateMap inside the loop.
                    tmpMap = new ConcurrentHashMap<DistributeRateObject, Set<String>>();
                    updateList = new LinkedList<DistributeRateObject>();
                    
                    try
                    {
                        tmpMap.putAll(rateMap);
                        Set<Map.Entry<DistributeRateObject, Set<String>>> entrySet = tmpMap.entrySet();
                        
                        for (Map.Entry<DistributeRateObject, Set<String>> entry : entrySet)
                        {
                            // Expiry example: with clearRatePerid 20, an entry is removed once now
                            // minus its creation time exceeds 1,200,000 ms; it is logged and no
                            // longer written.
                            DistributeRateObject key = entry.getKey();
                            
                            //如果这个evnetid的距离创建时间已经超出clearRatePerid分钟，则将其从map中删除，不在更新这个率
                            if (System.currentTimeMillis()
                                    - key.getCreateTime() > clearRatePerid * 60L
                                            * 1000L)
                            {
                                logger.error("Rate Topic:" + key.getTopic() + " Rate TimeStamp:" + key.getTimeStamp()  + " createTime:" + key.getCreateTime() + " is revomved");
                                rateMap.remove(key);
                                continue;
                            }
                            // calcuRate looks up the topic's current subscriptions on each pass,
                            // so the denominator follows subscription changes.
                            Set<String> finishedIds = entry.getValue();
                            //计算率
                            int rate = calcuRate(finishedIds,key.getTopic());
                            // The rate is set on the key object itself, the same instance held in
                            // rateMap, and that instance is what gets sent to the database.
                            key.setRate(rate);
                            //将这个对象加入要更新的列表中
                            updateList.add(key);
                        }
                        tmpMap.clear();
                        // Skips the database call when nothing is tracked.
                        if (!updateList.isEmpty())
                        {
                            //更新数据库中的数据
                            rateOperator.updateDistruteRate(updateList.toArray(new DistributeRateObject[updateList.size()]));
                            //清空即将更新的列表
                            updateList.clear();
                        }
                    }
                    catch (Exception e)
                    {
                    	// Any failure in the pass is logged, and the loop carries on after the
                    	// sleep.
                    	logger.error(StringUtil.getStackTrace(e));
                    }finally {
                        //线程休眠去更新率
                        try
                        {
                            // The period is reread on every pass, so a refreshed updateRatePeriod
                            // applies from the next sleep; 1 minute is 60,000 ms.
                            Thread.sleep(updateRatePeriod * 60L * 1000L);
                        }
                        catch (InterruptedException e)
                        {
                        	logger.error(StringUtil.getStackTrace(e));
                        }
					}
                }
            }
        };
        
        // Daemon threads do not keep the JVM running at shutdown.
        rateStatisticThread.setDaemon(true);
        rateStatisticThread.setName("updateRateThread");
        rateStatisticThread.start();
        
        //启动删除过期率的线程        
        Thread deleteRateThread = new Thread()
        {
            public void run()
            {
                while (true)
                {
                    try
                    {
                        // Runs once immediately at startup, then after each sleep.
                        deleteExpiredRate();
                    }
                    catch (Exception e)
                    {
                        logger.error(StringUtil.getStackTrace(e));
                    }
                    
                    try
                    {
                        // deleteRatePeriod is reread on every pass; 1 hour is 3,600,000 ms.
                        Thread.sleep(deleteRatePeriod * 3600L * 1000L);
                    }
                    catch (InterruptedException e)
                    {
                    	// An interrupt is swallowed and the loop continues.
                    	StringUtil.getStackTrace(e);
                    }
                }
            }
        };
        deleteRateThread.setDaemon(true);
        deleteRateThread.setName("deleteRateThread");
        deleteRateThread.start();
        
    }
    
    /**
     * Percentage of subscribed groups that confirmed, by integer division: 3 of 4 gives 300 / 4 =
     * 75, and 2 of 3 gives 66.
     */
    private int calcuRate(Set<String> finishedSet, String topic) throws Exception
    {
        String[] subscription = ActiveUrlProvider.getActiveUrlProvider().getSubscription(topic);
        int size = finishedSet.size();
        int all = subscription.length;
        //要被除数不能为0
        if (0 != all)
        {
            return (100 * size) / all;
        }
        else
        {
            // With no subscribers, 100 is returned instead of dividing by zero.
            return 100;
        }
    }
    
    @Override
    public void setDistributeRate(DistributeRateOperator distributeRateOperator)
    {
        this.rateOperator = distributeRateOperator;
    }
    
    @Override
    public void setConfig(Config config)
    {
        this.config = new ConfigReader(config);
    }
    
    /**
     * Deletes stored rates older than relayHours before now, passing the cutoff as a long.
     */
    public void deleteExpiredRate()
    {
        // 当前时间
        GregorianCalendar calender = new GregorianCalendar();
        // 当前时间之前的时间
        calender.add(GregorianCalendar.HOUR, -this.relayHours);
        Date time = calender.getTime();
        // Formatted as yyyyMMddHHmmss digits, so a later time gives a larger long and the operator
        // can compare numerically.
        String date2String = DateHelper.date2String(time,
                "yyyyMMddHHmmss");
        this.rateOperator.deleteTimeOutRate(Long.valueOf(date2String));
    }
    
    /**
     * @return Returns the relayHours.
     */
    public int getRelayHours()
    {
        return relayHours;
    }
    
    /**
     * @param relayHours
     *            The relayHours to set.
     */
    public void setRelayHours(int relayHours)
    {
        this.relayHours = relayHours;
    }
    
    /**
     * @return Returns the deleteRatePeriod.
     */
    public int getDeleteRatePeriod()
    {
        return deleteRatePeriod;
    }
    
    /**
     * @param deleteRatePeriod
     *            The deleteRatePeriod to set.
     */
    public void setDeleteRatePeriod(int deleteRatePeriod)
    {
        this.deleteRatePeriod = deleteRatePeriod;
    }
    
    /**
     * @return Returns the updateRatePeriod.
     */
    public int getUpdateRatePeriod()
    {
        return updateRatePeriod;
    }
    
    /**
     * @param updateRatePeriod
     *            The updateRatePeriod to set.
     */
    public void setUpdateRatePeriod(int updateRatePeriod)
    {
        this.updateRatePeriod = updateRatePeriod;
    }
    
    /**
     * @return Returns the configedTopic.
     */
    public String getConfigedTopic()
    {
        return configedTopic;
    }
    
    /**
     * @param configedTopic
     *            The configedTopic to set.
     */
    public void setConfigedTopic(String configedTopic)
    {
        this.configedTopic = configedTopic;
    }
    
    /**
     * Applies live changes for five settings; the running threads and deleteExpiredRate read the
     * fields on their next use.
     */
    @Override
    public boolean onRefreshConfig(String propertyName, String... propertyValue)
    {
        if ("deleteRatePeriod".equals(propertyName)
                && propertyValue.length > 0)
        {
            try
            {
                // A value that is not an integer throws NumberFormatException, which is logged;
                // the method returns false and the old value is kept.
                this.deleteRatePeriod = Integer.valueOf(propertyValue[0]);
                logger.error("deleteRatePeriod setted");
            }
            catch (Exception e)
            {
                logger.error("#exception#", e);
                return false;
            }
        }
        if ("updateRatePeriod".equals(propertyName)
                && propertyValue.length > 0)
        {
            try
            {
                this.updateRatePeriod = Integer.valueOf(propertyValue[0]);
                logger.error("updateRatePeriod setted");
            }
            catch (Exception e)
            {
                logger.error("#exception#", e);
                return false;
            }
        }
        if ("configedTopic".equals(propertyName)
                && propertyValue.length > 0)
        {
            try
            {
                // A new topic list affects only events saved afterwards.
                this.configedTopic = propertyValue[0];
                logger.error("configedTopic setted");
            }
            catch (Exception e)
            {
                logger.error("#exception#", e);
                return false;
            }
        }
        if ("relayHours".equals(propertyName)
                && propertyValue.length > 0)
        {
            try
            {
                this.relayHours = Integer.valueOf(propertyValue[0]);
                logger.error("relayHours setted");
            }
            catch (Exception e)
            {
                logger.error("#exception#", e);
                return false;
            }
        }
        if ("clearRatePerid".equals(propertyName)
                && propertyValue.length > 0)
        {
            try
            {
                this.clearRatePerid = Integer.valueOf(propertyValue[0]);
                logger.error("clearRatePerid setted");
            }
            catch (Exception e)
            {
                logger.error("#exception#", e);
                return false;
            }
        }
        // Unknown property names, or names given no value, are ignored and still report success.
        return true;
    }
    
}
