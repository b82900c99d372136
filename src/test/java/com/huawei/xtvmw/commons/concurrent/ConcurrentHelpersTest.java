/*
 * Exercises three concurrency helpers from test threads. The first test runs tasks on a fixed pool
 * whose threads come from NamedThreadFactory and uses a counting StateSemaphore as a completion
 * barrier. It then shows that fail wakes a blocked multi-permit acquire with an
 * IllegalStateException carrying the given cause. The second test drives EventLock across two
 * threads: a timed wait, a setter that stores data and then signals, and a reset. The third test
 * checks that a CycleInvokeProxy over a succeeding target runs it once, and a shared sleep helper
 * keeps interrupts visible without throwing.
 */
package com.huawei.xtvmw.commons.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.repository.util.CycleInvokeProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * StateSemaphore, EventLock and NamedThreadFactory as the repository loader, the relay
 * messages and the worker pools use them.
 */
public class ConcurrentHelpersTest
{
    @Test
    public void stateSemaphoreAcquireAllWaitsForEveryTaskAndFailWakesWaiters() throws Exception
    {
        ExecutorService pool = Executors.newFixedThreadPool(4, new NamedThreadFactory("loader", true));
        try
        {
            // as JdbcStrategyTemplate: each task takes its permit when submitted, the caller then takes all
            final StateSemaphore semaphore = new StateSemaphore(10);
            final AtomicInteger done = new AtomicInteger();
            for (int i = 0; i < 6; i++)
            {
                // The permit is taken before execute, not inside the task, so all six are held
                // before the caller asks for ten; taken inside, acquire(10) could succeed before
                // the tasks had even started.
                semaphore.acquire();
                pool.execute(new Runnable()
                {
                    public void run()
                    {
                        sleep(20);
                        done.incrementAndGet();
                        // Each task releases only after incrementing, so once acquire(10) returns,
                        // all six increments have happened.
                        semaphore.release();
                    }
                });
            }
            // Blocks until all six tasks have released, that is until the available count climbs
            // back from 4 to 10.
            semaphore.acquire(10);
            assertEquals(6, done.get());

            final StateSemaphore failing = new StateSemaphore(2);
            // One of the two permits is held and never released, so the waiter's acquire(2) below
            // can only end through fail.
            failing.acquire();
            Future<?> waiter = pool.submit(new Runnable()
            {
                public void run()
                {
                    failing.acquire(2);
                }
            });
            // Gives the waiter time to block in acquire(2), so fail is seen to wake a thread that
            // is already waiting.
            sleep(50);
            IllegalArgumentException cause = new IllegalArgumentException("bad row");
            failing.fail(cause);
            try
            {
                waiter.get(5, TimeUnit.SECONDS);
                fail("the waiter must fail");
            }
            catch (java.util.concurrent.ExecutionException expected)
            {
                // The Future wraps the waiter's exception in ExecutionException; the semaphore
                // itself raised IllegalStateException with the passed cause as its own cause.
                assertTrue(expected.getCause() instanceof IllegalStateException);
                assertSame(cause, expected.getCause().getCause());
            }
            assertTrue(failing.isFailed());
            try
            {
                // After fail even the non-blocking tryAcquire throws instead of returning a
                // result, again carrying the original cause.
                failing.tryAcquire();
                fail("a failed semaphore refuses");
            }
            catch (IllegalStateException expected)
            {
                assertSame(cause, expected.getCause());
            }
        }
        finally
        {
            // shutdownNow interrupts the threads that are still busy even when an assertion
            // failed, and the sleep helper then returns early.
            pool.shutdownNow();
        }
    }

    @Test
    public void eventLockTimesOutThenWakesOnSetEvent() throws Exception
    {
        final EventLock<String> lock = new EventLock<String>();
        // Nothing has set the event yet, so a 30 ms wait ends on its timeout and returns false
        // rather than throwing.
        assertFalse(lock.waitEvent(30));
        Thread setter = new NamedThreadFactory("relay").newThread(new Runnable()
        {
            public void run()
            {
                sleep(50);
                // Data is stored before setEvent, so the woken thread reads "ack".
                lock.setData("ack");
                lock.setEvent();
            }
        });
        // The one-argument factory names its threads with the given prefix followed by " [" and
        // makes them non-daemon.
        assertTrue(setter.getName().startsWith("relay ["));
        assertFalse(setter.isDaemon());
        setter.start();
        // The 5000 ms bound only keeps a broken lock from hanging the test; the setter signals
        // after about 50 ms.
        assertTrue(lock.waitEvent(5000));
        assertEquals("ack", lock.getData());
        // stays set until reset
        assertTrue(lock.waitEvent(1));
        lock.reset();
        // After reset, a short wait times out again.
        assertFalse(lock.waitEvent(1));
    }

    // CycleInvokeProxy: a call that succeeds runs once, on the current target only
    @Test
    public void cycleInvokeProxyRunsASucceedingCallOnce()
    {
        final AtomicInteger calls = new AtomicInteger();
        Runnable target = new Runnable()
        {
            public void run()
            {
                calls.incrementAndGet();
            }
        };
        ((Runnable) CycleInvokeProxy.newInstance(false, target, target)).run();
        // The same target is passed twice, so a count of one shows that the proxy did not move on
        // to the second after the first succeeded.
        assertEquals(1, calls.get());
    }

    /**
     * Sleeps without a checked exception so the anonymous Runnables can call it; on interrupt it
     * restores the thread's interrupt flag and returns early.
     */
    private static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
