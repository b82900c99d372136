/*
 * Counts signals in an atomic counter and lets threads make one timed wait, either for any signal
 * (waitPassport) or for the count to reach a threshold (waitValve). awakePassport adds to the
 * count and wakes the matching waiters. Waiting never lowers the count.
 */
package com.huawei.xtvmw.commons.concurrent;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 阀值锁
 * 
 * 
 */
public class ValveLock {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ValveLock.class);

    private AtomicInteger counter = new AtomicInteger(0);

    private int valve;

    private long timeout;

    private Object valveSync = new Object();

    public ValveLock(int valve, long timeout) {
        this.valve = valve;
        this.timeout = timeout;
    }

    public final boolean waitValve() {
        if (!isValveOut())
            synchronized (valveSync) {
                try {
                    // At most one wait of timeout ms; a notify, a spurious wakeup or the timeout
                    // ends it, and the return value rechecks the count. A timeout of 0 waits
                    // without limit.
                    for (int retry = 0; retry < 1 && !isValveOut(); retry++) {
                        valveSync.wait(timeout);
                    }
                } catch (InterruptedException e) {
                    logger.error("wait exception", e);
                }
            }
        return counter.get() >= valve;
    }

    public final boolean waitPassport() {
        if (counter.get() == 0)
            synchronized (counter) {
                try {
                    for (int retry = 0; retry < 1 && counter.get() == 0; retry++) {
                        counter.wait(timeout);
                    }
                } catch (InterruptedException e) {
                    logger.error("wait exception", e);
                }
            }
        return counter.get() > 0;
    }

    public final void awakePassport() {
        awakePassport(1);
    }

    public final void awakePassport(int delta) {
        counter.addAndGet(delta);
        // counter is the monitor for passport waiters and valveSync is the monitor for threshold
        // waiters; threshold waiters are woken only once the threshold is reached.
        synchronized (counter) {
            counter.notifyAll();
        }
        if (isValveOut()) {
            synchronized (valveSync) {
                valveSync.notifyAll();
            }
        }
    }

    public final boolean isValveOut() {
        return counter.get() >= valve;
    }

}
