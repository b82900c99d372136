package com.huawei.xtvmw.repository.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.rmi.ClientUtils;
import com.huawei.xtvmw.repository.RepositoryNode;
import com.huawei.xtvmw.repository.distribute.DataDistribute;
import com.huawei.xtvmw.repository.exception.RepositoryException;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * R6: the shipped repository web application (001_com/src/main/webapp, at "/" as jetty:run deploys it)
 * in Jetty, DMCContextLoaderServlet starting its node on database xtvmw_repository_test (built by
 * RepositoryNode) with the shipped WEB-INF/config settings: RepositoryInf at /EPG/repository/repository
 * and DataDistribute at /EPG/repository/distribute answer ClientUtils' http clients, the status page
 * answers, and the snapshot filter serves a page under /EPG/jsp from its cache. The web application
 * has a class loader of its own over the project's classes (as a deployed one has), so its node's
 * static registries are apart from those of the node RepositoryNode starts.
 */
public class RepositoryWebTest
{
    private static final AtomicInteger PAGE_HITS = new AtomicInteger();

    private static Server server;

    @AfterClass
    public static void stop() throws Exception
    {
        if (null != server)
        {
            server.stop();
        }
    }

    @Test
    public void remoteLoadThroughEachExport() throws Exception
    {
        String base = "http://127.0.0.1:" + start();
        RepositoryInf repository = ClientUtils.getClient(base + "/EPG/repository/repository", RepositoryInf.class, 30);
        long deadline = System.currentTimeMillis() + 180000L;
        while (!repository.isReady())
        {
            assertTrue("the web node is not ready after 3 minutes", System.currentTimeMillis() < deadline);
            Thread.sleep(200L);
        }
        VOD vod = (VOD) repository.load("1", VOD.class);
        assertEquals("Big River", vod.getNamelang1());

        // what a center pushes: a changed entity, a list, deletes by ids and by topic
        DataDistribute distribute = ClientUtils.getClient(base + "/EPG/repository/distribute", DataDistribute.class, 30);
        vod.setNamelang1("Big River (restored)");
        distribute.save(vod);
        assertEquals("Big River (restored)", ((VOD) repository.load("1", VOD.class)).getNamelang1());
        VOD other = (VOD) repository.load("2", VOD.class);
        other.setNamelang1("Newer Arrival");
        distribute.save(Collections.<Entity>singletonList(other));
        assertEquals("Newer Arrival", ((VOD) repository.load("2", VOD.class)).getNamelang1());
        distribute.delete(Arrays.asList("2"), VOD.class);
        distribute.deleteEntity("3", "vod");
        Set<String> held = repository.getSnapShot(VOD.class);
        assertTrue(held.toString(), held.contains("1"));
        assertFalse(held.toString(), held.contains("2") || held.contains("3"));
        try
        {
            distribute.deleteEntity("1", "novod");
            fail("no repository of that topic");
        }
        catch (RepositoryException e)
        {
            assertEquals("05", e.getErrCode());
        }

        HttpClient http = HttpClient.newHttpClient();
        HttpResponse<String> status = get(http, base + "/EPG/jsp/CheckEpgStatus.jsp");
        assertEquals(200, status.statusCode());
        assertEquals("ok", status.body().trim());
        HttpResponse<String> first = get(http, base + "/EPG/jsp/news");
        HttpResponse<String> again = get(http, base + "/EPG/jsp/news");
        assertEquals(200, again.statusCode());
        assertEquals("news 1", first.body());
        assertEquals("news 1", again.body());
        assertEquals(1, PAGE_HITS.get());
    }

    /** The web application with a page of its own under /EPG/jsp; the port. */
    private static int start() throws Exception
    {
        // the database, built once per JVM
        RepositoryNode.start();
        File home = Files.createTempDirectory("repository-web").toFile();
        File config = new File(home, "config");
        config.mkdirs();
        File shipped = new File("001_com/src/main/webapp/WEB-INF/config");
        for (String name : new String[] {"iptvmw.cfg", "datarelay.config"})
        {
            Files.copy(new File(shipped, name).toPath(), new File(config, name).toPath());
        }
        // the shipped settings on the test databases, with a data directory and ports of its own
        Files.write(new File(config, "repository.properties").toPath(), read(new File(shipped, "repository.properties"))
            .replace("3306/xtvmw_repository\n", "3306/xtvmw_repository_test\n")
            .replace("3306/datarelay\n", "3306/datarelay_test\n")
            .replace("=target/repository-web-data", "=" + new File(home, "data").getPath())
            .replace("distribution.port=2142", "distribution.port=" + freePort())
            .replace("repository.adjust.port=2143", "repository.adjust.port=" + freePort())
            .getBytes(StandardCharsets.UTF_8));

        WebAppContext context = new WebAppContext();
        context.setContextPath("/");
        context.setResourceBase(new File("001_com/src/main/webapp").getAbsolutePath());
        StringBuilder classPath = new StringBuilder(config.getPath());
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
            .split(File.pathSeparator))
        {
            if (!new File(entry).getName()
                .matches("test-classes|(jetty|javax\\.servlet|apache-jsp|apache-el|ecj|asm|javax\\.annotation|junit|hamcrest).*"))
            {
                classPath.append(';').append(entry);
            }
        }
        context.setExtraClasspath(classPath.toString());
        context.setParentLoaderPriority(false);
        context.setAttribute("org.apache.tomcat.InstanceManager",
            Class.forName("org.apache.tomcat.SimpleInstanceManager").getConstructor().newInstance());
        context.addBean(new ServletContextHandler.Initializer(context, (ServletContainerInitializer) Class
            .forName("org.eclipse.jetty.apache.jsp.JettyJasperInitializer").getConstructor().newInstance()), true);
        context.setThrowUnavailableOnStartupException(true);
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            private static final long serialVersionUID = 1L;

            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
            {
                resp.setContentType("text/plain;charset=UTF-8");
                resp.getWriter().print("news " + PAGE_HITS.incrementAndGet());
            }
        }), "/EPG/jsp/news");

        String oldHome = System.getProperty("appserver.home");
        System.setProperty("appserver.home", home.getPath());
        try
        {
            server = new Server(0);
            server.setHandler(context);
            server.start();
            return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        finally
        {
            System.setProperty("appserver.home", oldHome);
        }
    }

    private static int freePort() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    static HttpResponse<String> get(HttpClient http, String url) throws Exception
    {
        return http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
