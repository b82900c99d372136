/*
 * Admits or rejects requests by comparing an externally measured load, read from the DataFetcher
 * at each check, with maxValue and with the alarm thresholds derived by calcu. It keeps no
 * per-request count: beforeInvoke and afterInvoke each read a fresh value and only toggle the
 * isAlarm flag, so the load figure is maintained entirely by the fetcher's implementation. Setters
 * are synchronized and recompute both thresholds after each change.
 */
package com.huawei.xtvmw.flowcontrol.controller;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.flowcontrol.DataFetcher;
import com.huawei.xtvmw.flowcontrol.FlowControlCallback;
import com.huawei.xtvmw.flowcontrol.FlowController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 流控,从 dataFetcher 中获取 数据
 * 具体的参数由用户指定
 * 
 * 
 * 
 */
public class StatisticFlowController extends FlowController
{
    /**
     * 日志
     */
    private final XtvLogger log = XtvLoggerFactory.getLogger(StatisticFlowController.class);

    /**
     * 获取数据接口
     */
    private DataFetcher<Integer> fetcher;
    
    /**
     * 最大处理量
     */
    private volatile Integer maxValue;
    
    /**
     * 防止重复调用告警
     */
    private AtomicBoolean isAlarm = new AtomicBoolean(false);
    
    /**
     * 告警的比例
     */
    private int alarmPercent;
    
    /**
     * 撤销告警的比例
     */
    private int cancelAlarmPercent;
    
    /**
     * 由cancelAlarmPercent计算而得来
     */
    private volatile int cancelAlarmSize;
    
    /**
     * 由alarmPercent计算而得来
     */
    private volatile int alarmSize;
    
    @Override
    public int getCancelAlarmPercent()
    {
        return cancelAlarmPercent;
    }
    
    /**
     * 构造函数
     * @param alarmPercent 告警
     * @param maxValue 最大值
     * @param fetcher 获取数据
     * @param cancelAlarmPercent 撤销告警
     */
    public StatisticFlowController(Integer maxValue, Integer alarmPercent, Integer cancelAlarmPercent,
            DataFetcher<Integer> fetcher)
    {
        // The percentages are unboxed here and maxValue is unboxed in calcu, so a null Integer
        // raises NullPointerException during construction.
        this.cancelAlarmPercent = cancelAlarmPercent;
        this.alarmPercent = alarmPercent;
        this.maxValue = maxValue;
        this.fetcher = fetcher;
        
        calcu();
    }
    
    /**
     * 处理请求后方法调用
     * @param isPass　是否通过
     * @param callback 回调
     */
    @Override
    public void afterInvoke(boolean isPass, FlowControlCallback callback)
    {
        
        if (isPass)
        {
            // The load is read again after the request finished, so the cancel decision sees the
            // fetcher's current value rather than the one seen on entry.
            Integer current = fetcher.getData();
            
            // 判断是否需要消除告警
            if (current.compareTo(cancelAlarmSize) <= 0 && isAlarm.compareAndSet(true, false))
            {
                // Fires only when the load is at or below cancelAlarmSize and this thread is the
                // one that clears the active flag. For example, maxValue 1000 at 75% clears at a
                // reading of 750 or less.
                callback.cancelAlarm();
                
                if (log.isDebugEnable())
                {
                    log.debug("Cancel alarm, current [" + current + "]");
                }
            }
        }
        
    }
    
    /**
     * 处理请求前,判断是否需要放行以及处理
     * @param callback 回调
     * @return 是否处理成功
     */
    @Override
    public boolean beforeInvoke(FlowControlCallback callback)
    {
        boolean isPass = true;
        // A null reading fails on compareTo below with NullPointerException. Because beforeInvoke
        // runs outside execute's try block, the exception propagates before invoke and without
        // afterInvoke.
        Integer current = fetcher.getData();
        
        // 判断是否需要通过
        if (current.compareTo(maxValue) >= 0)
        {
            // The limit is inclusive: with maxValue 1000, a reading of 1000 is already rejected.
            isPass = false;
        }
        
        // 判断是否需要进行告警处理
        if (current.compareTo(alarmSize) >= 0 && isAlarm.compareAndSet(false, true))
        {
            // The alarm check also runs for rejected requests, so a load at or above maxValue
            // still raises the alarm once if it is not already active.
            callback.raiseAlarm();
            
            if (log.isDebugEnable())
            {
                log.debug("Raise alarm, current [" + current + "]");
            }
        }
        
        return isPass;
    }
    
    /**
     * 计算 动态维护两个值
     */
    private void calcu()     
    {
        int hundredPercent=100;
        // The same truncating integer math as the semaphore controller: maxValue 1000 at 85% gives
        // alarmSize 850.
        this.alarmSize = this.maxValue * this.alarmPercent / hundredPercent;
        this.cancelAlarmSize = this.maxValue * this.cancelAlarmPercent / hundredPercent;
    }
    
    @Override
    public int getAlarmPercent()
    {
        
        return this.alarmPercent;
    }
    
    @Override
    public Integer getCurrentSize()
    {
        
        // Each call queries the fetcher, so a monitoring read costs whatever one fetch costs.
        return fetcher.getData();
    }
    
    @Override
    public Integer getMaxValue()
    {
        return maxValue;
    }
    
    @Override
    public synchronized void setAlarmPercent(int alarmPercent)
    {
        if (log.isDebugEnable())
        {
            log.debug("Change alarmPercent from [" + this.alarmPercent + "] to [" + alarmPercent + "]");
        }
        
        this.alarmPercent = alarmPercent;
        
        calcu();
        
    }
    
    @Override
    public synchronized void setCancelAlarmPercent(int cancelAlarmPercent)
    {
        if (log.isDebugEnable())
        {
            log.debug("Change offsetPercent from [" + this.cancelAlarmPercent + "] to [" + cancelAlarmPercent + "]");
        }
        
        this.cancelAlarmPercent = cancelAlarmPercent;
        
        calcu();
        
    }
    
    @Override
    public boolean setMaxValue(int maxValue)
    {
        synchronized (this)
        {
            // Any value is stored without permit bookkeeping, since admission only compares the
            // load against it. That is why the result is always true.
            this.maxValue = maxValue;
            
            calcu();
        }
        return true;
    }
    
}
