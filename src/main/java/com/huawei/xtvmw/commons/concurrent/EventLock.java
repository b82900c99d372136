/*
 * Lets threads wait until another thread signals an event, and carries an optional payload.
 * setEvent raises a flag and wakes all waiters, waitEvent blocks until the flag is set or a
 * timeout passes, and reset lowers the flag so later waits block again. The data slot is set and
 * read independently of the flag.
 */
package com.huawei.xtvmw.commons.concurrent;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

/**
 * 事件锁
 * 
 * 
 */
public class EventLock<T> {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(EventLock.class);

    private Object lock = new Object();

    private boolean action = false;

    private T data = null;

    /**
     * 重置事件
     */
    public void reset() {
        this.action = false;
    }

    /**
     * 设置事件
     */
    public void setEvent() {
        synchronized (lock) {
            this.action = true;
            lock.notifyAll();
        }
    }

    /**
     * 等待事件，事件通知或设置标志后继续
     */
    public void waitEvent() {
        // A timeout of 0 waits without limit, as Object.wait(0) does.
        this.waitEvent(0);
    }

    /**
     * 等待事件，事件通知则继续
     * 
     * @param timeout 超时时间
     * @return 是否正常返回
     */
    public boolean waitEvent(long timeout) {
        if (!action) {
            synchronized (lock) {
                try {
                    long deadline = System.currentTimeMillis() + timeout;
                    long remaining = timeout;
                    while (!action) {
                        lock.wait(remaining);
                        if (timeout > 0) {
                            // Example: with timeout 100 and a wakeup after 40 ms, the next wait is
                            // 60 ms; the loop ends once nothing remains.
                            remaining = deadline - System.currentTimeMillis();
                            if (remaining <= 0) {
                                break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait, and the method returns whatever the flag then
                    // holds.
                    logger.error("wait exception", e);
                }
            }
        }
        return action;
    }

    /**
     * 设置数据
     * 
     * @param pData 待设置的数据
     */
    public void setData(T pData) {
        this.data = pData;
    }

    /**
     * 获取数据
     * 
     * @return 数据内容
     */
    public T getData() {
        return data;
    }
}
