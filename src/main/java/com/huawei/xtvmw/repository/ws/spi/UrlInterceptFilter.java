/*
 * Base for filters that decide, per request, whether a snapshot key is made, leaving the key
 * itself to subclasses. intercept first checks the request URI plus query string against the
 * black-list regexes and then the white-list regexes. It returns null when the request is refused
 * and otherwise calls doIntercept. The lists are filled by Digester rules that addRuleInstances
 * registers under perfix, so setId must run before addRuleInstances for the id-based prefix to
 * apply.
 */
package com.huawei.xtvmw.repository.ws.spi;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.ws.AppointableOrdered;
import com.huawei.xtvmw.repository.ws.ConfigableInterceptFilter;
import com.huawei.xtvmw.repository.ws.Identifiable;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.digester.Digester;

public abstract class UrlInterceptFilter implements ConfigableInterceptFilter, Identifiable, AppointableOrdered
{
    protected List<String> whiteList = new ArrayList<String>();
    
    protected List<String> blackList = new ArrayList<String>();
    
    /**
     * Starts as ROOT_PREFIX plus the concrete class name; setId swaps the class name for the id.
     */
    protected String perfix =  ROOT_PREFIX + "/" + getClass().getName();
    
    protected XtvLogger logger  = XtvLoggerFactory.getLogger(getClass());
    
    /**
     * Stays at Integer.MAX_VALUE until setOrder is called.
     */
    protected int order = Integer.MAX_VALUE;

    private boolean isEnableSnapshot(HttpServletRequest request)
    {
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(request.getRequestURI());
        if (null != request.getQueryString())
        {
            sbUrl.append("?").append(request.getQueryString());
        }

        String requestURL = sbUrl.toString();
        
        //黑名单校验
        for (String blackRoll : blackList)
        {
            // String.matches needs the whole URL to match, so /tv/.* matches /tv/list?p=1 but tv
            // alone does not; a malformed pattern throws PatternSyntaxException here.
            if (requestURL.matches(blackRoll))
            {
                if (logger.isDebugEnable())
                {
                    logger.debug(new StringBuffer().append("snapshot disabled with black rule '").append(blackRoll).append("', the request url is '").append(requestURL).append("'.").toString());
                }
                return false;
            }
        }
        
        //黑名单不为空，白名单为空，表示除黑名单其它全部都可以用
        if (whiteList.isEmpty() && !blackList.isEmpty())
        {
            return true;
        }
        
        //白名单校验
        for (String whiteRoll : whiteList)
        {
            if (requestURL.matches(whiteRoll))
            {
                if (logger.isDebugEnable())
                {
                    logger.debug(new StringBuffer().append("snapshot enabled with white rule '").append(whiteRoll).append("', the request url is '").append(requestURL).append("'.").toString());
                }
                return true;
            }
        }
        
        //默认都不可用
        return false;
    }
    @Override
    public String intercept(HttpServletRequest request)
    {
        if (!isEnableSnapshot(request))
        {
            return null;
        }
        
        return doIntercept(request);
        
    }
    
    protected abstract String doIntercept(HttpServletRequest request);
    
    public String getNamespaceURI()
    {
        return null;
    }
    
    public void addRuleInstances(Digester digester)
    {
        // paramCount 0 passes the element's body text as the single pattern argument.
        digester.addCallMethod(perfix + "/white-list/url-pattern",  "addWhitePattern", 0);
        digester.addCallMethod(perfix + "/black-list/url-pattern",  "addBlackPattern", 0);

    }
    
    public void addWhitePattern(String urlPattern)
    {
        whiteList.add(urlPattern);
    }

    @Override
    public void setId(String id)
    {
        this.perfix = ROOT_PREFIX + "/" + id;
    }

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
	}
    
    public void addBlackPattern(String urlPattern)
    {
        blackList.add(urlPattern);
    }
}
