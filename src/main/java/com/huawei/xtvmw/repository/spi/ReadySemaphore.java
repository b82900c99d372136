package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.concurrent.StateSemaphore;

/**
 * A {@link StateSemaphore} whose owner can wait until every permit taken has been given back, or
 * until a worker has failed it. Each worker takes a permit with acquire before it starts and ends
 * with release on success or fail on error.
 */
public class ReadySemaphore extends StateSemaphore {

    public ReadySemaphore(int permits) {
        super(permits);
    }

    /**
     * Blocks until no permit is held.
     *
     * @throws IllegalStateException if a worker failed the semaphore (carrying its cause) or the
     *             waiting thread is interrupted
     */
    public void waitReady() throws IllegalStateException {
        synchronized (syncObj) {
            while (true) {
                if (failed) {
                    throw new IllegalStateException("Semaphore is already failed.", cause);
                }
                if (currentPermits <= 0) {
                    return;
                }
                try {
                    // release and fail both notify all waiters.
                    syncObj.wait();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
