/*
 * Tracks progress as a settable total and an atomically incremented handled count; extending
 * ReentrantLock lets callers lock the counter object itself. A total of -1 means unset, and reset
 * returns both values to that starting state.
 */
package com.huawei.xtvmw.repository;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class ProcessCounter extends ReentrantLock {

    /** serial version UID */
	private static final long serialVersionUID = -1662186898240870282L;

    private int totalSize = -1;

    private AtomicInteger handleSize = new AtomicInteger(0);

    /**
     * @return the totalSize
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * @param totalSize the totalSize to set
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @return the handleSize
     */
    public int getHandleSize() {
        return handleSize.get();
    }

    /**
     * 加1
     */
    public void incrementHandleSize() {
        this.handleSize.incrementAndGet();
    }

    /**
     * 加一个大小
     * @param size
     */
    public void incrementHandleSize(int size) {
        // A negative size lowers the count; addAndGet wraps on int overflow.
        this.handleSize.addAndGet(size);
    }

    /**
     * 重置计数器
     */
    public void reset() {
        totalSize = -1;
        handleSize.set(0);
    }

}
