/*
 * Collects finished events in memory and has a background thread remove their data from the
 * database in periodic batches. Finished events go into deletedEvents through addFinishedEvent.
 * Every relayTime seconds the thread calls start, which hands the backup set to the
 * BatchClearOperator, drops the cleared entries from memory, empties the backup and swaps the two
 * sets, so an event waits one swap before it reaches clearBatch. start, addFinishedEvent,
 * isEventFinished and removeTimeOutEvent share the instance lock, while addFinishedTask and
 * createEvent2TaskQueue fill the concurrent map event2Tasks without it. setConfig must run before
 * afterPropertiesSet, and the batch clearer must be set before the first cycle.
 */
package com.huawei.xtvmw.datarelay.service;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.ConfigRefresher;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.dataaccess.BatchClearOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.BatchClearOpeartorAware;
import com.huawei.xtvmw.datarelay.permanent.EventAndInfoObject;
import com.huawei.xtvmw.datarelay.permanent.TaskObject;
import com.huawei.xtvmw.datarelay.server.DispatchVerificationMsgHandler;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.springframework.beans.factory.InitializingBean;

/**
 * 维护数据库清理任务并执行任务的服务 <br>
 *
 */
public class DbExecutorService implements ConfigAware, InitializingBean, BatchClearOpeartorAware, ConfigRefresher
{
    /**
     * 日志记录对象
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DbExecutorService.class);
    
    /**
     * 定时间隔 30S
     */
    public static final int DEFAULT_TIME = 30;
    
    /**
     * 单例操作对象
     */
    private static DbExecutorService dbExecutorService;
    
    /**
     * Set by setConfig and read once in afterPropertiesSet for the period and the group id.
     */
    private Config myConfig;
    
    /**
     * 执行周期
     */
    private volatile long relayTime = DEFAULT_TIME;
    
    /**
     * 任务和时间戳集合
     */
    private Collection<EventAndInfoObject> deletedEvents = new HashSet<EventAndInfoObject>();
    
    /**
     * 任务和时间戳备份集合
     */
    private Collection<EventAndInfoObject> deletedEventsBack = new HashSet<EventAndInfoObject>();
    
    /**
     * 事件id跟事件任务的关联Map
     */
    private Map<String, Set<TaskObject>> event2Tasks = new ConcurrentHashMap<String, Set<TaskObject>>();
    
    /**
     * 唯一标识该数据中心的标志
     */
    private String drsGroupId;
    
