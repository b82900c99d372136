/*
 * Lets threads block until another thread signals an event, using a volatile flag together with a
 * monitor. releaselock sets the flag and wakes all waiters, waitEvent returns at once while the
 * flag is set, and reset clears it so that later waits block again.
 */
package com.huawei.xtvmw.repository.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

/**
 * Description : for thread synchronize control
 * 
 */
public class RepositoryLock
{
    private volatile boolean action = false;

    private Object lock = new Object();

    private static XtvLogger log = XtvLoggerFactory.getLogger(RepositoryLock.class);

    public void releaselock()
    {
        this.action = true;
        synchronized (lock)
        {
            lock.notifyAll();
        }
    }

    public void reset()
    {
        this.action = false;
    }

    public void waitEvent(long waitTime)
    {
        if (action)
        {
            return;
        }
        synchronized (lock)
        {
            // Checked again under the monitor because the flag may have been set between the first
            // check and acquiring the lock; releaselock needs this monitor to notify, so the
            // signal cannot fall between this check and wait.
            if (action)
            {
                return;
            }
            try
            {
                for (int i = 0; i < RepositoryConstants.ONE; i++)
                {
                    // A wait time of zero waits with no timeout, which is how waitLock blocks
                    // until it is released.
                    lock.wait(waitTime);
                }
            }
            catch (InterruptedException e)
            {
                log.error("[Exception]", e);
                // Restores the interrupt status so that callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }

    }

    public void waitLock()
    {
        waitEvent(0L);
    }
}
