/*
 * Runs data relay work on two thread pools: one for general tasks submitted through execute and
 * one for client tasks submitted through executeClientRunable, each backed by its own priority
 * queue. afterPropertiesSet lays the configured pool settings over the defaults and setter values,
 * then registers this bean as datarelay.ExecuteService, which the static helpers look up to submit
 * work. start builds the pools and stop shuts them down and discards them, so any submission needs
 * a preceding start. Hot refresh resizes only the general pool.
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
import com.huawei.xtvmw.datarelay.message.PriorityRunnable;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.PriorityOrdered;

/**
 * data relay service thread pool. <br>
 *
 */
public class DrExecutorService
    implements InitializingBean, ExecuteService, XtvLifecycle, PriorityOrdered, ConfigRefresher, ConfigAware
{
    /**
     * logger.
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DrExecutorService.class);
    
    /**
     * Core size of both pools unless setCoreSize or threadPool.core.size overrides it.
     */
    private static final int DEFAULT_CORE_SIZE = 6;
    
    private static final int DEFAULT_MAX_SIZE = 20;
    
    /**
     * Keep-alive in seconds, passed with TimeUnit.SECONDS when the pools are built.
     */
    private static final int DEFAULT_KEEP_ALIVE_TIME = 120;
    
    // default core size
    private int coreSize = DEFAULT_CORE_SIZE;
    
    // default max size
    private int maxSize = DEFAULT_MAX_SIZE;
    
    /**
     * This limit is checked against the target pool's queue size before every submission.
     */
    private int queueSize = 2000;
    
    // default keep alive time
    // second.
    private long keepAliveTime = DEFAULT_KEEP_ALIVE_TIME;
    
    // executor service.
    private ThreadPoolExecutor executorService = null;
    
    /**
     * Volatile so that isRunning reads the flag without taking the lock that start and stop hold.
     */
    private volatile boolean running = false;
    
    // order.
    private int order = 0;
    
    /**
     * Waiting general tasks are ordered by PriorityRunnable.PRIOR_COMPARATOR rather than by
     * arrival; 20 is only the initial capacity, and a PriorityBlockingQueue grows without bound.
     */
    private PriorityBlockingQueue<Runnable> queue =
        new PriorityBlockingQueue<Runnable>(20, PriorityRunnable.PRIOR_COMPARATOR);
    
    /**
     * The client pool's own queue, so client tasks never wait behind general ones and are counted
     * against the limit separately.
     */
    private PriorityBlockingQueue<Runnable> clearQueue =
        new PriorityBlockingQueue<Runnable>(20, PriorityRunnable.PRIOR_COMPARATOR);
    
    private Config config;
    
    // executor service.
    private ThreadPoolExecutor clearExecutorService;
    
    /**
     * <br>
     * 
     * @param coreSize set default core size
     */
    public void setCoreSize(int coreSize)
    {
        this.coreSize = coreSize;
    }
    
    /**
     * set default keep alive time<br>
     * 
     * @param keepAliveTime
     */
    public void setKeepAliveTime(long keepAliveTime)
    {
        this.keepAliveTime = keepAliveTime;
    }
    
    /**
     * set default max size.<br>
     * 
     * @param maxSize
     */
    public void setMaxSize(int maxSize)
    {
        this.maxSize = maxSize;
    }
    
    /**
     * register data relay service.<br>
     * 
     */
    protected void registerService()
    {
        ServiceServer
            .registerService("datarelay.ExecuteService", new ServiceObject(this, ExecuteService.class));
    }
    
    /*
     * start & end (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.commons.springextension.XtvLifecycle#isRunning()
     */
    public boolean isRunning()
    {
        return running;
    }
    
    @Override
    public synchronized void start()
    {
        // Repeated calls while running do nothing. The queue objects are reused across restarts
        // and are empty after stop, because shutdownNow drains them.
        if (!running)
        {
            if (null == executorService)
            {
                executorService =
                    new ThreadPoolExecutor(coreSize, maxSize, keepAliveTime, TimeUnit.SECONDS, queue);
            }
            if (null == clearExecutorService)
            {
                clearExecutorService = new ThreadPoolExecutor(
                    coreSize, maxSize, keepAliveTime, TimeUnit.SECONDS, clearQueue);
            }
            if (logger.isDebugEnable())
            {
                logger.debug("executorService is start !");
            }
            running = true;
        }
    }
    
    @Override
    public synchronized void stop()
    {
        if (null != executorService)
        {
            // shutdownNow interrupts running tasks and drains the queue. Both pools are shut down
            // and cleared here; the next start builds them again.
            executorService.shutdownNow();
            executorService = null;
        }
        if (null != clearExecutorService)
        {
            clearExecutorService.shutdownNow();
            clearExecutorService = null;
        }
        if (logger.isDebugEnable())
        {
            logger.debug("executorService is shutdown !");
        }
        running = false;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet()
    {
        ConfigReader configReader = new ConfigReader(config);
        
        // Each key falls back to the current field value, so a setter value acts as the default
        // and a config entry wins when present.
        coreSize = configReader.getInt("threadPool.core.size", coreSize);
        maxSize = configReader.getInt("threadPool.max.size", maxSize);
        // queueSize is read only here; onRefreshConfig does not handle it, so it stays fixed at
        // runtime.
        queueSize = configReader.getInt("threadPool.queue.size", queueSize);
        keepAliveTime = configReader.getLong("threadPool.keep.alive.time", keepAliveTime);
        
        // The static helpers reach this bean only through this registration; submission still
        // needs start to have built the pools.
        registerService();
        
    }
    
    // execute.
    /**
     * execute thread in thread pool.<br>
     * 
     * @param runnable
     * @throws Exception
     */
    public static void executeRunnable(Runnable runnable)
        throws Exception
    {
        // The registry is looked up on every call, so callers need no reference to this bean; the
        // cast expects the registered object to implement ExecuteService.
        ExecuteService executeService =
            (ExecuteService)ServiceServer.getInstance("datarelay.ExecuteService");
        executeService.execute(runnable);
    }
    
    /**
     * Same lookup as executeRunnable, but the task is routed to the client pool.
     */
    public static void executeClient(Runnable runnable)
        throws Exception
    {
        ExecuteService executeService =
            (ExecuteService)ServiceServer.getInstance("datarelay.ExecuteService");
        executeService.executeClientRunable(runnable);
    }
    
    @Override
    public synchronized void executeClientRunable(Runnable runnable)
    {
        // The limit is measured on clearQueue, the client pool's queue. Tasks over the limit are
        // dropped with a warning, and no exception is thrown.
        if (clearQueue.size() < queueSize)
        {
            clearExecutorService.execute(runnable);
        }
        else
        {
            logger.warn("Client-ThreadPoolSize is outofSize");
        }
    }
    
    @Override
    public synchronized void execute(Runnable task)
    {
        // With the default limit of 2000, a task that arrives while 2000 are waiting is dropped
        // with a warning. Workers take from the queue outside this lock, so the size is only a
        // snapshot.
        if (queue.size() < queueSize)
        {
            executorService.execute(task);
        }
        else
        {
            logger.warn("ThreadPoolSize is outofSize");
        }
    }
    
    public int getOrder()
    {
        // Spring sorts PriorityOrdered beans by this value, lower first; it defaults to 0.
        return order;
    }
    
    /**
     * setOrder<br>
     * 
     * @param order
     */
    public void setOrder(int order)
    {
        this.order = order;
    }
    
    @SuppressWarnings("PMD.CommentRequired")
    public boolean onRefreshConfig(String propertyName, String... propertyValue)
    {
        String exceptionMSG = "HotRefresh Operator is failed by an unknown reason";
        // 判断入参合法性
        if (null == propertyValue || propertyValue.length == 0)
        {
            // A call without a value changes nothing and reports success.
            return true;
        }
        // 热刷修改配置项,DrExecutorService线程池的核心线程数
        if ("threadPool.core.size".equals(propertyName))
        {
            try
            {
                // A value such as "8" updates both the field and the live general pool; a bad
                // number is logged and the call still returns true. The client pool keeps the size
                // it was built with.
                coreSize = Integer.parseInt(propertyValue[0]);
                executorService.setCorePoolSize(coreSize);
            }
            catch (Exception e)
            {
                logger.error(exceptionMSG, e);
            }
        }
        // 热刷修改配置项，DrExecutorService线程池最大处理线程数
        else if ("threadPool.max.size".equals(propertyName))
        {
            try
            {
                // Same pattern for the maximum size, applied to the general pool only.
                maxSize = Integer.parseInt(propertyValue[0]);
                executorService.setMaximumPoolSize(maxSize);
            }
            catch (Exception e)
            {
                logger.error(exceptionMSG, e);
            }
        }
        // 热刷修改配置项,DrExecutorService线程池内的空闲时间(S)
        else if ("threadPool.keep.alive.time".equals(propertyName))
        {
            try
            {
                // The value is in seconds and, like the others, applies to the general pool only.
                keepAliveTime = Long.parseLong(propertyValue[0]);
                executorService.setKeepAliveTime(keepAliveTime, TimeUnit.SECONDS);
            }
            catch (Exception e)
            {
                logger.error(exceptionMSG, e);
            }
        }
        // true is returned for every property, including unknown ones and failed updates.
        return true;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.commons.config.ConfigAware#setConfig(com.huawei.xtvmw.commons.config.Config)
     */
    public void setConfig(Config config)
    {
        // Must be set before afterPropertiesSet, which builds a ConfigReader from it.
        this.config = config;
    }
    
}
