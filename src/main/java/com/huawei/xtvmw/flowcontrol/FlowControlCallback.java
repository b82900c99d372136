package com.huawei.xtvmw.flowcontrol;

/**
 * 流控执行回调
 * 注意接入流控时，用户需要实现该类里面的回调方法
 * 
 * <p>通过{@link #isPassImmediate()}可以开启或关闭流控<p>
 * 
 * 
 * @param <T> 结果类型
 */
public abstract class FlowControlCallback<T>
{
    /**
     * 处理请求
     * @return Object
     * @throws Exception 实际抛出的异常
     */
    public abstract T invoke() throws Exception;
    
    /**
     * 拒绝请求
     * @throws Exception 实际抛出的异常
     */
    public void reject() throws Exception
    {
        
    }
    
    /**
     * 触发告警
     * 
     * 当前请求量超过 alarmPercent 设定的值时，系统会触发此回调，
     * 用户可以在该回调中扩容，或者执行降级等紧急恢复操作
     */
    public void raiseAlarm()
    {
        
    }
    
    /**
     * 清除告警
     * 请求量低于 cancelAlarmPercent 设定的值时，系统会触发该回调
     * 用户可在此回调中删除扩容实例，或者执行恢复操作
     */
    public void cancelAlarm()
    {
        
    }
    
    /**
     * 是否立刻执行请求处理, 不进行流量控制<br>
     * 
     * 如果判断为true，则在{@link #invoke()}执行完，就直接返回；如果为false,则进行流量控制
     *
     * <p>使用场景：</p>
     * <li>流量控制暂时关闭</li>
     * <li>部分操作不需要触发limit控制</li>
     * 
     *
     * @return boolean
     */
    public boolean isPassImmediate()
    {
        // Default false, so every request goes through beforeInvoke and afterInvoke. Returning
        // true skips permits and alarm checks entirely.
        return false;
    }
}
