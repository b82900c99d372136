/*
 * Runs one DistributionMessage through the DistributionMsgHandler singleton on a worker thread.
 * The message gets status 0 when the handler returns 0; any other result is only logged. Each
 * worker owns a RepositoryLock: lock() waits on it, and run() releases it in a finally block while
 * holding the message's monitor. The release therefore happens whether handling succeeded,
 * returned non-zero or threw. The thread then sleeps distribution.breaktime milliseconds (default
 * 10) before returning.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.util.RepositoryLock;

/**
 * 自动分发线程处理类
 */
public class DistributionWorker implements Runnable
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DistributionWorker.class);
    
    private DistributionMessage msg;
    
    private ConfigReader config;
    
    private RepositoryLock lock = null;
    
    /**
     * 自动分发需要处理的消息
     * @param msg
     *              message to handle
     * @param config
     *              distribution config
     */
    public DistributionWorker(DistributionMessage msg, ConfigReader config)
    {
        this.msg = msg;
        this.config = config;
        this.lock = new RepositoryLock();
    }

    @Override
    public void run()
    {
        try
        {
            if (DistributionMsgHandler.getInstance().handleDistributionMsg(msg) != 0)
            {
                logger.error("cannot hanle this message");
            }
            else
            {
                msg.setStatus(0);
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(),e);
        }
        finally
        {
            synchronized (msg)
            {
                releaseLock();
            }
            
        }
        try
        {
            // 增加休息时间，释放其他表处理。
            Thread.sleep(config.getInt("distribution.breaktime", 10));
        }
        catch (InterruptedException e)
        {
            logger.error(e.getMessage(),e);
            // Restores the interrupt flag that catching InterruptedException cleared, so the
            // caller or pool running this worker can still see it.
            Thread.currentThread().interrupt();
        }
    }

    public void lock()
    {
        lock.waitLock();
    }

    public void releaseLock()
    {
        lock.releaselock();
    }
 
 
    
}
