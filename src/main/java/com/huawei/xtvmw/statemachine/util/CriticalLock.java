package com.huawei.xtvmw.statemachine.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * A mutual exclusion lock for threads in the same JVM.
 */
public final class CriticalLock implements Lock {
    private static XtvLogger log = XtvLoggerFactory.getLogger(CriticalLock.class);

    private Object innerLock = new Object();

    private boolean isLocked = false;

    private Object timeLock = new Object();

    @Override
    @Deprecated
    public void lock() {
        // Waiting and claiming use two separate synchronized blocks, so another thread can claim
        // the lock in between; the loop re-checks and waits again.
        while (true) {
            synchronized (this.innerLock) {
                if (this.isLocked) {
                    try {
                        // An interrupt only ends this wait, and the loop continues, so lock()
                        // returns only once the flag is claimed.
                        this.innerLock.wait();
                    } catch (InterruptedException e) {
                        if (log.isErrorEnable()) {
                            log.debug("Lock error in criticalock ", e);
                        }
                    }
                }
            }

            // The claim is made under innerLock, which unlock also holds, so setting and clearing
            // the flag never overlap.
            synchronized (this.innerLock) {
                if (this.isLocked) {
                    continue;
                }
                this.isLocked = true;
                return;
            }
        }
    }

    @Override
    @Deprecated
    public void lockInterruptibly() throws InterruptedException {
    }

    @Override
    @Deprecated
    public Condition newCondition() {
        return null;
    }

    @Override
    public boolean tryLock() {
        // Claims the lock when it is free, under innerLock as lock() and unlock() do.
        synchronized (this.innerLock) {
            if (this.isLocked) {
                return false;
            }
            this.isLocked = true;
            return true;
        }
    }

    @Override
    @Deprecated
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        synchronized (this.timeLock) {
            // A time that converts to 0 ms does not wait, as Object.wait(0) would have no timeout.
            if (isLocked && unit.toMillis(time) > 0) {
                // Runs once and waits at most the given time in millis, ending early on unlock.
                for (int i = 0; i < 1; ++i) {
                    this.timeLock.wait(unit.toMillis(time));
                }
            }
        }
        // Claimed outside timeLock, since unlock takes innerLock before timeLock; of several
        // woken waiters only one gets it.
        return tryLock();
    }

    @Override
    @Deprecated
    public void unlock() {
        // Wakes waiters in lock() and in the timed tryLock; those in lock() re-check the flag
        // before claiming.
        synchronized (this.innerLock) {
            this.isLocked = false;
            this.innerLock.notifyAll();
            synchronized (this.timeLock) {
                this.timeLock.notifyAll();
            }
        }
    }

}
