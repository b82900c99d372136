/*
 * Lets threads block until another thread raises a shared flag. setEvent sets the flag and wakes
 * all threads waiting on the lock object; waitEvent loops until the flag is set, the timeout
 * passes or the thread is interrupted. reset clears the flag for the next round.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

/**
 * 类作用描述 基于java锁机制的事件:</br>
 * 该类为非java事件机制实现的一种类似事件等待机制,改类为java线程间提供同步机制,配合java的wait()与notifyAll()使用</br>
 * 1、对已进行初始化调用：reset或setEvent进行事件的设置</br>
 * 2、线程进行等待：调用waitEvent进行事件等待，该线程将一直处于等待状态，直到事件被激活</br>
 * 3、事件一旦被激活，waitEvent退出,线程继续行进,直到再次等待</br>
 * 4、如果超过一个以上的线程处于等待状态，也将被一起激活，并返回
 */
public class EventLock<T> {
    /**日志类*/
    private static XtvLogger logger = XtvLoggerFactory.getLogger(EventLock.class);
    /** Java等待、同步对象*/
    private Object lock = new Object();
    
    /** 事件激活状态TRUE/FALSE*/
    private boolean action = false;
    
    /** 转递的数据*/
    private T data = null;
    
    /**
     * 复位事件(设置为非激活状态)
     */
    public void reset() {
        // Waiting threads are not woken; they keep waiting until setEvent.
        action = false;
    }

    /**
     * Java版本的事件激活
     */
    public void setEvent() {
        // 激活事件
        action = true;
        
        // 唤醒所有的waitEvent
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    /**
     * Java版本的让线程一直等待事件激活--由代码主动设置
     */
    public void waitEvent() {
        // A zero timeout skips the deadline check, and Object.wait(0) waits with no limit.
        waitEvent(0);
    }

    /**
     * Java版本的让线程等待事件激活,并设置超时-由代码主动设置,如果超时未激活，则返回
     * 
     * @param timeout 超时时间
     * @return 是否被激活
     */
    public boolean waitEvent(long timeout) {
        
        // 线程等待
        synchronized(lock) {
            if(!action) {
                // Converts the millisecond timeout to a nanosecond deadline so that repeated waits
                // share one time budget.
                long deadline = System.nanoTime() + timeout * 1000000L;
                long remaining = timeout;
                while (!action) {
                    try {
                        lock.wait(remaining);
                    } catch (InterruptedException e) {
                        logger.error("#exception#", e);
                        // Restores the interrupt status before giving up.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    if (timeout > 0) {
                        // Recomputes the wait left after each wakeup; with a 500 ms timeout and a
                        // wakeup after 200 ms, remaining becomes 300.
                        remaining = (deadline - System.nanoTime()) / 1000000L;
                        if (remaining <= 0) {
                            break;
                        }
                    }
                }
            }
        }
        
        return action;
    }
    
    /**
     * 设置用户数据
     * @param pData
     */
    public void setData(T pData) {
        data = pData;
    }
    
    /**
     * 获取用户数据
     * @return data
     */
    public T getData() {
        return data;
    }
    
}
