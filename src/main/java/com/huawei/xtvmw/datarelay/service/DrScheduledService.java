/*
 * Provides a single-thread scheduler, registered as datarelay.ScheduleService, that calls back an
 * ActivateObject once after a delay. afterPropertiesSet registers the bean, start creates the
 * executor and stop shuts it down. keep schedules work on whichever executor start created, so
 * keep needs a preceding start; getInstance lets other code find the bean through the registry.
 */
package com.huawei.xtvmw.datarelay.service;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.springextension.XtvLifecycle;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.utils.ActivateObject;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.PriorityOrdered;

/**
 * 维护一个带激活对象的定时服务 <br>
 *
 */
public class DrScheduledService implements InitializingBean, ScheduledService, XtvLifecycle, PriorityOrdered
{
    /**
     * 日志记录对象
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DrScheduledService.class);
    
    /**
     * A single thread, so scheduled callbacks run one after another and never in parallel.
     */
    private static final int DEFAULT_CORE_SIZE = 1;
    
    // executor service.
    private ScheduledExecutorService executorService = null;
    
    private volatile boolean running = false;
    
    // default core size
    private int coreSize = DEFAULT_CORE_SIZE;
    
    // order.
    private int order = 0;
    
    /**
     * 激活对象的定时执行策略
     */
    @Override
    public void keep(final ActivateObject<Integer> activateObject)
    {
        // Each call schedules one run, not a repeating one: a parameter of 5 calls notify(0) on
        // the object once, 5 seconds later. The Integer parameter is unboxed as the delay in
        // seconds.
        executorService.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                activateObject.notify(0);
            }
        }, activateObject.getParameter(), TimeUnit.SECONDS);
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
        // A second start while running keeps the existing executor.
        if (!running)
        {
            if (null == executorService)
            {
                executorService = new ScheduledThreadPoolExecutor(coreSize);
            }
            if (logger.isDebugEnable())
            {
                logger.debug("ScheduledExecutorService is start !");
            }
            running = true;
        }
    }
    
    @Override
    public synchronized void stop()
    {
        if (null != executorService)
        {
            // shutdownNow drops callbacks still waiting out their delay, so they never run;
            // nulling the field lets the next start build a new executor.
            executorService.shutdownNow();
            executorService = null;
        }
        if (logger.isDebugEnable())
        {
            logger.debug("ScheduledExecutorService is shutdown !");
        }
        running = false;
    }
    
    /**
     * 获取已注册的定时服务，未注册时返回null
     */
    public static ScheduledService getInstance()
    {
        ServiceObject serviceObject =
            ServiceServer.findServiceObject("datarelay.ScheduleService");
        // A null result means the registry has no entry, as before afterPropertiesSet has run.
        return (null == serviceObject) ? null : (ScheduledService)serviceObject.getInstance();
    }
    
    /**
     * 注册定时服务
     */
    protected void registerService()
    {
        ServiceServer.registerService("datarelay.ScheduleService", new ServiceObject(this,
            ScheduledService.class));
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.core.Ordered#getOrder()
     */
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
    
    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet()
        throws Exception
    {
        registerService();
    }
}
