/*
 * Runs the web application in Jetty against a database built from the shipped schema, and checks
 * the console pages, the http relay endpoint and the login failures end to end. startWeb builds
 * the database, the config folder, a client node and the web application once. The node queues
 * each posted event in NODE. Every test calls startWeb first, so all tests share one server and
 * one database. Browser-like requests go through an HttpClient that keeps cookies and never
 * follows redirects, so a test can assert a 302 and its Location. logIn reads the verify code off
 * the login page before posting the form. The setup helpers are static and visible outside the
 * class, so they can be reused.
 */
package com.huawei.xtvmw.datarelay.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.payload.RegistrePayload;
import com.huawei.xtvmw.datarelay.server.DrsBootstrapTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocation;

/**
 * The relay server run as the shipped web application (src/main/webapp) in
 * Jetty, with the shipped web-application drs.config (http transport) on its own database: the
 * console logs in against pageUser.cfg, shows flux data, changes a setting permanently, logs a
 * client out and cancels/reposts events; DatarelayService.handle reaches the server over http.
 * The web application gets a class loader of its own over the project's classes (as a deployed one
 * has), so its relay statics are apart from the relay server the other relay tests start.
 */
public class DatarelayWebTest
{
    /**
     * Database of the web application alone; the copied drs.config points at it, and publish and
     * count use it.
     */
    static final String DB_URL = "jdbc:mariadb://127.0.0.1:3306/datarelay_web";

    static final String CONTEXT = "/datarelay";

    /** Sample login of the shipped pageUser.cfg. */
    private static final String USER = "admin";

    private static final String PASSWORD = "changeme";

    static WebAppContext webapp;

    /**
     * Port Jetty actually bound for the web application, read after it starts.
     */
    static int port;

    /** appserver.home of the web application: config/drs.config and config/pageUser.cfg. */
    static File home;

    /**
     * Port of the client node. Registrations send it, and the expected service url is built from
     * it.
     */
    private static int nodePort;

    /** What the relay server posted to the client node. */
    private static final BlockingQueue<Event> NODE = new LinkedBlockingQueue<Event>();

    /**
     * Once per JVM: a fresh database from the shipped schema, the shipped config folder copied with
     * that database, a client node, then the web application.
     */
    public static synchronized void startWeb() throws Exception
    {
        // webapp is set only after Jetty has started, so a failed start leaves it null and the
        // next call builds everything again.
        if (null != webapp)
        {
            return;
        }
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
            Statement stmt = con.createStatement())
        {
            stmt.execute("DROP DATABASE IF EXISTS datarelay_web");
            stmt.execute("CREATE DATABASE datarelay_web");
            stmt.execute("USE datarelay_web");
            // The shipped schema is turned into statements: lines starting with -- are removed,
            // the rest is split on ';', and blank pieces are skipped.
            for (String sql : read(new File("src/main/resources/com/huawei/xtvmw/datarelay/config/datarelay-schema.sql"))
                .replaceAll("(?m)^--.*$", "").split(";"))
            {
                if (sql.trim().length() > 0)
                {
                    stmt.execute(sql);
                }
            }
        }
        home = Files.createTempDirectory("datarelay-web").toFile();
        File config = new File(home, "config");
        config.mkdirs();
        File shipped = new File("src/main/webapp/WEB-INF/config");
        Files.copy(new File(shipped, "pageUser.cfg").toPath(), new File(config, "pageUser.cfg").toPath());
        // The copy points the JDBC url at datarelay_web. The match needs a newline right after
        // "datarelay", so only a url that ends its line is rewritten.
        Files.write(new File(config, "drs.config").toPath(), read(new File(shipped, "drs.config"))
            .replace("3306/datarelay\n", "3306/datarelay_web\n").getBytes(StandardCharsets.UTF_8));

        // The node starts before the web application, so nodePort is known. Its handle queues each
        // event in NODE and answers code 0.
        nodePort = startNode(new DatarelayService()
        {
            public Result handle(Event event)
            {
                NODE.add(event);
                return new MessageResult(0);
            }
        });

