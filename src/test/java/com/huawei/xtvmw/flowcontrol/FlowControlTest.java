/*
 * Checks flow control at two levels. The first is HTTP traffic through a started web app whose
 * concurrent-request filter admits two requests at once. The second is SemaphoreFlowController
 * used directly, once in process and once through its main method in a child JVM. The web test
 * parks two requests on a latch so that both permits stay taken, checks that further requests
 * redirect while excluded paths pass, and then releases the latch so the permits come back.
 * Recorder writes every callback into one shared list, so the order of raise, reject, invoke and
 * cancel can be compared as a single string.
 */
package com.huawei.xtvmw.flowcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.flowcontrol.controller.SemaphoreFlowController;
import com.huawei.xtvmw.repository.web.RepositoryWeb;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * ConcurrentFlowControlFilter, the first filter of the shipped repository web application
 * (RepositoryWeb, its limit lowered to 2), lets requests through up to the limit and sends the rest to
 * its return page, excluded URLs passing; FlowController rules.
 */
public class FlowControlTest
{
    @Test
    public void repositoryWebAppSendsRequestsPastTheLimitToItsReturnPage() throws Exception
    {
        // RepositoryWeb.start returns the base URL that every request in this test is built on.
        String base = RepositoryWeb.start();
        // Two client threads, one for each held request, so both requests can block at the same
        // time.
        ExecutorService clients = Executors.newFixedThreadPool(2);
        try
        {
            // The latch and the counter are reset before anything is submitted, because the
            // /EPG/hold requests wait on release and raise HELD as they arrive.
            RepositoryWeb.release = new CountDownLatch(1);
            RepositoryWeb.HELD.set(0);
            List<Future<Integer>> held = new ArrayList<Future<Integer>>();
            held.add(clients.submit(() -> status(base + "/EPG/hold")));
            held.add(clients.submit(() -> status(base + "/EPG/hold")));
            // Polls at most 200 times at 25 ms, about five seconds, until both held requests are
            // inside the web app and so own both permits.
            for (int i = 0; i < 200 && RepositoryWeb.HELD.get() < 2; i++)
            {
                Thread.sleep(25);
            }
            assertEquals(2, RepositoryWeb.HELD.get());

            // past the limit: a page and a service are sent to the return page
            for (String path : new String[] {"/EPG/jsp/CheckEpgStatus.jsp", "/EPG/TextSearch"})
            {
                HttpURLConnection rejected = (HttpURLConnection) new URL(base + path).openConnection();
                // Redirects are not followed, so the 302 status and its Location header can be
                // read directly instead of the busy page's own response.
                rejected.setInstanceFollowRedirects(false);
                assertEquals(302, rejected.getResponseCode());
                assertTrue(rejected.getHeaderField("Location"), rejected.getHeaderField("Location").endsWith("/EPG/busy.html"));
            }
            // excluded: the return page itself and static resources reach the web app
            assertEquals(200, status(base + "/EPG/busy.html"));
            // A 404 rather than a 302 shows that the .css request passed the filter and reached
            // the web app, which has no such file.
            assertEquals(404, status(base + "/EPG/jsp/missing.css"));

            // Opening the latch lets both held requests finish and give their permits back.
            RepositoryWeb.release.countDown();
            for (Future<Integer> request : held)
            {
                assertEquals(200, (int) request.get(10, TimeUnit.SECONDS));
            }
            // permits are back
            assertEquals(200, status(base + "/EPG/jsp/CheckEpgStatus.jsp"));
        }
        finally
        {
            // Counting down a latch that is already at zero does nothing, so this only matters
            // when an assertion fails early: it keeps held server threads from waiting forever,
            // and shutdownNow interrupts any clients still running.
            RepositoryWeb.release.countDown();
            clients.shutdownNow();
        }
    }

    @Test
    public void semaphoreControllerRejectsBypassesAndResizes() throws Exception
    {
        // With a single permit, any request made while outer is running finds no permit free.
        final SemaphoreFlowController controller = new SemaphoreFlowController(1, 50, 10);
        final List<String> calls = new ArrayList<String>();
        // The outer request takes the only permit and, while still holding it, sends two nested
        // requests through the same controller.
        Object result = controller.execute(new Recorder(calls, "outer")
        {
            @Override
            public Integer invoke() throws Exception
            {
                // the only permit is taken: a second request is rejected, a bypassing one runs
                assertNull(controller.execute(new Recorder(calls, "inner")));
                // Overriding isPassImmediate to return true makes the controller run this callback
                // without taking a permit.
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
        // Outer's invoke is overridden, so it logs nothing. The alarm is raised for outer before
        // anything nested runs and cancelled after. Inner is rejected without its invoke running,
        // and bypass is invoked.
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
                    // An exception from invoke must reach the caller unchanged, and the permit
                    // must still be released.
                    throw new IOException("broken");
                }
            });
            fail("the failure reaches the caller");
        }
        catch (IOException expected)
        {
            assertEquals(0, controller.getCurrentSize().intValue());
        }

        // setMaxValue returns true when the maximum changes and false when it is set to its
        // current value, as the repeated 3 shows; shrinking to 2 is also accepted.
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
        // Runs the controller's main in a separate JVM from the current java.home with this test's
        // classpath; stderr is discarded so that a full pipe cannot block the child.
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
            // The child keeps looping, so it is killed rather than waited for.
            process.destroyForcibly();
        }
    }

    /**
     * Returns only the status code and then disconnects; getResponseCode reports error statuses
     * such as 404 as numbers rather than throwing.
     */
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

    /**
     * Each callback appends "<event> <name>" to the shared list, and invoke returns the list size
     * after its own entry.
     */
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
