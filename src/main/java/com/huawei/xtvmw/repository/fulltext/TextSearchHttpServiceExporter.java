/*
 * Exposes a full-text search over HTTP. It acts as its own Spring HandlerMapping and claims a
 * request only when the request's lookup path equals the configured serviceURL. It then reads four
 * query parameters, passes them to the injected FullTextSearch, and writes the returned string as
 * a UTF-8 body. Both serviceURL and searcher must be set, which afterPropertiesSet enforces at
 * startup. Bad input is signalled by the private InvokeException and becomes a 403 response whose
 * body is the exception's message.
 */
package com.huawei.xtvmw.repository.fulltext;

import com.huawei.xtvmw.repository.FullTextSearch;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.HttpRequestHandler;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.util.UrlPathHelper;

public class TextSearchHttpServiceExporter implements HttpRequestHandler,HandlerMapping,InitializingBean{
	private static final String PARAM_PROTO = "proto";
	private static final String PARAM_START = "start";
	private static final String PARAM_LENGTH = "length";
	private static final String PARAM_TEXT = "text";
	
	public static final int ILLEGAL_ARGUMENT  = 1;
	
	private UrlPathHelper urlPathHelper = new UrlPathHelper();
	private String serviceURL;
	private FullTextSearch searcher;
	public void setSearcher(FullTextSearch searcher) {
		this.searcher = searcher;
	}
	public void handleRequest(HttpServletRequest request,
							  HttpServletResponse response)
									  throws ServletException, IOException {
		
		try{
			String retStr = invoke(request);
			// The encoding is set before getWriter because the writer's charset is fixed once the
			// writer is obtained.
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(retStr);
		}catch(InvokeException e){
			// Missing or non-numeric parameters are answered with 403 and readable text instead of
			// propagating as a servlet error.
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(e.getErrorMessage());
		}
	}
	
	private String invoke(HttpServletRequest request)throws InvokeException {
		String proto = request.getParameter(PARAM_PROTO);
		String startStr = request.getParameter(PARAM_START);
		String lengthStr = request.getParameter(PARAM_LENGTH);
		String text = request.getParameter(PARAM_TEXT);
		
		// The checks run in this order, so only the first missing parameter is named; with both
		// proto and text absent, the message names only proto.
		if(null == proto){
			throw new InvokeException("illegal argument ["+PARAM_PROTO+"].");
		}else if(null == startStr){
			throw new InvokeException("illegal argument ["+PARAM_START+"].");
		}else if(null == lengthStr){
			throw new InvokeException("illegal argument ["+PARAM_LENGTH+"].");
		}else if(null == text){
			throw new InvokeException("illegal argument ["+PARAM_TEXT+"].");
		}		
		
		int start = 0;
		int length = 0;
		// Both numbers share one catch, so the message cannot tell which one failed: start=abc and
		// length=1.5 both yield the start/length message. Negative values are passed on unchecked.
		try{
			start = Integer.parseInt(startStr);
			length = Integer.parseInt(lengthStr);
		}
		catch(Exception e){
			throw new InvokeException("illegal argument ["+PARAM_START+"/"+PARAM_LENGTH+"].");
		}
		
		return searcher.search(proto, start, length, text);
	}

	public HandlerExecutionChain getHandler(HttpServletRequest request)throws Exception {
		String lookupPath = urlPathHelper.getLookupPathForRequest(request);
		// This is an exact string match, so a trailing slash or an extra path segment returns null
		// and leaves the request to other mappings.
		if(serviceURL.equals(lookupPath)){
			return new HandlerExecutionChain(this);
		}		
		return null;
	}
	
	public void setServiceURL(String serviceURL){
		this.serviceURL = serviceURL;
	}
	public void afterPropertiesSet() throws Exception {
		if(null == serviceURL){
			throw new IllegalArgumentException("property 'serviceURL' must be set.");
		}
		
		if(null == searcher){
			throw new IllegalArgumentException("property 'searcher' must be set.");
		}
	}
	
	/**
	 * Carries the client-facing text in its own field; the inherited Exception message is never
	 * set.
	 */
	private static class InvokeException extends Exception{
		private String errorMessage = "";
		public InvokeException(String errorMessage){
			this.errorMessage = errorMessage;
		}
		public String getErrorMessage() {
			return errorMessage;
		}
	}
}