        WebAppContext context = webapp("src/main/webapp", CONTEXT, home);
        // Port 0 lets Jetty pick a free port.
        port = start(context, home, 0);
        webapp = context;
    }

    /**
     * A web application (its folder, context path) with a class loader of its own as the jetty:run
     * set-up has: $appserver.home/config first, then the project's classes and libraries (the
     * container's and the tests' own stay outside).
     */
    public static WebAppContext webapp(String dir, String contextPath, File home) throws Exception
    {
        WebAppContext context = new WebAppContext();
        context.setContextPath(contextPath);
        context.setResourceBase(new File(dir).getAbsolutePath());
        // home/config comes first, so the copied drs.config and pageUser.cfg are found ahead of
        // any copy on the project's class path.
        StringBuilder classPath = new StringBuilder(new File(home, "config").getPath());
        // Under surefire, the test class path is in surefire.test.class.path; otherwise
        // java.class.path is used.
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
            .split(File.pathSeparator))
        {
            // The whole name must match: test-classes itself, or a name starting with a container,
            // JSP or test library prefix, is left out. For example, jetty-server.jar and junit.jar
            // are dropped, while spring-web.jar stays.
            if (!new File(entry).getName()
                .matches("test-classes|(jetty|javax\\.servlet|apache-jsp|apache-el|ecj|asm|javax\\.annotation|junit|hamcrest).*"))
            {
                // Entries are joined with ';', one of the separators Jetty's extra class path
                // splits on.
                classPath.append(';').append(entry);
            }
        }
        context.setExtraClasspath(classPath.toString());
        // Child-first loading: the web application uses its own copies of the relay classes
        // instead of those from the test's loader.
        context.setParentLoaderPriority(false);
        // the test feeds the web application's user position service (FanOutTest)
        context.addSystemClass("com.huawei.xtvmw.commons.userpos.");
        // JSP support is wired by reflection: Jasper's instance manager goes in as a context
        // attribute and Jetty's JSP initializer as a managed bean.
        context.setAttribute("org.apache.tomcat.InstanceManager",
            Class.forName("org.apache.tomcat.SimpleInstanceManager").getConstructor().newInstance());
        context.addBean(new ServletContextHandler.Initializer(context, (ServletContainerInitializer) Class
            .forName("org.eclipse.jetty.apache.jsp.JettyJasperInitializer").getConstructor().newInstance()), true);
        // A failed deployment makes server.start throw, instead of leaving a context that answers
        // with errors.
        context.setThrowUnavailableOnStartupException(true);
        return context;
    }

    /** Starts the web application with the appserver.home in Jetty on the port (0: any); the port. */
    public static int start(WebAppContext context, File home, int port) throws Exception
    {
        // Both properties are saved so they can be put back once Jetty has started.
        String oldHome = System.getProperty("appserver.home");
        String oldTypedef = System.getProperty("typedefinition.resources");
        // appserver.home is set only while the server starts, which is when the web application
        // starts up with it.
        System.setProperty("appserver.home", home.getPath());
        try
        {
            Server server = new Server(port);
            server.setHandler(context);
            server.start();
            // The first connector is the one that new Server(port) created; its local port is the
            // bound one, not 0.
            return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        finally
        {
            restore("appserver.home", oldHome);
            // typedefinition.resources is not set here but is put back too, so nothing start-up
            // leaves in it stays in the JVM.
            restore("typedefinition.resources", oldTypedef);
        }
    }

    /** A node serving the service at /drc/DatarelayService over http, as the relay posts to it; its port. */
    public static int startNode(DatarelayService service) throws Exception
    {
        // The exporter reads serialized remote invocations, calls the service and writes back its
        // answer. afterPropertiesSet prepares it before the first request.
        final HttpInvokerServiceExporter exporter = new HttpInvokerServiceExporter();
        exporter.setService(service);
        exporter.setServiceInterface(DatarelayService.class);
        exporter.afterPropertiesSet();
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new HttpServlet()
        {
            private static final long serialVersionUID = 1L;

            protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
            {
                // Every request at this path, whatever its method, goes to the exporter.
                exporter.handleRequest(req, resp);
            }
        }), "/drc/DatarelayService");
        // Port 0 gives a free port, returned below.
        Server server = new Server(0);
        server.setHandler(handler);
        server.start();
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** A bean of the web application's relay server context (classes of the web application). */
    public static Object bean(String name) throws Exception
    {
        // The root Spring context is read through its attribute and called by reflection. Its
        // classes come from the web application's loader, so they cannot be cast to the test's
        // types.
        Object context = webapp.getServletContext()
            .getAttribute("org.springframework.web.context.WebApplicationContext.ROOT");
        return context.getClass().getMethod("getBean", String.class).invoke(context, name);
    }

    /** DatarelayService of the web application's relay server, called over http. */
    public static DatarelayService relay()
    {
        HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
        // The relay service is reached under CONTEXT at /drs/DatarelayService.
        factory.setServiceUrl("http://127.0.0.1:" + port + CONTEXT + "/drs/DatarelayService");
        factory.setServiceInterface(DatarelayService.class);
        factory.afterPropertiesSet();
        // Each call returns a new proxy, and every handle call on it is one http post.
        return (DatarelayService) factory.getObject();
    }

    @Test
    public void logInSeeFluxAndChangeASetting() throws Exception
    {
        startWeb();
        HttpClient browser = browser();
        // a console page first: the login page is shown in its place, and the page is remembered
        HttpResponse<String> page = get(browser, "/index/index.jsp");
        assertEquals(200, page.statusCode());
        // The verify code is read from the login page body and posted with the credentials.
        HttpResponse<String> login = logIn(browser, page.body(), USER, PASSWORD);
        assertEquals(302, login.statusCode());
        // After login the browser is sent back to the page it first asked for.
        assertEquals(CONTEXT + "/index/index.jsp", path(login));
        page = get(browser, "/index/index.jsp");
        // The console now shows the server page instead of the login page.
        assertTrue(page.body(), page.body().contains("Data relay server drs1 (group drsgroup)"));

        HttpResponse<String> monitor = get(browser, "/servlet/MonitorServlet");
        // The monitor servlet answers with a redirect to the flux page.
        assertEquals(302, monitor.statusCode());
        assertEquals(CONTEXT + "/fluxMonitor.jsp", path(monitor));
        page = get(browser, "/fluxMonitor.jsp");
        // (?s) lets .* cross lines, so the speed cell may sit anywhere in the page. At least one
        // cell holding only digits is required.
        assertTrue(page.body(), page.body().matches("(?s).*<td class=\"speed\">\\d+</td>.*"));

        // heartBeaten changes watchdog.interval. The page reports the new value and whether the
        // change worked.
        page = post(browser, "/servlet/ConfigModifyServlet", "actionType", "heartBeaten", "heartBeatenTime", "25");
        assertEquals(200, page.statusCode());
        assertTrue(page.body(), page.body().contains("<td>25</td><td class=\"result\">true</td>"));
        // The change is written to the copied drs.config, not only held in memory.
        assertTrue(read(new File(home, "config/drs.config")).contains("watchdog.interval=25"));
        page = get(browser, "/index/index.jsp");
        // The index page reads the new interval back.
        assertTrue(page.body().contains("<td id=\"watchdog.interval\">25</td>"));
    }

    @Test
    public void relayOverHttpAndManageClientsAndEvents() throws Exception
    {
        startWeb();
        // a client registering over http gives its address without a host: the server puts in the
        // caller's, and starts heartbeats to it
        GenericEvent register = new GenericEvent("REGISTER",
            new RegistrePayload("epggroup", "http://:" + nodePort + "/drc/DatarelayService", "epg1"));
        register.setMode(1);
        // handle goes over http through the invoker proxy. The answer carries status 2, unlike the
        // status 1 of the incomplete registration in RelayRulesTest.
        Result registered = relay().handle(register);
        assertEquals(0, registered.getCode());
        assertEquals(2, ((RegistrePayload) registered.getPayload()).getStatus());
        // the same call, also carrying a value of a class outside the remote-call list, is refused unread
        RemoteInvocation carrying = new RemoteInvocation("handle", new Class[] {Event.class}, new Object[] {register});
        // java.io.File is the class outside the remote-call list, carried as an invocation
        // attribute.
        carrying.addAttribute("file", new File("x"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(body);
        out.writeObject(carrying);
        // Closing flushes the object stream, so body holds the whole invocation.
        out.close();
        // The raw serialized body is posted without the proxy, so the server's refusal shows
        // directly as status 500.
        assertEquals(500, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port
            + CONTEXT + "/drs/DatarelayService")).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
            .build(), HttpResponse.BodyHandlers.discarding()).statusCode());
        String url = "http://127.0.0.1:" + nodePort + "/drc/DatarelayService";
        assertEquals(1, count("select count(*) from drc_group where component_id='epg1' and service_url=?", url));
        // Waits up to 20 s for the first event the server posts to the node.
        Event heartbeat = NODE.poll(20, TimeUnit.SECONDS);
        assertNotNull("heartbeat", heartbeat);
        assertEquals("HEARTBEAT", heartbeat.getType());

        long eventId = System.nanoTime();
        // Writes the event straight into the database with the server's own SQL statement, as a
        // publisher would.
        publish(eventId);
        HttpClient browser = browser();
        // A fresh browser first loads the login page to get a session and a verify code.
        logIn(browser, get(browser, "/unifyLogin.jsp").body(), USER, PASSWORD);
        String index = get(browser, "/index/index.jsp").body();
        // The console lists the client as group, component and url cells, and the event by id,
        // type and topic.
        assertTrue(index, index.contains("<td>epggroup</td><td>epg1</td><td>" + url + "</td>"));
        assertTrue(index, index.contains("<td>" + eventId + "</td><td>CS_DISPATCH</td><td>vod</td>"));

        // name=send reposts the event; a result cell of true reports success.
        String sent = post(browser, "/servlet/ConfigModifyServlet", "actionType", "deleteEvents", "name", "send",
            "checkname", String.valueOf(eventId)).body();
        assertTrue(sent, sent.contains("<td>" + eventId + "</td><td class=\"result\">true</td>"));
        // name=delete cancels the event, and its distribute_event row is gone, as the count shows.
        String cancelled = post(browser, "/servlet/ConfigModifyServlet", "actionType", "deleteEvents", "name",
            "delete", "checkname", String.valueOf(eventId)).body();
        assertTrue(cancelled, cancelled.contains("<td>" + eventId + "</td><td class=\"result\">true</td>"));
        assertEquals(0, count("select count(*) from distribute_event where id=?", eventId));

        // deleteDrc with logout takes the client off: its group row goes, and the index no longer
        // lists it.
        String loggedOut = post(browser, "/servlet/ConfigModifyServlet", "actionType", "deleteDrc", "name", "logout",
            "checkname", "epg1").body();
        assertTrue(loggedOut, loggedOut.contains("<td>epg1</td><td class=\"result\">true</td>"));
        assertEquals(0, count("select count(*) from drc_group where component_id='epg1'"));
        assertTrue(!get(browser, "/index/index.jsp").body().contains("<td>epg1</td>"));
    }

    @Test
    public void loginErrors() throws Exception
    {
        startWeb();
        // a login post in a session that never showed the login page has no verify code: time-out page
        HttpClient browser = browser();
        // A login post sent without the login page ever having been shown in this session.
        HttpResponse<String> noCode = post(browser, "/servlet/UnifyLoginServlet", "action_type", "GET_REPOSITORY",
            "userName", USER, "pwd", PASSWORD, "enterVerifyCode", "1234");
        assertEquals(302, noCode.statusCode());
        assertEquals(CONTEXT + "/timeOut.jsp", path(noCode));
        assertTrue(get(browser, "/timeOut.jsp").body().contains("Session timed out"));

        // wrong password, then right password with a wrong verify code: login page again, not let in
        String loginPage = get(browser, "/unifyLogin.jsp").body();
        // A wrong password gives the login page again with status 200, not a redirect.
        HttpResponse<String> wrong = logIn(browser, loginPage, USER, "wrong");
        assertEquals(200, wrong.statusCode());
        assertTrue(wrong.body().contains("Wrong user name, password or verify code."));
        // The session now holds a verify code, so a wrong code fails just like a wrong password.
        HttpResponse<String> wrongCode = post(browser, "/servlet/UnifyLoginServlet", "action_type", "GET_REPOSITORY",
            "userName", USER, "pwd", PASSWORD, "enterVerifyCode", "x");
        assertTrue(wrongCode.body().contains("Wrong user name, password or verify code."));
        // A settings change sent while not logged in is answered with the login form.
        HttpResponse<String> page = post(browser, "/servlet/ConfigModifyServlet", "actionType", "eventOut", "eventOutTime", "1");
        assertTrue(page.body().contains("name=\"enterVerifyCode\""));
        // relay.time still reads 12 in drs.config, so the change was not applied.
        assertTrue(read(new File(home, "config/drs.config")).contains("relay.time=12"));

        // pageUser.cfg without USERPASS, then missing
        File cfg = new File(home, "config/pageUser.cfg");
        File saved = new File(home, "pageUser.cfg.saved");
        // The original file is saved and moved back in finally, so later tests log in with it.
        Files.copy(cfg.toPath(), saved.toPath());
        try
        {
            Files.write(cfg.toPath(), "# no password\n".getBytes(StandardCharsets.UTF_8));
            // The login page reports the file without USERPASS, and after that the missing file.
            assertTrue(logIn(browser, loginPage(browser), USER, PASSWORD).body().contains("holds no USERPASS"));
            assertTrue(cfg.delete());
            assertTrue(logIn(browser, loginPage(browser), USER, PASSWORD).body().contains("is missing"));
        }
        finally
        {
            Files.move(saved.toPath(), cfg.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // None of these attempts logged the browser in, because the console still shows the login
        // form.
        assertTrue(get(browser, "/index/index.jsp").body().contains("name=\"enterVerifyCode\""));
    }

    private static HttpClient browser()
    {
        // Cookies keep one session per browser. Redirects are not followed, so tests can assert
        // the 302 and its Location.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
    }

    private static String loginPage(HttpClient browser) throws Exception
    {
        return get(browser, "/unifyLogin.jsp").body();
    }

    /** Posts the login form of the given login page with the verify code it shows. */
    private static HttpResponse<String> logIn(HttpClient browser, String loginPage, String user, String password)
        throws Exception
    {
        // The verify code is the digits inside the verifyCode span. When none is found, the page
        // itself becomes the assertion message.
        Matcher code = Pattern.compile("<span id=\"verifyCode\">(\\d+)</span>").matcher(loginPage);
        assertTrue(loginPage, code.find());
        return post(browser, "/servlet/UnifyLoginServlet", "action_type", "GET_REPOSITORY", "userName", user, "pwd",
            password, "enterVerifyCode", code.group(1));
    }

    private static HttpResponse<String> get(HttpClient browser, String path) throws Exception
    {
        return browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + CONTEXT + path)).build(),
            HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> post(HttpClient browser, String path, String... params) throws Exception
    {
        StringBuilder form = new StringBuilder();
        // params are name/value pairs, and only the values are URL-encoded. For example,
        // ("a","1","b","x y") gives a=1&b=x+y. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2)
        {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        return browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + CONTEXT + path))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String path(HttpResponse<String> redirect)
    {
        // With no Location header the path is empty, which fails the path assertions.
        return URI.create(redirect.headers().firstValue("Location").orElse("")).getPath();
    }

    /** An event of the server's group, as a publisher writes it. */
    private static void publish(long eventId) throws Exception
    {
        Properties sql = new Properties();
        // The statement text is looked up by name in datarelaysql.properties on the test's class
        // path.
        sql.load(DatarelayWebTest.class.getClassLoader().getResourceAsStream("datarelaysql.properties"));
        try (Connection con = DriverManager.getConnection(DB_URL, "root", "");
            PreparedStatement event = con.prepareStatement(sql.getProperty("SaveEventByDrsGroupId_SQL")))
        {
            // Twelve values are bound in order to parameters 1 to 12. The id appears twice, and
            // the time is formatted as yyyyMMddHHmmss.
            Object[] values = {eventId, "CS_DISPATCH", "vod", null, null, 0, 0L, 0, eventId,
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "drsgroup", "drsgroup"};
            for (int i = 0; i < values.length; i++)
            {
                event.setObject(i + 1, values[i]);
            }
            event.execute();
        }
    }

    static int count(String sql, Object... values) throws Exception
    {
        // Runs the count on the web application's database rather than the one used by the server
        // tests.
        return DrsBootstrapTest.countOn(DB_URL, sql, values);
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void restore(String key, String value)
    {
        // A property that was unset before is cleared again instead of keeping the value set
        // during start-up.
        if (null == value)
        {
            System.clearProperty(key);
        }
        else
        {
            System.setProperty(key, value);
        }
    }
}
