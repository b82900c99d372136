/*
 * Builds the snapshot key for a request from its HTTP method, URI and any query string, after the
 * inherited list check in UrlInterceptFilter.intercept has passed it.
 */
package com.huawei.xtvmw.repository.ws.spi;

import javax.servlet.http.HttpServletRequest;

public class PureUrlInterceptFilter extends UrlInterceptFilter
{
	@Override
	protected String doIntercept(HttpServletRequest request)
	{
		request.getSession(false);
		
		StringBuffer stringBuffer = new StringBuffer();
		// No separator goes between method and URI, so GET on /tv/list?p=2 yields GET/tv/list?p=2.
		stringBuffer.append(request.getMethod()).append(request.getRequestURI());
		if (null != request.getQueryString())
		{
			stringBuffer.append("?").append(request.getQueryString());
		}
		
		String key = stringBuffer.toString();
		
		if (logger.isDebugEnable())
		{
			logger.debug("PureUrlInterceptFilter snapshot activite for "+ key);
		}
		
		return key;
		
	}
}
