/*
 * A counting semaphore that can be put into a failed state. acquire blocks until enough permits
 * are free, tryAcquire takes them only if they are free now, and release returns them and wakes
 * waiters. fail makes every current and later acquire throw, then runs the registered hooks.
 */
package com.huawei.xtvmw.commons.concurrent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StateSemaphore {
    protected final int permits;

    /**
     * Permits in use; the free count is permits minus this value.
     */
    protected volatile int currentPermits = 0;

    protected volatile boolean failed = false;

    protected Throwable cause;

    protected Object syncObj = new Object();

    protected List<Runnable> failHooks = new CopyOnWriteArrayList<Runnable>();

    public StateSemaphore(int permits) {
        this.permits = permits;
    }

    public void acquire() throws IllegalStateException {
        acquire(1);
    }

    public void acquire(int acquires) throws IllegalStateException {
        while (true) {
            synchronized (syncObj) {
                if (failed) {
                    throw new IllegalStateException("Semaphore is already failed.", cause);
                }
                // Example: with 5 permits and 3 held, acquire(3) sees 2 free and waits until
                // releases bring the free count to 3.
                if (permits - currentPermits >= acquires) {
                    currentPermits += acquires;
                    break;
                }
                try {
                    syncObj.wait();
                } catch (InterruptedException e) {
                    // An interrupt is rethrown as IllegalStateException without taking permits.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public boolean tryAcquire() throws IllegalStateException {
        return tryAcquire(1);
    }

    public boolean tryAcquire(int acquires) throws IllegalStateException {
        synchronized (syncObj) {
            if (failed) {
                throw new IllegalStateException("Semaphore is already failed.", cause);
            }
            if (permits - currentPermits >= acquires) {
                currentPermits += acquires;
                return true;
            }
        }
        return false;
    }

    public void release() {
        release(1);
    }

    public void release(int acquires) {
        synchronized (syncObj) {
            currentPermits -= acquires;
            syncObj.notifyAll();
        }
    }

    public void fail(Throwable cause) {
        synchronized (syncObj) {
            this.cause = cause;
            this.failed = true;
            syncObj.notifyAll();
        }
        // Hooks run on the failing thread after the lock is released; the copy-on-write list lets
        // hooks be added during this loop without disturbing it.
        for (Runnable hook : failHooks) {
            hook.run();
        }
    }

    public boolean isFailed() {
        return failed;
    }

    public void addFaildHook(Runnable hook) {
        if (null != hook) {
            failHooks.add(hook);
        }
    }

}
