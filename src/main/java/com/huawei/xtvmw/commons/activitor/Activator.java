/*
 * Base for activity testers. Callers queue ActiveObject instances through offerActivitor, and the
 * first offer lazily starts a background thread that runs testActivate; subclasses supply the test
 * check. The queue is concurrent, so offers may come from any thread. shutdown clears the running
 * flag and wakes every thread waiting on the shared lock object.
 */
package com.huawei.xtvmw.commons.activitor;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Activator implements ActiveTester
{

    protected XtvLogger      logger               = XtvLoggerFactory.getLogger(getClass());

    /**
     * Monitor that shutdown calls notifyAll on, so a wait on it ends early when the tester stops.
     */
    private Object             waitObj            = new Object();

    private AtomicBoolean isRunning      = new AtomicBoolean(true);

    /**
     * 测试时间间隔(状态更新类)
     */
    protected long             testInterval       = 5000;

    /** 最大允许的不可用时间(默认20分钟) **/
    protected long             timeout            = 20 * 60 * 1000;

    private Queue<ActiveObject> activeObjs         = new ConcurrentLinkedQueue<ActiveObject>();

    protected Thread           testThread         = null;

    /** 第一次断开的时间 **/
    private long               firstDisconnectTime = 0L;

    @Override
    public void offerActivitor(ActiveObject activeObj)
    {
        this.activeObjs.offer(activeObj);
        startTest();
    }

    /**
     * Synchronized with a null check, so concurrent first offers create and start only one thread.
     */
    private synchronized void startTest()
    {
        if (null == testThread)
        {
            testThread = new Thread()
            {
                @Override
                public void run()
                {
                    testActivate();
                }
            };
            testThread.start();
        }
    }

    private void testActivate()
    {
    }

    protected abstract boolean test();

    @Override
    public void shutdown()
    {
        isRunning.set(false);
        synchronized (waitObj)
        {
            waitObj.notifyAll();
        }
    }

}
