/*
 * Limits how many requests run at once with a non-blocking semaphore sized to maxValue:
 * beforeInvoke takes one permit or rejects, and afterInvoke gives it back, so the in-flight count
 * is read as maxValue minus the free permits. FlowController.execute drives the pair and calls
 * afterInvoke only when beforeInvoke passed, which keeps acquires and releases matched even when
 * invoke throws. The same count is compared with alarmSize on entry and with cancelAlarmSize on
 * exit, and the isAlarm flag makes raise and cancel callbacks alternate. The synchronized setters
 * change the percentages or the capacity and then call calcu to refresh both thresholds.
 */
package com.huawei.xtvmw.flowcontrol.controller;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.flowcontrol.FlowControlCallback;
import com.huawei.xtvmw.flowcontrol.FlowController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于信号量的流控实现类
 */
public class SemaphoreFlowController extends FlowController<Integer>
{
    /**
     * 日志
     */
    private final XtvLogger log = XtvLoggerFactory.getLogger(SemaphoreFlowController.class);
    
    /**
     * 最大处理量
     */
    private volatile int maxValue;
    
    /**
     * 撤销告警的比例
     */
    private int cancelAlarmPercent;
    
    /**
     * 告警的比例
     */
    private int alarmPercent;
    
    /**
     * 撤销告警的信号量
     */
    private volatile int cancelAlarmSize;
    
    /**
     * 告警的信号量
     */
    private volatile int alarmSize;
    
    /**
     * 信号量
     */
    private ConcurrentSemaphore semaphore;
    
    /**
     * 防止重复调用告警
     */
    private AtomicBoolean isAlarm = new AtomicBoolean(false);
    
    /**
     * 构造函数
     * @param max 最大限制数量
     * @param alarmPercent 告警的比率大小
     * @param cancelAlarmPercent 撤销告警的比率
     */
    public SemaphoreFlowController(int max, int alarmPercent, int cancelAlarmPercent)
    {
        // Starts with max free permits, so max requests can run together before tryAcquire starts
        // failing.
        this.semaphore = new ConcurrentSemaphore(max);
        
        this.maxValue = max;
        this.alarmPercent = alarmPercent;
        this.cancelAlarmPercent = cancelAlarmPercent;
        
        // Thresholds are derived only after all three fields are set, because calcu reads each of
        // them.
        calcu();
        
    }
    
    /**
     * 计算 动态维护两个值
     */
    private void calcu()     
    {
        int hundredPercent=100;
        // Integer division truncates: maxValue 10 at 85% gives 850 / 100 = 8, so the alarm fires
        // at the 8th concurrent request. The product maxValue × percent must fit in an int.
        this.alarmSize = this.maxValue * this.alarmPercent / hundredPercent;
        this.cancelAlarmSize = this.maxValue * this.cancelAlarmPercent / hundredPercent;
    }
    
    /**
     * 请求处理后的操作
     * @param isPass 是否允许通过
     * @param callback 回调
     */
    @Override
    protected void afterInvoke(boolean isPass, FlowControlCallback callback)
    {
        if (isPass)
        {
            // The permit is returned before the count is read, so the finishing request is no
            // longer counted. With maxValue 100, cancelAlarmSize 75 and 76 in flight, the release
            // leaves 75, which clears the alarm.
            semaphore.release();
            
            int current = maxValue - semaphore.availablePermits();
            
            // compareAndSet(true, false) lets only one thread cancel, and only while an alarm is
            // active, so cancelAlarm never fires twice without a raise in between.
            if (current <= cancelAlarmSize && isAlarm.compareAndSet(true, false))
            {
                callback.cancelAlarm();
                
                if (log.isDebugEnable())
                {
                    log.debug("Cancel alarm, current [" + current + "]");
                }
            }
            
        }
        
    }
    
