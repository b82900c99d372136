/*
 * Builds the snapshot key for a request from chosen session attributes plus method, URI and query
 * string, so the same URL under sessions with different attribute values gets different keys. Only
 * requests that already have a session are keyed, because getSession(false) never creates one.
 * Without a session the method returns null, which intercept passes straight back to its caller.
 * The attribute names come from session-attribute elements, which addRuleInstances registers with
 * Digester on top of the inherited white-list and black-list rules.
 */
package com.huawei.xtvmw.repository.ws.spi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.digester.Digester;

public class SessionBasedInterceptFilter extends UrlInterceptFilter
{
    /**
     * Attribute names are kept in config order, and that order, including any duplicates, carries
     * into the key.
     */
    protected List<String> sessionProps = new ArrayList<String>();

    @Override
    protected String doIntercept(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        if (null != session)
        {
            StringBuffer stringBuffer = new StringBuffer();
            
            // prefix the key with the configured session attributes
            for (String propName : sessionProps)
            {
                Object propValue = session.getAttribute(propName);
                if (null != propValue)
                {
                    String propStr = String.valueOf(propValue);
                    // Each attribute that is present adds NAME:value^, so userId=7 on GET /list
                    // gives USERID:7^GET/list; null attributes add nothing.
                    stringBuffer.append(propName.toUpperCase(Locale.US)).append(':');
                    stringBuffer.append(propStr).append('^');
                }
            }
            
            stringBuffer.append(request.getMethod()).append(request.getRequestURI());
            if (null != request.getQueryString())
            {
                stringBuffer.append("?").append(request.getQueryString());
            }
            
            String key = stringBuffer.toString();
            
            if (logger.isDebugEnable())
            {
                logger.debug("SessionBasedInterceptFilter snapshot activite for "+ key);
            }
            
            return key;
        }
        else
        {
            return null;
        }
    }
    
    public void addSessionAttribute(String attribute)
    {
        sessionProps.add(attribute);
    }
    
    @Override
    public void addRuleInstances(Digester digester)
    {
        super.addRuleInstances(digester);
        digester.addCallMethod(perfix + "/session-attribute", "addSessionAttribute", 0);
    
    }
}
