package com.huawei.xtvmw.flowcontrol;

/**
 * 流控抽象类,控制逻辑 业务流控接口抽象类
 * 
 * 
 * 
 * @param <T>
 */
public abstract class FlowController<T>
{
    /**
     * 获取告警水位，单位百分比
     * @return 水位值
     */
    public abstract int getAlarmPercent();
    
    /**
     * 获取当前数据量 此方法为方便用户监控所用
     * @return 数据量
     */
    public abstract Integer getCurrentSize();
    
    /**
     * 获取服务能处理的最大数据量 此方法为方便用户监控所用
     * @return 最大数据量
     */
    public abstract Integer getMaxValue();
    
    /**
     * 获取撤销告警水位，单位百分比
     * @return 水位值
     */
    public abstract int getCancelAlarmPercent();
    
    /**
     * 设置告警水位，单位%
     * @param alarmPercent 百分比
     */
    public abstract void setAlarmPercent(int alarmPercent);
    
    /**
     * 设置撤销告警水位，单位%
     * 用户需要在callback.cancelAlarm()里面触发缩容操作
     * @param cancelAlarmPercent 百分比
     */
    public abstract void setCancelAlarmPercent(int cancelAlarmPercent);
    
    /**
     * 设置服务最大处理数据量
     * @param maxValue 能处理的最大值
     * @return 是否设置成功
     */
    public abstract boolean setMaxValue(int maxValue);
    
    /**
     * 业务方法执行前需要执行的操作，保留接口
     * @param callback 处理对象
     * @return boolean
     */
    protected abstract boolean beforeInvoke(FlowControlCallback callback);
    
    /**
     * 业务方法执行后，需要执行的操作，保留接口
     * @param isPass 是否通过
     * @param callback 回调
     */
    protected abstract void afterInvoke(boolean isPass, FlowControlCallback callback);
    
    /**
     * 1、如果{@link FlowControlCallback#isPassImmediate()}返回true，那么直接处理， 什么也不做，直接执行流控回调方法<br>
     * 2、beforeInvoke,如果判断可以处理，则invoke；不能处理则， reject。<br>
     * 3、finally 判断，如果已经处理，则afterInvoke；不需要处理，则直接返回<br>
     * @param callback 回调函数
     * @return 方法执行结果
     * @throws Exception
     */
    public Object execute(FlowControlCallback<T> callback) throws Exception
    {
        // 直接处理请求
        if (callback.isPassImmediate())
        {
            // Bypassed requests never call beforeInvoke or afterInvoke. They take no capacity and
            // cannot raise or cancel an alarm.
            return callback.invoke();
        }
        
        // Called outside the try, so if it throws, afterInvoke is not run.
        boolean isPass = beforeInvoke(callback);
        try
        {
            // 请求被处理
            if (isPass)
            {
                Object result = callback.invoke();
                return result;
            }
            // 请求已经被拒绝
            else
            {
                // A rejected request returns null and skips afterInvoke, since beforeInvoke let
                // nothing through.
                callback.reject();
                return null;
            }
        }
        finally
        {
            // 如果请求允许进行, 在处理之后进行处理;外部此处不进行异常捕获;
            if (isPass)
            {
                // Runs even when invoke throws, so the semaphore-based controller always gets its
                // permit back.
                afterInvoke(isPass, callback);
            }
        }
        
    }
}
