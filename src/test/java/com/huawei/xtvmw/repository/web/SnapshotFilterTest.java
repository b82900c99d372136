/*
 * Starts one Jetty server for the class with ConfigableSnapshotFilter in front of a catch-all
 * servlet, and judges whether the filter answered from its cache by counting how often each page
 * was built. The servlet counts builds in BUILT, keyed by URI plus query, and echoes the page, its
 * count and the session's lang attribute. It can also set a response status or store lang in the
 * session when asked by query parameters. All tests share the server and BUILT, so each test uses
 * paths of its own to keep the counts apart.
 */
package com.huawei.xtvmw.repository.web;

import static org.junit.Assert.assertEquals;

import com.huawei.xtvmw.repository.ws.ConfigableSnapshotFilter;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cache rules of ConfigableSnapshotFilter (rules of snapshot-rules.xml, a time to live of 2 s): a 200
 * page is served again from the cache, headers included, per method, URI and query; other statuses,
 * black-listed URLs and URLs no white rule matches go to the page every time; a page older than the time
 * to live is built again; rules are asked by their order, and a session rule keys pages by the session's
 * attributes.
 */
public class SnapshotFilterTest
{
    /** Times each page (URI and query) was built. */
    private static final Map<String, AtomicInteger> BUILT = new ConcurrentHashMap<String, AtomicInteger>();

    /**
     * Shared by every test; start creates and starts it before the tests, and stop stops it after
     * them.
     */
    private static Server server;

    private static String base;

    @BeforeClass
    public static void start() throws Exception
    {
        // The SESSIONS option gives the context a session handler, which req.getSession and the
        // session rule test need.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setResourceBase(new File("src/test/resources/com/huawei/xtvmw/repository/web").getAbsolutePath());
        FilterHolder filter = new FilterHolder(ConfigableSnapshotFilter.class);
        filter.setInitParameter("intercept-filters-config", "/snapshot-rules.xml");
        // The time to live is in seconds; the expiry test sleeps 2100 ms so that it is just past
        // this value.
        filter.setInitParameter("timeToLive", "2");
        // Mapped to every path for REQUEST dispatches only, so /other/d also passes through the
        // filter and only its rules decide what is cached.
        context.addFilter(filter, "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            private static final long serialVersionUID = 1L;

            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
            {
                // Used through /login?lang=en: storing the attribute creates the session and its
                // cookie.
                if (null != req.getParameter("lang"))
                {
                    req.getSession().setAttribute("lang", req.getParameter("lang"));
                }
                if (null != req.getParameter("status"))
                {
                    // Lets a test ask for a page of another status, such as status=404.
                    resp.setStatus(Integer.parseInt(req.getParameter("status")));
                }
                resp.setContentType("text/plain;charset=UTF-8");
                resp.setHeader("X-Page", "snapshot");
                // The key the tests read back from BUILT, e.g. "/EPG/jsp/a?x=1" with a query and
                // "/EPG/jsp/a" without one.
                String page = req.getRequestURI() + (null == req.getQueryString() ? "" : "?" + req.getQueryString());
                // putIfAbsent keeps a single counter per page even if two requests for it arrive
                // at once.
                BUILT.putIfAbsent(page, new AtomicInteger());
                // false creates no session, so a client without a session cookie prints "null" as
                // its lang.
                HttpSession session = req.getSession(false);
                resp.getWriter().print(page + " " + BUILT.get(page).incrementAndGet() + " "
                    + (null == session ? null : session.getAttribute("lang")));
            }
        }), "/*");
        // Port 0 lets the system choose a free port; the port actually bound is read back from the
        // first connector.
        server = new Server(0);
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    public void okPagesAreServedFromTheCacheByUrl() throws Exception
    {
        HttpClient http = HttpClient.newHttpClient();
        HttpResponse<String> built = get(http, "/EPG/jsp/a");
        // A second identical request should come from the cache, so its body still carries the
        // count 1 of the first build.
        HttpResponse<String> cached = get(http, "/EPG/jsp/a");
        assertEquals(200, cached.statusCode());
        assertEquals("/EPG/jsp/a 1 null", built.body());
        assertEquals(built.body(), cached.body());
        assertEquals("snapshot", cached.headers().firstValue("X-Page").orElse(null));
        // Lower-cased because the charset's case in the replayed header is not fixed.
        assertEquals("text/plain;charset=utf-8", cached.headers().firstValue("Content-Type").orElse("").toLowerCase());
        // the query is part of the key
        assertEquals("/EPG/jsp/a?x=1 1 null", get(http, "/EPG/jsp/a?x=1").body());
        // Still 1: the cached answer and the request with ?x=1, which counts under its own key,
        // did not rebuild /EPG/jsp/a.
        assertEquals(1, BUILT.get("/EPG/jsp/a").get());
    }

    @Test
    public void otherStatusesAndUrlsOutsideTheListsAreBuiltEveryTime() throws Exception
    {
        HttpClient http = HttpClient.newHttpClient();
        // Three cases: a 404 status, a URL under /EPG/jsp/live, and a path outside /EPG/jsp; each
        // is fetched twice and must be built twice.
        for (String page : new String[] {"/EPG/jsp/b?status=404", "/EPG/jsp/live/c", "/other/d"})
        {
            HttpResponse<String> first = get(http, page);
            get(http, page);
            // The page is the assertion message, so a failure names the case.
            assertEquals(page, page.endsWith("404") ? 404 : 200, first.statusCode());
            // a page of another status is not cached, but its body still reaches the client
            assertEquals(page + " 1 null", first.body());
            assertEquals(page, 2, BUILT.get(page).get());
        }
    }

    @Test
    public void pagesOlderThanTheTimeToLiveAreBuiltAgain() throws Exception
    {
        HttpClient http = HttpClient.newHttpClient();
        assertEquals("/EPG/jsp/e 1 null", get(http, "/EPG/jsp/e").body());
        assertEquals("/EPG/jsp/e 1 null", get(http, "/EPG/jsp/e").body());
        // 2100 ms is past the 2 s time to live, so the third request builds the page again and its
        // count becomes 2.
        Thread.sleep(2100L);
        assertEquals("/EPG/jsp/e 2 null", get(http, "/EPG/jsp/e").body());
    }

    @Test
    public void theSessionRuleIsAskedFirstAndKeysBySessionAttributes() throws Exception
    {
        // Each client has its own CookieManager and so keeps its own session cookie.
        HttpClient english = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        HttpClient french = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        get(english, "/login?lang=en");
        get(french, "/login?lang=fr");
        // The English session builds the page once; the repeat is served from the cache with count
        // 1.
        assertEquals("/EPG/jsp/user/f 1 en", get(english, "/EPG/jsp/user/f").body());
        assertEquals("/EPG/jsp/user/f 1 en", get(english, "/EPG/jsp/user/f").body());
        // the URL rule alone would have served the English page
        assertEquals("/EPG/jsp/user/f 2 fr", get(french, "/EPG/jsp/user/f").body());
        // The French page is cached under its own session key, so it keeps count 2.
        assertEquals("/EPG/jsp/user/f 2 fr", get(french, "/EPG/jsp/user/f").body());
    }

    private static HttpResponse<String> get(HttpClient http, String path) throws Exception
    {
        // Paths are relative to base, e.g. "/EPG/jsp/a".
        return RepositoryWeb.get(http, base + path);
    }
}
