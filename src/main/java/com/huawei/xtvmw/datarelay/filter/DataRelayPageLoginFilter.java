/*
 * Servlet filter that lets a request through only when its session holds the string ok under a
 * configured attribute key, and otherwise forwards it to /unifyLogin.jsp. Before the check it
 * stores the requested URI, with any query string, in the session under url. init reads the
 * session-key and timeout-url parameters and must succeed before doFilter, which depends on
 * sessionKey.
 */
package com.huawei.xtvmw.datarelay.filter;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.monitor.UnifyLoginServlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DataRelayPageLoginFilter implements Filter {
    /**
     * Output from this filter appears under the UnifyLoginServlet logger category.
     */
    private static final XtvLogger log = XtvLoggerFactory.getLogger(UnifyLoginServlet.class);
    private String sessionKey;

    private String timeoutUrl;

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterchain) throws IOException,
            ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String url = httpRequest.getRequestURI();
        String QueryString = httpRequest.getQueryString();
        // An absent or empty query string is dropped, so /page gives /page while /page?a=1 keeps
        // ?a=1.
        if (QueryString != null && !"".equals(QueryString)) {
            url = url + "?" + QueryString;
        }

        // getSession() creates a session when none exists, so a first request gets a new session
        // that holds only url.
        HttpSession session = httpRequest.getSession();

        // A missing attribute yields null and fails the check below; a non-String value under the
        // key would throw ClassCastException here.
        String check = (String) session.getAttribute(sessionKey);

        // Overwritten on every filtered request, whether or not it passes the check.
        session.setAttribute("url", url);
        // Only the exact string ok passes.
        if ("ok".equals(check)) {
            filterchain.doFilter(httpRequest, httpResponse);
        } else {
            // The forward is server-side, so the browser keeps its original address while the
            // login page renders.
            url = "/unifyLogin.jsp";
            RequestDispatcher rd = httpRequest.getRequestDispatcher(url);
            rd.forward(httpRequest, httpResponse);
        }

    }

    public void init(FilterConfig filterConfig) throws ServletException {
        sessionKey = filterConfig.getInitParameter("session-key");
        if (log.isDebugEnable()) {
            log.debug("The sessionKey is " + sessionKey);
        }

        timeoutUrl = filterConfig.getInitParameter("timeout-url");
        if (log.isDebugEnable()) {
            log.debug("The timeoutUrl is " + timeoutUrl);
        }

        // Either parameter missing aborts initialization of the filter.
        if (null == sessionKey || null == timeoutUrl) {
            throw new ServletException("Filter initialized parameter"
                    + "(session-key or timeout-url or excluded-url) not configured properly.");
        }

    }

}
