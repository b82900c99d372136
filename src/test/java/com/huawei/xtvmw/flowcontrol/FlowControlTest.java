package com.huawei.xtvmw.flowcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.flowcontrol.controller.SemaphoreFlowController;
import com.huawei.xtvmw.flowcontrol.filter.AbstractFlowControlFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * F1: ConcurrentFlowControlFilter declared in a web.xml and run in Jetty lets requests through up
 * to maxValue and answers the rest with its return code or page; FlowController rules.
 */
public class FlowControlTest
{
    static volatile CountDownLatch release = new CountDownLatch(0);

    static final AtomicInteger HELD = new AtomicInteger();

    @Test
    public void filterInJettyRejectsRequestsPastTheLimit() throws Exception
    {
        StringWriter alarms = new StringWriter();
        Logger filterLog = Logger.getLogger(AbstractFlowControlFilter.class);
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), alarms);
        filterLog.addAppender(appender);

        int port = freePort();
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/ctx");
        webapp.setResourceBase(new File(FlowControlTest.class.getResource("webapp").toURI()).getPath());
        server.setHandler(webapp);
        server.start();
        ExecutorService clients = Executors.newFixedThreadPool(3);
        String base = "http://127.0.0.1:" + port + "/ctx";
        try
        {
            release = new CountDownLatch(1);
            HELD.set(0);
            List<Future<Integer>> held = new ArrayList<Future<Integer>>();
            held.add(clients.submit(() -> status(base + "/api/a?hold=1")));
            held.add(clients.submit(() -> status(base + "/api/b?hold=1")));
            waitForHeld(2);

            assertEquals(503, status(base + "/api/c"));
            // excluded: a directory, a suffix, an exact URI
            assertEquals(200, status(base + "/api/static/x"));
            assertEquals(200, status(base + "/api/img/logo.png"));
            assertEquals(200, status(base + "/api/health"));
            assertEquals(503, status(base + "/api/statics/x"));

            // the other filter: one request at a time, the rest are redirected to its page
            held.add(clients.submit(() -> status(base + "/page/p?hold=1")));
            waitForHeld(3);
            HttpURLConnection rejected = (HttpURLConnection) new URL(base + "/page/q").openConnection();
            rejected.setInstanceFollowRedirects(false);
            assertEquals(302, rejected.getResponseCode());
            assertTrue(rejected.getHeaderField("Location"), rejected.getHeaderField("Location").endsWith("/ctx/busy.html"));
            assertEquals(200, status(base + "/busy.html"));

            release.countDown();
            for (Future<Integer> request : held)
            {
                assertEquals(200, (int) request.get(10, TimeUnit.SECONDS));
            }
            // permits are back
            assertEquals(200, status(base + "/api/c"));
            assertEquals(200, status(base + "/page/q"));
            String log = alarms.toString();
            assertTrue(log, log.contains("Raise alarm, request path[/ctx/api/a]") || log.contains("Raise alarm, request path[/ctx/api/b]"));
            assertTrue(log, log.contains("Cancel alarm, request path[/ctx/api/"));
        }
        finally
        {
            release.countDown();
            clients.shutdownNow();
            server.stop();
            filterLog.removeAppender(appender);
        }
    }

    @Test
    public void semaphoreControllerRejectsBypassesAndResizes() throws Exception
    {
        final SemaphoreFlowController controller = new SemaphoreFlowController(1, 50, 10);
        final List<String> calls = new ArrayList<String>();
        Object result = controller.execute(new Recorder(calls, "outer")
        {
            @Override
            public Integer invoke() throws Exception
            {
                // the only permit is taken: a second request is rejected, a bypassing one runs
                assertNull(controller.execute(new Recorder(calls, "inner")));
                controller.execute(new Recorder(calls, "bypass")
                {
                    @Override
                    public boolean isPassImmediate()
                    {
                        return true;
                    }
                });
                return 42;
            }
        });
        assertEquals(42, result);
        assertEquals("[raise outer, reject inner, invoke bypass, cancel outer]", calls.toString());
        assertEquals(0, controller.getCurrentSize().intValue());

        // a failing request still gives its permit back
        try
        {
            controller.execute(new Recorder(calls, "failing")
            {
                @Override
                public Integer invoke() throws Exception
                {
                    throw new IOException("broken");
                }
            });
            fail("the failure reaches the caller");
        }
        catch (IOException expected)
        {
            assertEquals(0, controller.getCurrentSize().intValue());
        }

        assertTrue(controller.setMaxValue(3));
        assertFalse(controller.setMaxValue(3));
        assertTrue(controller.setMaxValue(2));
        assertEquals(2, controller.getMaxValue().intValue());
        try
        {
            controller.setMaxValue(-1);
            fail("negative maximum");
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals(2, controller.getMaxValue().intValue());
        }
    }

    @Test(timeout = 60000)
    public void semaphoreControllerMainRuns() throws Exception
    {
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), SemaphoreFlowController.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try
        {
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // one of ten permits taken, then given back, over and over
            assertEquals("9", out.readLine());
            assertEquals("9", out.readLine());
        }
        finally
        {
            process.destroyForcibly();
        }
    }

    private static void waitForHeld(int count) throws InterruptedException
    {
        for (int i = 0; i < 200 && HELD.get() < count; i++)
        {
            Thread.sleep(25);
        }
        assertEquals(count, HELD.get());
    }

    private static int status(String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            return connection.getResponseCode();
        }
        finally
        {
            connection.disconnect();
        }
    }

    private static int freePort() throws IOException
    {
        ServerSocket socket = new ServerSocket(0);
        try
        {
            return socket.getLocalPort();
        }
        finally
        {
            socket.close();
        }
    }

    /** The servlet behind the filters: "hold" requests wait until the test releases them. */
    public static class WorkServlet extends HttpServlet
    {
        private static final long serialVersionUID = 1L;

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
        {
            if (null != request.getParameter("hold"))
            {
                HELD.incrementAndGet();
                try
                {
                    release.await(20, TimeUnit.SECONDS);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
            response.getWriter().write("ok");
        }
    }

    private static class Recorder extends FlowControlCallback<Integer>
    {
        private final List<String> calls;

        private final String name;

        Recorder(List<String> calls, String name)
        {
            this.calls = calls;
            this.name = name;
        }

        @Override
        public Integer invoke() throws Exception
        {
            calls.add("invoke " + name);
            return calls.size();
        }

        @Override
        public void reject()
        {
            calls.add("reject " + name);
        }

        @Override
        public void raiseAlarm()
        {
            calls.add("raise " + name);
        }

        @Override
        public void cancelAlarm()
        {
            calls.add("cancel " + name);
        }
    }
}
