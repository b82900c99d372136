/*
 * Servlet filter that caches whole HTTP responses in an in-memory cache, keyed by the string a
 * subclass's intercept returns. init stores the config and calls doInit, which reads TTL, capacity
 * and flush settings and builds the PageSnapshot cache. doFilter asks intercept for a key; with a
 * key, doSnapshotFilter serves a fresh cached page or runs the rest of the chain into a buffer via
 * weavingService, caches it when the status is 200, and replays it with writeResponse. Requests
 * without a key go straight down the chain. While a page is built, the thread name carries a
 * marker that rejects reentry into the same filter class.
 */
package com.huawei.xtvmw.repository.ws;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.cache.XtvCacheTemplate;
import com.huawei.xtvmw.repository.cache.storage.MemoryStoreTemplate;
import com.huawei.xtvmw.repository.cache.storage.XtvCacheBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class SnapshotFilter implements Filter {

    /**
     * Milliseconds in a second and in a minute.
     */
    protected static final long SECOND = 1000L;

    protected static final long MINITE = 60000L;

    private static final String MEMORY_SIZE = "memoryCapacity";

    private static final String TTL = "timeToLive";

    private static final String FLUSH_INTERVAL = "flushInterval";

    /**
     * Page lifetime in milliseconds, default 300000 (five minutes); the timeToLive init parameter
     * supplies seconds.
     */
    private long timeToLive = 300000L;

    private int memoryCapacity = 10000;

    /**
     * Evaluates to 120: 2 * 60000 / 1000.
     */
    private int flushInterval = 2 * (int) MINITE / 1000;

    private XtvCache<String, WebPage> cache;

    private XtvLogger logger = XtvLoggerFactory.getLogger(SnapshotFilter.class);

    protected FilterConfig filterConfig;

    /**
     * Holds the thread's name from before beforePageWeaving renamed it, for afterPageWeaving to
     * restore.
     */
    private ThreadLocal<String> nameKey = new ThreadLocal<String>();

    /**
     * Final so subclasses customise startup through doInit; any exception becomes a
     * ServletException and fails filter startup.
     */
    @Override
    public final void init(FilterConfig filterConfig) throws ServletException {
        try {
            this.filterConfig = filterConfig;
            doInit(filterConfig);
        } catch (Exception e) {
            throw new ServletException("Could not initialise servlet filter.", e);
        }
    }

    protected void doInit(FilterConfig filterConfig) throws Exception {

        // Example: timeToLive=60 gives 60 * 1000 = 60000 ms, and the int-times-long product is
        // computed as a long. Missing, non-numeric or non-positive values keep the default.
        int ttl = readIntConfig(filterConfig, TTL);
        if (ttl > 0) {
            this.timeToLive = ttl * SECOND;
        }

        int size = readIntConfig(filterConfig, MEMORY_SIZE);
        if (size > 0) {
            this.memoryCapacity = size;
        }
        int flushInv = readIntConfig(filterConfig, FLUSH_INTERVAL);
        if (flushInv > 0) {
            flushInterval = flushInv;
        }

        MemoryStoreTemplate storeTemplate = new MemoryStoreTemplate();
        storeTemplate.setMaxCapability(memoryCapacity);
        // The store takes seconds, so the default 300000 ms becomes 300.
        storeTemplate.setTimeToLive((int) (timeToLive / SECOND));
        storeTemplate.setFlushInterval(flushInterval);
        storeTemplate.setUseAlias(true);

        XtvCacheBuilder cacheBuilder = new XtvCacheBuilder();
        cacheBuilder.setStoreTemplate(storeTemplate);
        this.cache = cacheBuilder.createCache("PageSnapshot", WebPage.class);

        // Registered in the shared non-ranked template under the same name it was created with.
        XtvCacheTemplate.NON_RANKED_TEMPLETE.addCache("PageSnapshot", cache);
        cache.reset();
    }

    /**
     * Returns 0 for a missing or unparsable value, which every caller here reads as keep the
     * default; negative values come back as they are and are ignored by the same > 0 checks.
     */
    protected int readIntConfig(FilterConfig filterConfig, String paramKey) {
        String value = filterConfig.getInitParameter(paramKey);
        if (null == value) {
            return 0;
        }
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Final for the same reason as init; subclasses override doDestroy.
     */
    @Override
    public final void destroy() {
        this.filterConfig = null;
        doDestroy();
    }

    protected void doDestroy() {}

    @Override
    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // The casts assume an HTTP container; other request types throw ClassCastException.
        HttpServletRequest req = (HttpServletRequest)request;
        HttpServletResponse res = (HttpServletResponse)response;

        String key = intercept(req);
        if (null != key) {
            // IOException and ServletException pass through unchanged; anything else, such as the
            // IllegalStateException and IllegalThreadStateException raised while building, is
            // wrapped in a ServletException.
            try {
                doSnapshotFilter(key, req, res, chain);
            } catch (IOException e) {
                throw e;
            } catch (ServletException e) {
                throw e;
            } catch (Throwable t) {
                throw new ServletException(t);
            }
        }
        else {
            chain.doFilter(request, response);
        }
    }

    /**
     * <判断当前请求是否需要做页面快照，如需要则返回需要做页面快照的key，否则返回null>
     * 
     * @param req
     * @return
     */
    protected abstract String intercept(HttpServletRequest req);

    /**
     * The commit check comes first because a committed response can no longer take the status and
     * headers that writeResponse sets.
     */
    protected void doSnapshotFilter(String key, HttpServletRequest req, HttpServletResponse res,
            FilterChain chain) throws IOException, ServletException {
        if (res.isCommitted()) {
            throw new IllegalStateException("Response already committed before doing buildPage.");
        }

        WebPage page = null;
        // beforePageWeaving runs inside try so afterPageWeaving restores the thread name even when
        // building fails.
        try {
            beforePageWeaving(req, res);
            XtvCache<String, WebPage> cache = getCache();

            WebPage cachedData = cache.get(key);

            // Staleness is judged by the page's own creation time against getPageTimeToLive, in
            // milliseconds; e.g. with 300000, a page built 301 s ago is rebuilt. Clearing
            // cachedData makes the put below store only freshly built pages.
            if (null == cachedData || cachedData.isExpired(getPageTimeToLive())) {
                page = weavingService(req, res, chain);
                cachedData = null;
            } else {
                page = cachedData;
            }

            // Non-200 pages are not cached but are still written by writeResponse, so only 200
            // pages are ever served from cache.
            if (page.isOk() && null == cachedData) {
                cache.put(key, page);
            }
            // sendRedirect/sendError answered through res itself and left no captured body.
            if (!page.isOk() && (res.isCommitted() || page.getBody().length == 0)) {
                return;
            }
        } finally {
            afterPageWeaving(req, res);
        }

        // Checked again because the chain may have committed the real response while the page was
        // being built.
        if (res.isCommitted()) {
            throw new IllegalStateException("Response already committed after doing buildPage"
                    + "but before writing response from PageInfo.");
        }
        writeResponse(req, res, page);
    }

    protected WebPage weavingService(HttpServletRequest req, HttpServletResponse res,
            FilterChain chain) throws IOException, ServletException {
        // The chain writes into outstr through the wrapper rather than to the client; the wrapper
        // is flushed before outstr is read.
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        XtvHttpResponse wrapper = new XtvHttpResponse(res, outstr);

        chain.doFilter(req, wrapper);
        wrapper.flush();

        return new WebPage(wrapper.getStatus(), wrapper.getHeaders(),
                wrapper.getCookies(), outstr.toByteArray());
    }

    protected void writeResponse(HttpServletRequest req, HttpServletResponse res, WebPage page)
            throws IOException {
        // Each header is a String[] of name then value; setHeader replaces an earlier value with
        // the same name, so repeated names keep only the last.
        res.setStatus(page.getStatusCode());
        Collection headers = page.getResponseHeaders();
        for (Object head : headers) {
            String[] header = (String[])head;
            res.setHeader(header[0], header[1]);
        }

        byte[] body = page.getBody();
        if (null == body) {
            body = new byte[0];
        }

        // Content-Length is set from the exact body size, 0 for a null body.
        res.setContentLength(body.length);
        OutputStream out = new BufferedOutputStream(res.getOutputStream());
        try {
            out.write(body);
            out.flush();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                logger.error("close stream raised an exception.", e);
            }
        }
    }

    protected boolean isEnableSnapshot(HttpServletRequest req) {
        return true;
    }

    /**
     * Example: thread http-1 becomes http-1[<this filter's class name>]; if the name already holds
     * that marker, the thread is already inside this filter class and the call fails.
     */
    protected void beforePageWeaving(HttpServletRequest req, HttpServletResponse res) {
        Thread thread = Thread.currentThread();
        String threadName = thread.getName();
        String filterName = getClass().getName();
        if (threadName.indexOf("[" + filterName + "]") != -1) {
            throw new IllegalThreadStateException(new StringBuffer()
                    .append("The request thread is attempting to reenter").append(" filter ")
                    .append(filterName).append(". URL: ").append(req.getRequestURL()).toString());
        }
        StringBuffer changeThreadNameTo = new StringBuffer();
        changeThreadNameTo.append(threadName).append("[").append(filterName).append("]");
        thread.setName(changeThreadNameTo.toString());
        nameKey.set(threadName);
    }

    /**
     * Does nothing if beforePageWeaving never stored a name on this thread.
     */
    protected void afterPageWeaving(HttpServletRequest req, HttpServletResponse res) {
        String threadName = nameKey.get();
        if (null != threadName) {
            Thread.currentThread().setName(threadName);
        }
    }

    /**
     * 当前web页面缓存容器
     * 
     * @return the cacheContainer
     */
    protected XtvCache<String, WebPage> getCache() {
        return this.cache;
    }

    /**
     * 指定页面快照的存活时间
     * 
     * @return
     */
    protected long getPageTimeToLive() {
        // In milliseconds, unlike the seconds given to the store.
        return this.timeToLive;
    }
}
