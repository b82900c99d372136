/*
 * A thread pool that admits work only while queued tasks plus callers currently inside execute
 * stay below a configured size. Tasks implementing PretreatRunnable can also veto their own
 * execution. Rejected tasks go to the pool's RejectedExecutionHandler; constructors without one
 * use the ThreadPoolExecutor default, which throws RejectedExecutionException.
 */
package com.huawei.xtvmw.commons.concurrent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 提供预处理逻辑的线程池
 *
 */
public class PretreatThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Number of callers currently inside execute, so that simultaneous submissions are included in
     * the admission check.
     */
    private AtomicInteger concurrentCount = new AtomicInteger(0);

    /**
     * Used both as the queue capacity and as the admission limit.
     */
    private int maxQueueSize;

    public PretreatThreadPoolExecutor(int coreSize, int maxPoolSize, long keepTime,
        TimeUnit timeUnit, int maxQueueSize) {
        super(coreSize, maxPoolSize, keepTime, timeUnit, new ArrayBlockingQueue<Runnable>(maxQueueSize));
        this.maxQueueSize = maxQueueSize;
    }

    /**
     * 
     * @param corePoolSize 核心线程数
     * @param maximumPoolSize 最大线程数
     * @param keepTime 线程保活时长
     * @param timeUnit 时间单位
     * @param queueSize 线程池等待队列size
     * @param handler 处理不了的任务
     */
    public PretreatThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepTime,
        TimeUnit timeUnit, int queueSize, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepTime, timeUnit, new ArrayBlockingQueue<Runnable>(
            queueSize), handler);
        this.maxQueueSize = queueSize;
    }

    /**
     * 
     * @param corePoolSize 核心线程数量
     * @param maximumPoolSize 最大线程数量
     * @param keepAliveTime 线程保活时间
     * @param unit 时间单位
     * @param queueSize 队列size
     * @param threadFactory 线程工厂
     * @param executionHandler 任务处理器
     */
    public PretreatThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
        TimeUnit unit, int queueSize, ThreadFactory threadFactory,
        RejectedExecutionHandler executionHandler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new ArrayBlockingQueue<Runnable>(
            queueSize), threadFactory, executionHandler);
        this.maxQueueSize = queueSize;
    }

    /**
     * 
     * @param corePoolSize 核心线程数量
     * @param maxPoolSize 最大线程数量
     * @param keepAliveTime 线程保活时间
     * @param timeUnit 时间单位
     * @param maxQueueSize 队列size
     * @param threadFactory 线程工厂
     */
    public PretreatThreadPoolExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime,
        TimeUnit timeUnit, int maxQueueSize, ThreadFactory threadFactory) {
        super(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, new ArrayBlockingQueue<Runnable>(
            maxQueueSize), threadFactory);
        this.maxQueueSize = maxQueueSize;
    }

    /**
     * 覆写线程池执行方法，如果需要在真正执行前先做预处理，则先调用预处理方法，
     * @param command 任务
     */
    @Override
    public void execute(Runnable command) {
        concurrentCount.incrementAndGet();
        try {
            // The count includes this caller. Example: maxQueueSize 10 with 8 tasks queued and 2
            // callers inside gives 10, which is not below 10, so the task is rejected; with 7
            // queued it is admitted.
            if (getQueue().size() + concurrentCount.get() < maxQueueSize) {
                if (command instanceof PretreatRunnable) {
                    // 预处理，判断是否能继续执行，如果不能继续执行，则放弃
                    PretreatRunnable pretreatRunnable = (PretreatRunnable) command;
                    // pretreat runs on the submitting thread before queueing; false sends the task
                    // to the rejection handler without running it.
                    if (!pretreatRunnable.pretreat()) {
                        rejectExecute(command);
                        return;
                    }
                }
                // The parent may still reject the task if the queue is full and the pool is at its
                // maximum size.
                super.execute(command);
            } else {
                rejectExecute(command);
            }
        } finally {
            // Lowered in finally so a rejection or exception does not leave the count raised and
            // block later submissions.
            concurrentCount.decrementAndGet();
        }
    }

    private void rejectExecute(Runnable command) {
        getRejectedExecutionHandler().rejectedExecution(command, this);
    }
}
