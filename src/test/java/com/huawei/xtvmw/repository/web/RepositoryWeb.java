package com.huawei.xtvmw.repository.web;

import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.commons.rmi.ClientUtils;
import com.huawei.xtvmw.datarelay.web.DatarelayWebTest;
import com.huawei.xtvmw.repository.RepositoryNode;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The shipped repository web application (src/main/webapp-repository, at "/" as jetty:run deploys it) in
 * Jetty, started once per JVM: DMCContextLoaderServlet starts its node on database xtvmw_repository_test
 * (built by RepositoryNode) with the shipped WEB-INF/config settings on the test databases, a data
 * directory and ports of its own. The web application has a class loader of its own over the project's
 * classes (as a deployed one has), so its node's static registries are apart from those of the node
 * RepositoryNode starts. The test's flowcontrol-override.xml lowers the flow control limit to 2. Two
 * pages of the test's own: /EPG/jsp/news (counts its hits) and /EPG/hold (waits for {@link #release}).
 */
public final class RepositoryWeb
{
    static final AtomicInteger PAGE_HITS = new AtomicInteger();

    /** Requests waiting in /EPG/hold. */
    public static final AtomicInteger HELD = new AtomicInteger();

    public static volatile CountDownLatch release = new CountDownLatch(0);

    private static String base;

    private RepositoryWeb()
    {
    }

    /** The base URL, once the web application's node is ready. */
    public static synchronized String start() throws Exception
    {
        if (null != base)
        {
            return base;
        }
        // the database, built once per JVM
        RepositoryNode.start();
        File home = Files.createTempDirectory("repository-web").toFile();
        File config = new File(home, "config");
        config.mkdirs();
        File shipped = new File("src/main/webapp-repository/WEB-INF/config");
        for (String name : new String[] {"iptvmw.cfg", "datarelay.config"})
        {
            Files.copy(new File(shipped, name).toPath(), new File(config, name).toPath());
        }
        Files.write(new File(config, "repository.properties").toPath(), read(new File(shipped, "repository.properties"))
            .replace("3306/xtvmw_repository\n", "3306/xtvmw_repository_test\n")
            .replace("3306/datarelay\n", "3306/datarelay_test\n")
            .replace("=target/repository-web-data", "=" + new File(home, "data").getPath())
            .replace("distribution.port=2142", "distribution.port=" + freePort())
            .replace("repository.adjust.port=2143", "repository.adjust.port=" + freePort())
            .getBytes(StandardCharsets.UTF_8));

        WebAppContext context = DatarelayWebTest.webapp("src/main/webapp-repository", "/", home);
        context.setOverrideDescriptor(RepositoryWeb.class.getResource("flowcontrol-override.xml").toString());
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            private static final long serialVersionUID = 1L;

            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
            {
                resp.setContentType("text/plain;charset=UTF-8");
                resp.getWriter().print("news " + PAGE_HITS.incrementAndGet());
            }
        }), "/EPG/jsp/news");
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            private static final long serialVersionUID = 1L;

            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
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
                resp.getWriter().print("ok");
            }
        }), "/EPG/hold");

        int port = DatarelayWebTest.start(context, home, 0);
        String url = "http://127.0.0.1:" + port;
        RepositoryInf repository = ClientUtils.getClient(url + "/EPG/repository/repository", RepositoryInf.class, 30);
        long deadline = System.currentTimeMillis() + 180000L;
        while (!repository.isReady())
        {
            assertTrue("the web node is not ready after 3 minutes", System.currentTimeMillis() < deadline);
            Thread.sleep(200L);
        }
        base = url;
        return base;
    }

    private static int freePort() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    public static HttpResponse<String> get(HttpClient http, String url) throws Exception
    {
        return http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
