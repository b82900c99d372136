/*
 * Coordinates registered adjust workers. Each worker is grouped by getOrder in adjustMap, whose
 * group order comes from CommonUtils.toComparator, and may also be indexed by topic in workerMap.
 * A full run walks the groups one after another: it starts every worker of a group on the shared
 * 36-thread pool with adjustBackground and waits for the whole group before moving on; once a
 * group fails, later groups run only forcible workers. adjust() hands such a run to a separate
 * cached pool and returns, while adjustTrigger runs it on the caller's thread and skips workers
 * registered under an excluded topic.
 */
package com.huawei.xtvmw.repository.adjust;

import com.huawei.xtvmw.commons.concurrent.StateSemaphore;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.NamedThreadFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 
 * 调整蜘蛛
 */
public class AdjustSpiderEntry implements AdjustSpider, InitializingBean, BeanFactoryPostProcessor
{
    /**
     * 信号灯最大值
     */
    public static final int SEMAPHORE_SIZE = 100;

    /**
     * 缺省线程池大小
     */
    private static final int DEFAULT_POOL_SIZE = 36;

    /**
     * Maps topic to worker. A later registration under the same topic replaces the entry here, but
     * the earlier worker stays in its order group.
     */
    private Map<String, Adjustage> workerMap = new ConcurrentHashMap<String, Adjustage>();

    private Map<Integer, AdjustEntry> adjustMap = new TreeMap<Integer, AdjustEntry>(CommonUtils.toComparator());

    private static XtvLogger logger = XtvLoggerFactory.getLogger(AdjustSpiderEntry.class);

    private List<Runnable> shutdownHooks = new CopyOnWriteArrayList<Runnable>();

    private List<String> cycleRefreshTopic = null;

    private List<String> excludeTopic = null;

    /**
     * Static and shared by all instances. It is filled only at registration, so excludeTopic must
     * be set before workers register for the exclusion to take effect.
     */
    private static final List<Adjustage> excluedCycleRefreshers = new ArrayList<Adjustage>();

    /**
     * While this is set on the thread that runs the groups, workers in excluedCycleRefreshers are
     * skipped.
     */
    private static final ThreadLocal<Boolean> triggerRun = new ThreadLocal<Boolean>();

    /**
     * Runs whole multi-group adjust runs, apart from the pool that runs the workers.
     */
    private static ExecutorService adjustRunService = Executors.newCachedThreadPool();

