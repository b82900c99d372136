/*
 * Caps how many requests are processed at once by pairing the abstract filter with a
 * SemaphoreFlowController. It answers alarm raises and cancels by logging, at error level, the URI
 * of the request that triggered them.
 */
package com.huawei.xtvmw.flowcontrol.filter;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.flowcontrol.FlowController;
import com.huawei.xtvmw.flowcontrol.controller.SemaphoreFlowController;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 基于并发量的流控过滤器
 * 
 * 
 */
public class ConcurrentFlowControlFilter extends AbstractFlowControlFilter
{
    /**
     * 日志
     */
    private final XtvLogger log = XtvLoggerFactory.getLogger(AbstractFlowControlFilter.class);
    
    @Override
    public FlowController<Integer> newController(int maxValue, int alarmPercent, int offsetPercent)
    {
        // The third parameter is used as the cancel-alarm percentage.
        return new SemaphoreFlowController(maxValue, alarmPercent, offsetPercent);
    }
    
    @Override
    public void cancelAlarm(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
    {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // Only logs; no recovery action is taken when the alarm clears.
        log.error("Cancel alarm, request path[" + request.getRequestURI() + "]");
        
    }
    
    @Override
    public void raiseAlarm(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
    {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // Logs the URI of the request whose entry brought the concurrent count up to the alarm
        // threshold.
        log.error("Raise alarm, request path[" + request.getRequestURI() + "]");
    }
    
}
