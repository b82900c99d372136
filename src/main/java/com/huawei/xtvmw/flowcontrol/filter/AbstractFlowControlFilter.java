/*
 * Servlet filter that puts each non-excluded request under a FlowController built by the subclass.
 * init reads the limits, the reject target and the exclusion patterns from filter init parameters,
 * falls back to 1000000 / 85% / 75% and status 500, and then calls newController. doFilter
 * therefore relies on init having run. For each request, doFilter wraps the rest of the chain in a
 * FlowControlCallback, so the controller decides whether the chain runs. Rejections, alarm raises
 * and alarm cancels are routed back to rejectRequest and to the subclass hooks.
 */
package com.huawei.xtvmw.flowcontrol.filter;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.flowcontrol.FlowControlCallback;
import com.huawei.xtvmw.flowcontrol.FlowController;

import java.io.IOException;
import java.util.HashSet;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StringUtils;

/**
 * suggestion: 流控过滤器，作为最前端的过滤器对各个请求进行过滤
 * 
 * 
 */
public abstract class AbstractFlowControlFilter implements Filter
{
    
    private final String ALARM_PECENT_PARAM = "alarmPercent";
    
    private final String MAX_PARAM = "maxValue";
    
    /**
     * This default and the two percentage defaults below stay in force unless processParam accepts
     * all three init parameters together.
     */
    private int maxValue = 1000000;
    
    private final String CANCEL_ALARM_PECENT = "cancelAlarmPercent";
    
    private int alarmPercent = 85;
    
    private int cancelAlarmPercent = 75;
    
    private final String RETURN_CODE = "returnCode";
    
    private final String EXCLUDE_URL = "excludeUrl";
    
    private final String RETURN_PAGE = "returnPage";
    
    private FlowController flowController;
    
    private final XtvLogger log = XtvLoggerFactory.getLogger(AbstractFlowControlFilter.class);
    
    /**
     * Status set on rejected responses when no returnPage is configured. init fills it from
     * returnCode and uses 500 if the parameter is missing or unparsable.
     */
    protected int returnCode;
    
    /**
     * Redirect target for rejected requests; null means the filter replies with returnCode
     * instead.
     */
    protected String returnPage = null;
    
    /**
     * Holds exact URIs, parent-path prefixes, last path segments and suffixes produced by
     * pareExcludeUrl; isExclude probes it with each of these forms.
     */
    private HashSet<String> notFilterUrl = new HashSet<String>();
    
    /**
     * 获取code
     * @param returnCode 返回码
     * @return int
     */
    private int getReturnCode(String returnCode)
    {
        // 500 is returned both for a missing parameter and for one that Integer.parseInt cannot
        // read, such as "abc".
        int tmpCode = 500;
        
        if (null != returnCode)
        {
            try
            {
                tmpCode = Integer.parseInt(returnCode);
            }
            catch (Exception e)
            {
                return tmpCode;
            }
        }
        
        return tmpCode;
    }
    
    /**
     * 获取return page
     * @param page url
     * @return String
     */
    private String getReturnPage(String page)
    {
        String tmpReturnPage = null;
        
        if (null != page)
        {
            tmpReturnPage = page;
        }
        return tmpReturnPage;
    }
    
    /**
     * 判断是否是有效百分比
     * @param percent 百分比
     * @return boolean
     */
    private boolean isValidPercentage(int percent)
    {
        // Both bounds are exclusive, so only 1 to 99 are valid. A value of 0 or 100 makes the
        // whole configuration fall back to the defaults.
        if (percent <= 0 || percent >= 100)
        {
            return false;
        }
        return true;
    }
    