    /**
     * 清除数据库信息的操作对象
     */
    private BatchClearOperator batchClearer;
    
    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.commons.config.ConfigAware#setConfig(com.huawei.xtvmw.commons.config.Config)
     */
    public void setConfig(Config config)
    {
        this.myConfig = config;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet()
        throws Exception
    {
        // Seconds between cycles, read before the thread starts; onRefreshConfig can change it
        // later, and because the field is volatile the loop sees the new value on its next sleep.
        this.relayTime = new ConfigReader(myConfig).getLong("DbClear.relayTime", DEFAULT_TIME);
        // The group id becomes part of every TaskObject built in addFinishedTask.
        drsGroupId = myConfig.getSingleProperty("group.id");
        
        // Published before the thread starts, so getInstance returns null only until this bean has
        // been initialised.
        dbExecutorService = this;
        // 构造一个定时运行的线程执行操作
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The loop never exits; every Throwable is caught and logged so that one failed
                // cycle does not end the thread.
                while (true)
                {
                    try
                    {
                        // The period is read anew on each pass: relayTime 30 sleeps 30000 ms, and
                        // a value refreshed to 60 applies from the next pass.
                        Thread.sleep(DbExecutorService.this.relayTime * 1000);
                        /*
                         * 调用单例的启动操作
                         */
                        if (!DispatchVerificationMsgHandler.isStart())
                        {
                            // A cycle runs only while DispatchVerificationMsgHandler reports not
                            // started; otherwise the pass is skipped and both sets stay as they
                            // are.
                            start();
                        }
                    }
                    catch (Throwable e)
                    {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        });
        
        thread.setName("BatchClearDatasThread");
        thread.start();
        
    }
    
    /**
     * 获取单例实例
     * 
     */
    public static DbExecutorService getInstance()
    {
        return dbExecutorService;
    }
    
    /**
     * 启动任务触发清除数据信息<br>
     * 注意：多个线程的同步问题
     * 
     */
    private synchronized void start()
    {
        if (logger.isDebugEnable())
        {
            logger.debug("ClearDB Operator is handling now");
        }
        try
        {
            // clearBatch receives the backup set, which holds the events collected before the
            // previous swap. With a 30 s period, an event added at 10 s is swapped into the backup
            // at 30 s and passed to clearBatch at 60 s.
            Set<EventAndInfoObject> needRemoveSet = batchClearer.clearBatch(deletedEventsBack);
            // 将已经从数据库中清除的数据信息从内存中清除掉
            delete4Mem(needRemoveSet);
            // The returned set is emptied only after delete4Mem has used it.
            if (null != needRemoveSet)
            {
                needRemoveSet.clear();
            }
            // 清除掉备份集合的数据信息
            deletedEventsBack.clear();
            // 将deletedEvents和deletedEventsBack集合交换
            exchangeQueue();
        }
        catch (Exception e)
        {
            // If clearBatch or a later step throws, the backup is not cleared and the swap is
            // skipped, so the same entries are offered to clearBatch again on the next cycle.
            logger.error(e.getMessage(), e);
        }
        
        if (logger.isDebugEnable())
        {
            logger.debug("ClearDB Operator is finished yet !");
        }
        
    }
    
    /**
     * 交换集合<br>
     *
     */
    private void exchangeQueue()
    {
        // Only references are swapped and no elements are copied. Because the backup was cleared
        // just before, deletedEvents starts empty and the events gathered so far become the next
        // batch.
        Collection<EventAndInfoObject> tmpConnction = null;
        tmpConnction = deletedEventsBack;
        deletedEventsBack = deletedEvents;
        deletedEvents = tmpConnction;
        tmpConnction = null;
    }
    
    /**
     * 将已经从数据库中清除的数据信息从内存中清除掉<br>
     * 
     * @param needRemoveSet
     *            已经从数据库中清除的数据信息
     */
    public void delete4Mem(Set<EventAndInfoObject> needRemoveSet)
    {
        // Called from start under the lock; removal from the HashSet matches entries by
        // EventAndInfoObject equality.
        if (logger.isInfoEnable())
        {
            logger.info(new StringBuffer().append("These event and related datas has been cleared :")
                .append(needRemoveSet.toString()).toString());
        }
        Iterator<EventAndInfoObject> itertator = needRemoveSet.iterator();
        while (itertator.hasNext())
        {
            EventAndInfoObject eventAndInfoObject = itertator.next();
            deletedEvents.remove(eventAndInfoObject);
        }
    }
    
    /**
     * 添加成功事件到成功集合中<br>
     * 
     */
    public synchronized void addFinishedEvent(String eventId, Object timeStamp)
    {
        if (logger.isInfoEnable())
        {
            logger.info(new StringBuffer().append("EventId:").append(eventId).append(" TimeStamp:")
                .append(timeStamp).append(" has beean finished").toString());
        }
        // deletedEvents is a HashSet, so an event added twice with an equal key is stored once.
        EventAndInfoObject eventAndInfoObject = new EventAndInfoObject(eventId, timeStamp);
        deletedEvents.add(eventAndInfoObject);
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Event has bean dispatched with such details ")
                .append(eventAndInfoObject).toString());
        }
    }
    
    /**
     * 判断事件是否执行完成<br>
     * 
     * @param eventId
     * @return
     */
    public boolean isEventFinished(long eventId)
    {
        // The key carries a null timestamp. The check looks only at deletedEvents, the set filled
        // since the last swap, not at entries already waiting for clearBatch. It is
        // synchronized with start and addFinishedEvent.
        synchronized (this)
        {
            return deletedEvents.contains(new EventAndInfoObject(String.valueOf(eventId), null));
        }
    }
    
    /**
     * 清除任务事件并清除其关联的数据信息<br>
     *
     * @param eventIds
     */
    public synchronized void removeTimeOutEvent(List<String> eventIds)
    {
        for (String eventId : eventIds)
        {
            // The task set is emptied before its key is removed, so a reference obtained earlier
            // through getEvent2Tasks also sees it empty.
            Set<TaskObject> set = event2Tasks.get(eventId);
            if (null != set)
            {
                set.clear();
            }
            event2Tasks.remove(eventId);
            deletedEvents.remove(new EventAndInfoObject(eventId, eventId));
        }
        
    }
    
    /**
     * 任务集合<br>
     * 
     * @param eventId
     * @param drcId
     */
    public void addFinishedTask(String eventId, String drcId)
    {
        try
        {
            Set<TaskObject> taskSet = null;
            if (!event2Tasks.containsKey(eventId))
            {
                // putIfAbsent returns the previous value, and the next line overwrites it
                // anyway.
                taskSet = event2Tasks.putIfAbsent(eventId, new ConcurrentSkipListSet<TaskObject>());
            }
            // The get after putIfAbsent returns whichever set won if two threads created one at
            // the same time.
            taskSet = event2Tasks.get(eventId);
            
            // Long.valueOf throws NumberFormatException for a non-numeric id; it is caught below
            // and logged, and no task is added. The skip-list set keeps TaskObjects in their
            // natural order and stores equal ones once.
            taskSet.add(new TaskObject(Long.valueOf(eventId), drsGroupId, drcId));
            
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        
    }
    
    /**
     * 在Map中加入一个事件id,用于保存其对应的任务对象<br>
     * 
     */
    public void createEvent2TaskQueue(String eventId)
    {
        // An existing set is left as it is, so calling this twice for one event keeps the tasks
        // already added.
        if (!event2Tasks.containsKey(eventId))
        {
            // This creates a ConcurrentSkipListSet, the same set type that addFinishedTask
            // creates.
            event2Tasks.putIfAbsent(eventId, new ConcurrentSkipListSet<TaskObject>());
        }
    }
    
    @Override
    public void setBatchClearOpeartor(BatchClearOperator batchClearOperator)
    {
        // start uses this operator on every cycle, so it must be set before the first cycle runs.
        this.batchClearer = batchClearOperator;
    }
    
    @Override
    public boolean onRefreshConfig(String propertyName, String... propertyValue)
    {
        // Only DbClear.relayTime with at least one value is handled; any other property returns
        // true with nothing changed.
        if ("DbClear.relayTime".equals(propertyName) && propertyValue.length > 0)
        {
            // A value of "45" sets a 45 s period; a non-numeric value throws, is logged and
            // returns false, leaving the old period in place.
            try
            {
                // 热刷修改配置项,清理线程的执行周期(S)
                this.relayTime = Integer.valueOf(propertyValue[0]);
            }
            catch (Exception e)
            {
                logger.error("#exception#", e);
                return false;
            }
        }
        return true;
    }
    
    /**
     * deletedEvents<br>
     * 
     * @return 返回
     */
    public Collection<EventAndInfoObject> getDeletedEvents()
    {
        // Returns the live set, not a copy, and the object behind it changes role at each swap, so
        // a reference held across a cycle ends up pointing at the backup.
        return deletedEvents;
    }
    
    /**
     * event2Tasks<br>
     * 
     * @return 返回
     */
    public Map<String, Set<TaskObject>> getEvent2Tasks()
    {
        // The live concurrent map is returned; callers see, and can change, the same sets this
        // class fills.
        return event2Tasks;
    }
    
}