    /**
     * Core and maximum size are both 36 and the queue is unbounded, so extra tasks wait in the
     * queue instead of adding threads. The initializer lets even core threads end after 60 idle
     * seconds.
     */
    private static ExecutorService executorService = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("AdjustSpider",
                    new Thread.UncaughtExceptionHandler() {
                        public void uncaughtException(Thread t, Throwable e)
                        {
                            logger.error("Uncaught Exception for thread " + t.getName(), e);
                        }
                    })) {
        {
            allowCoreThreadTimeOut(true);
        }
    };

    private static class AdjustEntry
    {
        /**
         * Each group run gets a semaphore with 200 permits, and every scheduled worker takes one
         * of them.
         */
        private static final int MAX_PERMITS = SEMAPHORE_SIZE * 2;

        private List<Adjustage> workerList = new CopyOnWriteArrayList<Adjustage>();

        public void addAdjustage(Adjustage adjustage)
        {
            workerList.add(adjustage);
        }

        public boolean adjust(ExecutorService executorService, boolean failed)
        {
            final StateSemaphore triggerSemaphore = new StateSemaphore(MAX_PERMITS);
            // The ThreadLocal is read here, on the thread running the groups, and captured as a
            // final, because the pool threads that run the workers don't carry its value.
            final boolean trigger = Boolean.TRUE.equals(triggerRun.get());
            for (final Adjustage worker : workerList)
            {
                // After an earlier group has failed, only workers with isForcible() true are
                // scheduled; otherwise all of them are.
                if (failed && worker.isForcible() || !failed)
                {
                    executorService.execute(new Runnable() {
                        {
                            // This instance initializer runs while the task object is built on the
                            // scheduling thread, so the permit is taken before execute is called
                            // and before the task can run.
                            triggerSemaphore.acquire();
                        }

                        public void run()
                        {
                            try
                            {
                                if (!triggerSemaphore.isFailed())
                                {
                                    boolean needAdjust = true;
                                    if (trigger)
                                    {
                                        for (Adjustage excludeRefresher : excluedCycleRefreshers)
                                        {
                                            // Reference comparison: only the same worker instance
                                            // that was registered under an excluded topic is
                                            // skipped.
                                            if (excludeRefresher == worker)
                                            {
                                                needAdjust = false;
                                                logger.error("do not need adjust" + worker);
                                                break;
                                            }
                                        }
                                    }
                                    if (needAdjust)
                                    {
                                        worker.adjustBackground();
                                    }
                                }
                            }
                            finally
                            {
                                // Released in finally, so a worker that throws, or one that was
                                // skipped, still lets the group's wait finish.
                                triggerSemaphore.release();
                            }
                        }
                    });
                }
            }
            try
            {
                // wait until every started worker has released its permit
                triggerSemaphore.acquire(MAX_PERMITS);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            // In failed mode this returns false even if every forcible worker succeeded, so the
            // failed flag carries through to the end of the run.
            return !failed && !triggerSemaphore.isFailed();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void registerAdjustage(String topic, Adjustage worker)
    {
        // A null topic keeps the worker out of workerMap, so it runs only in full runs, never
        // through adjust(topic), refreshParam or adjustUserByLog.
        if (null != topic)
        {
            workerMap.put(topic, worker);
        }
        // The method is synchronized because it updates a TreeMap and the static ArrayList, and
        // neither is thread-safe.
        AdjustEntry adjustEntry = adjustMap.get(worker.getOrder());
        if (null == adjustEntry)
        {
            adjustEntry = new AdjustEntry();
            adjustMap.put(worker.getOrder(), adjustEntry);
        }
        adjustEntry.addAdjustage(worker);
        if (null != excludeTopic && null != topic && excludeTopic.contains(topic))
        {
            excluedCycleRefreshers.add(worker);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void adjust()
    {
        // Returns at once. The whole multi-group run then occupies one thread of its own while it
        // waits for each group.
        adjustRunService.execute(new Runnable() {
            public void run()
            {
                adjustExecute();
            }
        });
    }

    private void adjustExecute()
    {
        boolean failed = false;
        for (AdjustEntry adjustEntry : adjustMap.values())
        {
            // Groups run strictly in map order, each after the previous one has finished. E.g. if
            // the first group fails, the second and third run only their forcible workers.
            failed = !adjustEntry.adjust(executorService, failed);
        }
    }

    public void adjustTrigger()
    {
        if (logger.isDebugEnable())
        {
            logger.debug("adjustTrigger begin.");
        }
        // The flag is set on this thread before adjustExecute and removed in finally, so a pooled
        // caller thread doesn't keep it for its next task.
        triggerRun.set(Boolean.TRUE);
        try
        {
            adjustExecute();
        }
        finally
        {
            triggerRun.remove();
        }
        if (logger.isDebugEnable())
        {
            logger.debug("adjustTrigger end.");
        }
    }

    public void refreshParam()
    {
        if (logger.isDebugEnable())
        {
            logger.debug("start refresh parameters.");
        }
        // Each listed topic's adjust() runs in turn on the caller's thread; topics with no
        // registered worker are skipped.
        if (null != cycleRefreshTopic)
        {
            for (String topic : cycleRefreshTopic)
            {
                synchronizeRefhresh(topic);
            }
        }

    }

    public void adjustUserByLog()
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Start adjust user by log");
        }
        // The three user-related topics are handled in this fixed order, each only if a worker is
        // registered under it.
        Adjustage userWork = workerMap.get("user");
        if (null != userWork)
        {
            userWork.adjustUserByLog();
        }

        Adjustage userClusterWork = workerMap.get("userclustermapping");
        if (null != userClusterWork)
        {
            userClusterWork.adjustUserByLog();
        }
        Adjustage userstbidWork = workerMap.get("user_stbid");
        if(null != userstbidWork){
            userstbidWork.adjustUserByLog();
        }
        if (logger.isDebugEnable())
        {
            logger.debug("End adjust user by log");
        }

    }

    private void synchronizeRefhresh(String topic)
    {
        Adjustage worker = workerMap.get(topic);
        if (null != worker)
        {
            worker.adjust();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Adjustage> getAdjustages()
    {
        // Returns the live map, so callers also see later registrations.
        return workerMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjust(String topic)
    {
        final Adjustage worker = workerMap.get(topic);
        if (null != worker)
        {
            // Runs the worker on the pool with no group ordering and no waiting; an unknown topic
            // is ignored.
            executorService.execute(new Runnable() {
                public void run()
                {
                    worker.adjust();
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown()
    {
        // Hooks run on the caller's thread in the order they were added; one that throws stops the
        // rest.
        for (Runnable hook : shutdownHooks)
        {
            hook.run();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addShutdownHook(Runnable shutdownHook)
    {
        shutdownHooks.add(shutdownHook);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException
    {
    }

    public void setCycleRefreshTopic(List<String> cycleRefreshTopic)
    {
        this.cycleRefreshTopic = cycleRefreshTopic;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // Registers this bean under the AdjustSpider interface name so that ServiceServer lookups
        // find it.
        ServiceServer.registerService(AdjustSpider.class.getName(), this);
    }

    /**
     * @return the excludeTopic
     */
    public List<String> getExcludeTopic()
    {
        return excludeTopic;
    }

    /**
     * @param excludeTopic the excludeTopic to set
     */
    public void setExcludeTopic(List<String> excludeTopic)
    {
        this.excludeTopic = excludeTopic;
    }

}