    /**
     * 解析参数
     * @param maxStr max
     * @param alarmPecentStr alarm
     * @param cancelAlarmStr cancel alarm
     * @return boolean
     */
    private boolean processParam(String maxStr, String alarmPecentStr, String cancelAlarmStr)
    {
        boolean ret = false;
        int tmpCancelAlarmPecent = -1;
        int tmpAlarmPecent = -1;
        int tmpMax = -1;
        try
        {
            // A null or non-numeric value makes Integer.valueOf throw, and the early return leaves
            // every field at its default.
            tmpCancelAlarmPecent = Integer.valueOf(cancelAlarmStr);
            tmpAlarmPecent = Integer.valueOf(alarmPecentStr);
            tmpMax = Integer.valueOf(maxStr);
        }
        catch (Exception e)
        {
            return ret;
        }
        // All three values are applied together or not at all. maxValue "500" with alarm "90" and
        // cancel "100" keeps 1000000/85/75, because 100 is out of range.
        if (isValidPercentage(tmpCancelAlarmPecent) && isValidPercentage(tmpAlarmPecent) && tmpMax > 0)
        {
            cancelAlarmPercent  = tmpCancelAlarmPecent;
            alarmPercent = tmpAlarmPecent;
            maxValue = tmpMax;
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public void destroy()
    {
        
    }
    
    /**
     * 判断是否立刻执行请求处理, 不进行流量控制<br>
     * 
     * 在ServletFilter上可以看到HttpServletRequest和HttpServletResponse。
     * 建议用户结合request.getRequestDispatcher("");和response.sendRedirect("");来完成业务需求
     * 
     * @param request request
     * @return boolean
     */
    public boolean isPassImmediate(HttpServletRequest request)
    {
        // The default keeps flow control on for every request. A subclass can return true to run
        // the chain without touching the controller's counters.
        return false;
    }
    
    /**
     * 关键方法，doFilter
     * @param servletRequest 请求
     * @param servletResponse 响应
     * @param filterChain 过滤器链
     * @throws IOException 例外
     * @throws ServletException servlet例外
     */
    @SuppressWarnings("unchecked")
    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse,
            final FilterChain filterChain)
        throws IOException, ServletException
    {
        // The request is cast to HttpServletRequest, so the filter expects HTTP requests; the
        // callback below captures it for logging and for the pass decision.
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        String uri = request.getRequestURI();
        
        /*
         * 先匹配uri，再匹配所在路径、末段路径和后缀
         */
        if (isExclude(uri))
        {
            // Excluded URIs bypass the controller entirely, so they neither use capacity nor count
            // toward alarms.
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }
        /**
         * 构造处理该请求时候的透传参数
         */
        FlowControlCallback callback = new FlowControlCallback()
        {
            @Override
            public boolean isPassImmediate()
            {
                // Evaluated inside execute. When it returns true, the chain runs directly and
                // beforeInvoke and afterInvoke are skipped.
                return AbstractFlowControlFilter.this.isPassImmediate(request);
            }
            
            /**
             * 取消告警
             */
            @Override
            public void cancelAlarm()
            {
                log.warn("Cancel Alarm, current size [" + flowController.getCurrentSize() + "], ["
                        + System.currentTimeMillis() + "]");
                
                // Passes the subclass the request whose exit check cleared the alarm.
                AbstractFlowControlFilter.this.cancelAlarm(servletRequest, servletResponse, filterChain);
            }
            
            /**
             * 调用
             * @return Object
             */
            @Override
            public Object invoke()
                throws IOException, ServletException
            {
                
                // The rest of the chain runs inside the controller's window, so the permit or load
                // check covers all downstream processing. execute's result is not used by
                // doFilter.
                filterChain.doFilter(servletRequest, servletResponse);
                return null;
            }
            
            /**
             * 告警
             */
            @Override
            public void raiseAlarm()
            {
                log.warn("Raise Alarm, current size [" + flowController.getCurrentSize() + "], ["
                        + System.currentTimeMillis() + "]");
                
                // Passes the subclass the request whose entry check reached the alarm threshold.
                AbstractFlowControlFilter.this.raiseAlarm(servletRequest, servletResponse, filterChain);
            }
            
            /**
             * 拒绝请求
             */
            @Override
            public void reject() throws ServletException, IOException
            {
                if (log.isWarnEnable())
                {
                    log.warn("Reject a request, current size [" + flowController.getCurrentSize()
                            + "], request path[" + request.getContextPath() 
                            + "]" + ", parameter[" + request.getParameterMap() + "]");
                }
                
                // rejectRequest alone produces the response; the chain is not called for a
                // rejected request.
                AbstractFlowControlFilter.this.rejectRequest(servletRequest, servletResponse, filterChain);
            }
            
        };
        
        
        // Core method
        try 
        {
            // With the semaphore controller, one permit is held for the whole chain call and
            // released in execute's finally block.
            flowController.execute(callback);
        }
        catch (Exception e) {
            log.error("", e);
            // Every exception, including IOException and ServletException thrown downstream, is
            // rewrapped as a ServletException whose message is the stack trace text.
            throw new ServletException(StringUtil.getStackTrace(e));
        }        
    }
    
    /**
     * 抽象方法，由具体实现类进行处理
     * @param servletRequest 请求
     * @param servletResponse 响应
     * @param filterChain 过滤器链
     */
    public abstract void raiseAlarm(ServletRequest servletRequest, ServletResponse servletResponse,
            FilterChain filterChain);
    
    /**
     * 抽象方法，由具体实现类进行处理
     * @param servletRequest 请求
     * @param servletResponse 响应
     * @param filterChain 过滤器链
     */
    public abstract void cancelAlarm(ServletRequest servletRequest, ServletResponse servletResponse,
            FilterChain filterChain);
    
    /**
     * 拒绝请求，javax.servlet.FilterChain类中没有forward方法
     * @param servletRequest 请求
     * @param servletResponse 响应
     * @param filterChain 过滤器链
     * @throws ServletException 例外
     * @throws IOException 例外
     */
    public void rejectRequest(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
        throws ServletException, IOException
    {
        
        // A configured returnPage takes precedence over returnCode.
        if (null != this.returnPage)
        {
            HttpServletRequest request = (HttpServletRequest) servletRequest;
            HttpServletResponse resp = (HttpServletResponse) servletResponse;
            
            String url = returnPage;
            String contextPath = request.getContextPath();
            
            // 返回页面未带上下文路径时补全
            if (!url.startsWith(contextPath))
            {
                // The context path is added when it is missing: with context /app, both
                // "error.html" and "/error.html" become /app/error.html, while "/app/error.html"
                // is left as it is.
                if (returnPage.startsWith("/"))
                {
                    url = contextPath + returnPage;
                }
                else
                {
                    url = contextPath + "/" + returnPage;
                }
            }
            
            // The rejected client is sent a redirect to the page, and the chain is not continued.
            resp.sendRedirect(url);
        }
        else
        {
            HttpServletResponse response = (HttpServletResponse) servletResponse;
            // Only the status is set; no body is written.
            response.setStatus(returnCode);
        }
        
    }
    
    /**
     * 验证是否是不需要的url
     * @param uri url
     * @return boolean
     */
    private boolean isExclude(String uri)
    {
        // Checks four forms of the URI in turn. For /app/static/a.js these are the full URI, the
        // parent path /app/static, the last segment /a.js and the suffix .js.
        if (notFilterUrl.contains(uri))
        {
            return true;
        }
        else
        {
            int lastIndexOfSlash = uri.lastIndexOf("/");
            int lastIndexOfDot = uri.lastIndexOf(".");
            
            // Only the immediate parent is tested, so an excluded /app/static does not cover
            // /app/static/img/a.png.
            if (notFilterUrl.contains(uri.substring(0, lastIndexOfSlash))
                    || notFilterUrl.contains(uri.substring(lastIndexOfSlash)))
            {
                return true;
            }
            else
            {
                // lastIndexOfDot > 0 skips URIs without a dot. A dot in a directory name, as in
                // /v1.2/list, yields the suffix .2/list, which plain suffix entries do not match.
                if (lastIndexOfDot > 0)
                {
                    if (notFilterUrl.contains(uri.substring(lastIndexOfDot)))
                    {
                        return true;
                    }
                }
                
                return false;
            }
            
        }
    }
    
    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
        String tmpReturnPage = filterConfig.getInitParameter(RETURN_PAGE);
        String tmpReturnCode = filterConfig.getInitParameter(RETURN_CODE);
        String cancelAlarmStr = filterConfig.getInitParameter(CANCEL_ALARM_PECENT);
        String alarmPecentStr = filterConfig.getInitParameter(ALARM_PECENT_PARAM);
        String maxStr = filterConfig.getInitParameter(MAX_PARAM);
        // Fills notFilterUrl, which isExclude consults on every request.
        pareExcludeUrl(filterConfig);
        
        returnPage = getReturnPage(tmpReturnPage);
        
        returnCode = getReturnCode(tmpReturnCode);
        
        if (processParam(maxStr, alarmPecentStr, cancelAlarmStr))
        {
            if (log.isDebugEnable())
            {
                log.debug("Set flow control config success. [cancelAlarm:" + cancelAlarmStr + ",alarmPecent:"
                        + alarmPecentStr + ",max:" + maxStr + "]");
            }
        }
        else
        {
            if (log.isWarnEnable())
            {
                log.warn("Set flow control config error.[cancelAlarm:" + cancelAlarmStr + ",alarmPecent:"
                        + alarmPecentStr + ",max:" + maxStr + "]");
            }
        }
        
        // Built last so that it receives either the accepted parameters or the defaults. Until
        // this line runs, flowController is null.
        flowController =
                newController(maxValue, alarmPercent, cancelAlarmPercent);
    }
    
    /**
     * 解析排除URL 支持通配符*
     * @param filterConfig 配置
     */
    private void pareExcludeUrl(FilterConfig filterConfig)
    {
        String excludedUrl = filterConfig.getInitParameter(EXCLUDE_URL);
        
        if (StringUtil.isNullEmpty(excludedUrl))
        {
            return;
        }
        
        String[] urlList = excludedUrl.split(";");
        
        for (int i = 0; urlList != null && i < urlList.length; i++)
        {
            if (StringUtils.hasText(urlList[i]))
            {
                if (urlList[i].endsWith("*"))
                {
                    urlList[i] = urlList[i].substring(0, urlList[i].length() - 2);
                }
                
                if (urlList[i].startsWith("*"))
                {
                    if (urlList[i].startsWith("*/*"))
                    {
                        urlList[i] = urlList[i].substring(urlList[i].lastIndexOf("."));
                    }
                    else if (urlList[i].indexOf("/") < 0)
                    {
                        // "*.js" becomes ".js".
                        urlList[i] = urlList[i].substring(1);
                    }
                    else
                    {
                        urlList[i] = urlList[i].substring(urlList[i].lastIndexOf("/"));
                    }
                }
                
                notFilterUrl.add(urlList[i]);
            }
        }
    }
    
    /**
     * 抽象方法，getcontroller
     * @param maxValue 最大值
     * @param alarmPercent 　告警
     * @param cancelAlarmPercent 　取消告警
     * @return FlowController<Integer>
     */
    public abstract FlowController<Integer> newController(int maxValue, int alarmPercent, int cancelAlarmPercent);
    
    /**
     * getCurrentSize
     * @return Integer
     */
    public Integer getCurrentSize()
    {
        // Delegates to the controller, so it works only after init has run.
        return this.flowController.getCurrentSize();
    }
    
}
