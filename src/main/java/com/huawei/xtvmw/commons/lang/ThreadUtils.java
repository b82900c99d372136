/*
 * Sleep and wait helpers that absorb InterruptedException and log it at debug level, with
 * silentSleep rejecting out-of-range durations through validateSleepTime.
 */
package com.huawei.xtvmw.commons.lang;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

/**
 * The sleep or wait utils of thread.
 * 
 */
public abstract class ThreadUtils {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(ThreadUtils.class);

    /**
     * Silent sleep.
     * 
     * @param millis the millis
     */
    public static void silentSleep(long millis) {
        try {
            // A negative or Long.MAX_VALUE duration throws IllegalArgumentException, which the
            // catch below does not handle; an interrupt ends the sleep early, is only logged, and
            // the thread's interrupt flag stays cleared.
            if (!validateSleepTime(millis)) {
                throw new IllegalArgumentException("Unvalid sleep time " + millis);
            }
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            if (logger.isDebugEnable()) {
                logger.debug("thread interrupted.", e);
            }
        }
    }

    /**
     * Silent wait.
     * 
     * @param syncObj the sync obj
     */
    public static void silentWait(Object syncObj) {
        // Takes the monitor itself, as wait requires, and returns after one wakeup from notify,
        // notifyAll or interrupt; on interrupt the flag is set again for callers.
        synchronized (syncObj) {
            try {
                for (int i = 0; i < 1; i++) {
                    syncObj.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                if (logger.isDebugEnable()) {
                    logger.debug("thread interrupted.", e);
                }
            }
        }
    }

    /**
     * Validate the sleep time.
     * 
     * @param sleepTime sleep time
     * @return true,false
     */
    private static boolean validateSleepTime(long sleepTime) {
        long maxTime = Long.MAX_VALUE;
        if (sleepTime >= maxTime) {
            return false;
        }
        if (sleepTime < 0) {
            return false;
        }
        return true;
    }

}