    /**
     * 请求处理之前的处理
     * @param callback 回调
     * @return 是否处理流控
     */
    @Override
    protected boolean beforeInvoke(FlowControlCallback callback)
    {
        boolean isPass = false;
        
        try
        {
            // A zero timeout makes this non-blocking: when no permit is free the request is
            // rejected at once rather than queued.
            if (semaphore.tryAcquire(0, TimeUnit.MILLISECONDS))
            {
                isPass = true;
                
                // The count includes this request. With maxValue 100 and alarmSize 85, taking the
                // 85th permit leaves 15 free, so current is 85 and the alarm is raised.
                int current = maxValue - semaphore.availablePermits();
                
                // Only the thread that flips isAlarm from false to true calls raiseAlarm, so a
                // sustained overload produces one callback until a cancel resets the flag.
                if (current >= alarmSize && isAlarm.compareAndSet(false, true))
                {
                    callback.raiseAlarm();
                    
                    if (log.isDebugEnable())
                    {
                        log.debug("Raise alarm, current [" + current + "]");
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An interrupted acquire is logged and treated as a rejection, since isPass stays
            // false. Nothing was acquired, so no afterInvoke release is needed.
            log.error("Flow control try to acquires a permit from this semaphore error. ", e);
            
        }
        
        return isPass;
    }
    
    /**
     * 设置取消 警告的百分比比率
     * @param cancelAlarmPercent 百分比
     */
    @Override
    public synchronized void setCancelAlarmPercent(int cancelAlarmPercent)
    {
        
        if (log.isDebugEnable())
        {
            log.debug("Change offsetPercent from [" + this.cancelAlarmPercent + "] to [" + cancelAlarmPercent + "]");
        }
        
        this.cancelAlarmPercent = cancelAlarmPercent;
        
        // Recomputes cancelAlarmSize from the current maxValue, so the next afterInvoke compares
        // against the new percentage.
        calcu();
        
    }
    
    public int getAlarmPercent()
    {
        return this.alarmPercent;
    }
    
    /**
     * 设置告警百分比比率
     * @param alarmPercent 百分比
     */
    @Override
    public synchronized void setAlarmPercent(int alarmPercent)
    {
        if (log.isDebugEnable())
        {
            log.debug("Change alarmPercent from [" + this.alarmPercent + "] to [" + alarmPercent + "]");
        }
        
        this.alarmPercent = alarmPercent;
        
        // Recomputes alarmSize, so the next beforeInvoke compares against the new percentage.
        calcu();
    }
    
    /**
     * 获取当前的最大处理量
     * @return 数据量
     */
    @Override
    public synchronized Integer getMaxValue()
    {
        return this.maxValue;
    }
    
    /**
     * 设置最大处理量
     * @param maxValue 重置最大处理量
     * @return 是否设置成功
     */
    @Override
    public synchronized boolean setMaxValue(int maxValue)
    {
        if (log.isDebugEnable())
        {
            log.debug("Try to change max value from [" + this.maxValue + "] to [" + maxValue + "]");
        }
        
        boolean retResult = false;
        
        // 判断maxValue是否有效
        if (maxValue < 0)
        {
            // Zero passes this check, so setMaxValue(0) tries to withdraw every permit. Once it
            // holds them all, every request is rejected.
            log.error("Flow control's maxValue should be positive, but value is [" + maxValue + "]");
            throw new IllegalArgumentException("Flow control's maxValue should be positive, but value is [" + maxValue
                    + "]");
        }
        
        // 增加或减小的信号量数量
        int diffPermits = maxValue - this.maxValue;
        
        // 扩容
        if (diffPermits > 0)
        {
            // Growing adds the difference as new free permits. Going from 100 to 120 releases 20,
            // and the extra capacity is usable at once.
            semaphore.release(diffPermits);
            retResult = true;
        }
        // 缩容
        if (diffPermits < 0)
        {
            // Shrinking acquires the surplus permits and keeps them, which lowers capacity without
            // disturbing requests in flight. Going from 100 to 80 with 90 in flight, only 10
            // permits are free while 20 are needed, so the call waits up to one second for ten
            // more requests to finish. If they do not, nothing is taken and false is returned.
            try
            {
                retResult =
                        semaphore.tryAcquire(Math.abs(diffPermits), 1, TimeUnit.SECONDS);
            }
            catch (InterruptedException e1)
            {
                // An interruption leaves retResult false, so maxValue keeps its old value and no
                // permits are held.
                log.error("Channge flow control's maxValue error.", e1);
            }
        }
        
        if (retResult)
        {
            if (log.isDebugEnable())
            {
                log.debug("Change flow control's maxValue,from [" + this.maxValue + "] to [" + maxValue
                        + "] semaphore.availablePermits()[" + semaphore.availablePermits() + "].");
            }
            
            // maxValue changes only after the permits have changed. A failed shrink, or an
            // unchanged value (diff 0, which returns false), therefore keeps the old capacity.
            this.maxValue = maxValue;
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Concurrent semaphore.availablePermits()[" + semaphore.availablePermits() + "].");
        }
        
        // Runs even when the change failed, recomputing the thresholds from whichever maxValue is
        // now in place.
        calcu();
        return retResult;
    }
    
    @Override
    public String toString()
    {
        // Builds a snapshot of capacity, thresholds and in-flight count. HashMap gives no fixed
        // key order in the output.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("Controller", this.getClass().getCanonicalName());
        m.put("MaxValue", maxValue);
        m.put("RaiseAlarm", alarmSize);
        m.put("CancelAlarm", cancelAlarmSize);
        m.put("Concurrent", maxValue - semaphore.availablePermits());
        m.put("CancelAlarm", cancelAlarmSize);
        
        return m.toString();
    }
    
    /**
     * 测试
     * @param args 参数列表
     * @throws InterruptedException 中断异常
     */
    public static void main(String[] args) throws InterruptedException
    {
        
        // Stand-alone loop on its own 10-permit semaphore, unrelated to any controller instance.
        // It never exits, and on a single thread it prints 9 on every pass.
        Semaphore semaphore = new Semaphore(10);
        
        while (true)
        {
            if (semaphore.tryAcquire(0, TimeUnit.MILLISECONDS))
            {
                
                System.out.println(semaphore.availablePermits());
                semaphore.release();
            }
        }
    }
    
    @Override
    public Integer getCurrentSize()
    {
        // Reads the free permits without locking, so the value is a snapshot that may already be
        // stale when it is returned.
        return this.maxValue - semaphore.availablePermits();
    }
    
    @Override
    public int getCancelAlarmPercent()
    {
        
        return this.cancelAlarmPercent;
    }
    
}
