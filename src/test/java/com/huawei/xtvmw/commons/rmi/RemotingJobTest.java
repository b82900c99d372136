package com.huawei.xtvmw.commons.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.remote.cbs.ServerClientSocket;
import com.huawei.xtvmw.commons.remote.cbs.SocketReceiveHandler;
import com.huawei.xtvmw.commons.remote.cbs.SocketServer;
import com.huawei.xtvmw.commons.tcprmi.RemoteInvocationExporter;
import com.huawei.xtvmw.commons.tcprmi.RemoteRegistry;
import com.huawei.xtvmw.commons.tcprmi.RemoteStub;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.DMCHttpInvokerServiceExporter;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.RemoteInvocationFailureException;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.FrameworkServlet;

/**
 * A call reaches a service exported on 127.0.0.1 and returns its result over tcp (blocking and NIO engines), rmi,
 * http (DMCHttpInvokerServiceExporter and SimpleHttpServiceExporter under a DispatcherServlet in Jetty), XStream POJO
 * and jmx; the static and poll strategies move on to the next URL when one is down.
 */
public class RemotingJobTest {

    /**
     * Classpath folder holding the XML configs these tests load.
     */
    private static final String DIR = "com/huawei/xtvmw/commons/rmi/";

    @Test
    public void callsReachTheExportedServiceOverEachTransport() throws Exception {
        // Each port is chosen free here and passed to the XML configs through these properties.
        // commons.dead.port serves as the URL that the failover and poll clients find down.
        System.setProperty("commons.tcp.port", String.valueOf(freePort()));
        System.setProperty("commons.rmi.port", String.valueOf(freePort()));
        System.setProperty("commons.dead.port", String.valueOf(freePort()));
        // The server context loads first so that the exported services are listening when the
        // client proxies make their calls.
        ClassPathXmlApplicationContext server = new ClassPathXmlApplicationContext(DIR + "remoting-server.xml");
        // startDispatcher also sets commons.http.port, which post reads below.
        Server jetty = startDispatcher();
        // Starts as null so that finally skips close if building the client context throws.
        ClassPathXmlApplicationContext client = null;
        try {
            client = new ClassPathXmlApplicationContext(DIR + "remoting-client.xml");
            // The letter before the colon names the NamedEcho that answered, so each assertion
            // also shows which server was reached.
            assertEquals("A:tcp", echo(client, "tcpEcho").echo("tcp"));
            assertEquals("A:rmi", echo(client, "rmiEcho").echo("rmi"));

            // the http invoker answers only isReady until it is told the service is up
            Echo http = echo(client, "httpEcho");
            // isReady is answered even while other calls are still turned away.
            assertTrue(http.isReady());
            try {
                http.echo("early");
                fail();
            }
            catch (RemoteInvocationFailureException e) {
                // The server's refusal message comes back as the cause of the client-side
                // exception.
                assertEquals("Service is initializing.", e.getCause().getMessage());
            }
            // DispatcherServlet publishes its web context as a servlet-context attribute:
            // FrameworkServlet's prefix plus the servlet name "remoting" given in startDispatcher.
            ApplicationContext web = (ApplicationContext) ((ServletContextHandler) jetty.getHandler())
                    .getServletContext().getAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "remoting");
            ((DMCHttpInvokerServiceExporter) web.getBean("/echo")).notifySuccess();
            // After notifySuccess, the same proxy now gets a real answer from the H service.
            assertEquals("H:http", http.echo("http"));
            assertEquals("S:http", echo(client, "simpleHttpEcho").echo("http"));
            // a call that also carries a value of a class outside the remote-call list is refused unread
            RemoteInvocation carrying = carrying();
            // The same invocation is sent raw to the tcp exporter and, below, to both http paths;
            // http answers with status 500.
            assertRefused(Integer.parseInt(System.getProperty("commons.tcp.port")), "echo", carrying);
            assertEquals(500, post("/remote/echo", carrying));
            assertEquals(500, post("/remote/simple", carrying));

            // jmx: an MBean <host>:service=<name> with JMX_INVOKE(byte[])
            MBeanServer mbs = MBeanServerFactory.findMBeanServer(null).isEmpty() ? MBeanServerFactory.createMBeanServer()
                    : MBeanServerFactory.findMBeanServer(null).get(0);
            ObjectName name = new ObjectName("127.0.0.1:service=echo");
            mbs.registerMBean(new JmxEcho(new NamedEcho("J")), name);
            try {
                // ClientUtils builds this proxy from the URL alone, with no Spring context.
                assertEquals("J:jmx", ClientUtils.getClient("jmx://127.0.0.1/echo", Echo.class).echo("jmx"));
            }
            finally {
                // Unregistered in finally so that the name is free again in the shared MBean
                // server.
                mbs.unregisterMBean(name);
            }

            String tcpUrl = "tcp://127.0.0.1:" + System.getProperty("commons.tcp.port") + "/echo";
            String deadUrl = "tcp://127.0.0.1:" + System.getProperty("commons.dead.port") + "/echo";
            assertEquals("A:utils", ClientUtils.getClient(tcpUrl, Echo.class).echo("utils"));
            // The dead URL comes first in the list, so an answer from A shows the client moved on
            // to the next URL.
            assertEquals("A:list", ClientUtils.getClient(new String[] {deadUrl, tcpUrl}, Echo.class, 0).echo("list"));

            // failover: the first URL is down
            assertEquals("A:1", echo(client, "failoverEcho").echo("1"));
            // round robin: B, then A (the dead URL is skipped), then B again
            Echo poll = echo(client, "pollEcho");
            // Three calls in a row show the rotation: B, then A, then B again, while the dead
            // entry between them yields no answer.
            assertEquals("B:1", poll.echo("1"));
            assertEquals("A:2", poll.echo("2"));
            assertEquals("B:3", poll.echo("3"));
        }
        finally {
            if (null != client) {
                // Shutdown runs in reverse of startup: the client first, then Jetty, then the
                // server context.
                client.close();
            }
            jetty.stop();
            server.close();
        }
    }

    @Test
    public void nioEngineServesOnceTwentyExportersShareAPort() throws Exception {
        // All twenty exporters below are given this one port.
        int port = freePort();
        RemoteRegistry registry = new RemoteRegistry();
        try {
            for (int i = 0; i < 20; i++) {
                RemoteInvocationExporter exporter = new RemoteInvocationExporter();
                // Exporter i serves "echo" + i through a NamedEcho called "N" + i, so a reply
                // shows which of the twenty answered.
                exporter.setServiceName("echo" + i);
                exporter.setService(new NamedEcho("N" + i));
                exporter.setServiceInterface(Echo.class);
                exporter.setRegistryPort(port);
                exporter.afterPropertiesSet();
                // Registered the way a Spring bean post-processor would see it, after
                // afterPropertiesSet has run.
                registry.postProcessAfterInitialization(exporter, "exporter" + i);
            }
            for (int i = 0; i < 100; i++) {
                // i % 20 cycles through all twenty names five times; for example, i = 37 calls
                // echo17 and expects "N17:nio".
                Echo echo = ClientUtils.getClient("tcp://127.0.0.1:" + port + "/echo" + (i % 20), Echo.class);
                assertEquals("N" + (i % 20) + ":nio", echo.echo("nio"));
            }
            // a request larger than the engine's 20 KB read buffer arrives in several reads
            char[] large = new char[40 * 1024];
            Arrays.fill(large, 'x');
            Echo echo = ClientUtils.getClient("tcp://127.0.0.1:" + port + "/echo0", Echo.class);
            assertEquals("N0:" + new String(large), echo.echo(new String(large)));
            // The NIO engine must refuse the unlisted class just as the blocking one does.
            assertRefused(port, "echo0", carrying());
        }
        finally {
            // Stops the listener and exporters even when an assertion fails.
            registry.destroy();
        }
    }

    @Test
    public void pojoCallTravelsAsXStreamXml() throws Exception {
        System.setProperty("commons.pojo.port", String.valueOf(freePort()));
        // Saved before the POJO server context replaces the shared interceptor provider.
        ServiceObject provider = ServiceServer.findServiceObject("commons.rmi.ServiceInterceptorProvider");
        ClassPathXmlApplicationContext server = new ClassPathXmlApplicationContext(DIR + "pojo-server.xml");
        ClassPathXmlApplicationContext client = null;
        try {
            client = new ClassPathXmlApplicationContext(DIR + "pojo-client.xml");
            assertEquals("P:xml", echo(client, "pojoEcho").echo("xml"));
        }
        finally {
            // the POJO factory replaces the shared interceptor provider; put the earlier one back
            if (null != provider) {
                // Restored only if one existed before; otherwise the one the POJO factory
                // registered stays in place.
                ServiceServer.registerService("commons.rmi.ServiceInterceptorProvider", provider);
            }
            if (null != client) {
                client.close();
            }
            server.close();
        }
    }

    @Test
    public void failuresSurfaceToTheCaller() throws Exception {
        int port = freePort();
        RemoteRegistry registry = new RemoteRegistry();
        RemoteInvocationExporter exporter = new RemoteInvocationExporter();
        exporter.setServiceName("echo");
        exporter.setService(new NamedEcho("T"));
        exporter.setServiceInterface(Echo.class);
        exporter.setRegistryPort(port);
        // No afterPropertiesSet call comes first here, and calls on this port still succeed below.
        registry.postProcessAfterInitialization(exporter, "exporter");
        try {
            // timeout in seconds
            Echo echo = ClientUtils.getClient("tcp://127.0.0.1:" + port + "/echo", Echo.class, 1);
            long start = System.currentTimeMillis();
            try {
                // The server sleeps 5 seconds while the client allows 1, so the read times out.
                echo.slow(5000);
                fail();
            }
            catch (UndeclaredThrowableException e) {
                // Echo declares no checked exceptions, so the proxy wraps the
                // SocketTimeoutException in UndeclaredThrowableException.
                assertTrue(e.getCause() instanceof SocketTimeoutException);
                // Less than 4000 ms shows the client gave up at its timeout rather than waiting
                // out the 5 second sleep.
                assertTrue(System.currentTimeMillis() - start < 4000);
            }
            // a service name nobody exports: the server drops the connection
            try {
                ClientUtils.getClient("tcp://127.0.0.1:" + port + "/nobody", Echo.class).echo("x");
                fail();
            }
            catch (UndeclaredThrowableException expected) {
            }
            // every URL down: the last failure is thrown
            String dead = "tcp://127.0.0.1:" + freePort() + "/echo";
            try {
                ClientUtils.getClient(new String[] {dead, dead}, Echo.class, 0).echo("x");
                fail();
            }
            catch (Exception expected) {
            }
            try {
                // The ftp scheme is rejected when the proxy is built, before any call is made.
                ClientUtils.getClient("ftp://127.0.0.1/echo", Echo.class);
                fail();
            }
            catch (IllegalArgumentException expected) {
            }
        }
        finally {
            registry.destroy();
        }
    }

    // cbs: a reply far larger than the socket buffers reaches the client whole, not cut after one write
    @Test
    public void cbsServerSendsALargeReplyWhole() throws Exception {
        // 8 * 1024 * 1024 = 8388608 bytes, far beyond the 64 KB receive buffer below.
        final byte[] reply = new byte[8 * 1024 * 1024];
        SocketServer server = new SocketServer(freePort());
        server.setReceiveHandler(new SocketReceiveHandler() {
            // The handler answers the first byte with the whole array; it returns 0 when the send
            // succeeds and -1 when it fails.
            public int handler(ServerClientSocket sender, ByteBuffer buffer) {
                try {
                    sender.send(reply);
                    return 0;
                }
                catch (IOException e) {
                    return -1;
                }
            }
        });
        assertTrue(server.startService());
        Socket client = new Socket();
        try {
            // Set before connect so that the small buffer applies to this connection from the
            // start.
            client.setReceiveBufferSize(64 * 1024);
            client.connect(new InetSocketAddress("127.0.0.1", server.getPort()));
            // A stalled transfer ends the read loop after 2 seconds instead of hanging the test.
            client.setSoTimeout(2000);
            // One byte is enough to make the server's handler run.
            client.getOutputStream().write(1);
            InputStream in = client.getInputStream();
            byte[] chunk = new byte[64 * 1024];
            int total = 0;
            try {
                // Reads until the expected length arrives or read stops returning data; at least
                // 8388608 / 65536 = 128 reads are needed.
                for (int n; total < reply.length && (n = in.read(chunk)) > 0; total += n) {
                }
            }
            catch (SocketTimeoutException stalled) {
            }
            assertEquals(reply.length, total);
        }
        finally {
            client.close();
            server.shutdown();
        }
    }

    // cbs: shutdown closes the connections still open, and wakes this server's listen thread, which then ends
    @Test
    public void cbsShutdownEndsTheListenThread() throws Exception {
        // The threads that exist beforehand are recorded so that the server's new listen thread
        // can be told apart from them.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        SocketServer server = new SocketServer(freePort());
        final AtomicInteger connects = new AtomicInteger();
        final AtomicInteger disconnects = new AtomicInteger();
        server.setConnectListener(sender -> connects.incrementAndGet());
        server.setDisconnectListener(sender -> disconnects.incrementAndGet());
        assertTrue(server.startService());
        // Opened and closed at once, which should give one connect and one disconnect.
        new Socket("127.0.0.1", server.getPort()).close();
        await(disconnects, 1);
        // This second connection stays open so that shutdown has a live connection to close.
        Socket open = new Socket("127.0.0.1", server.getPort());
        await(connects, 2);
        Thread.sleep(200);
        Thread listener = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The listen thread is found by its class name among the threads that did not exist
            // before.
            if (!before.contains(thread) && thread.getClass().getName().endsWith("SocketServer$SocketListenThread")) {
                listener = thread;
            }
        }
        server.shutdown();
        // Waits up to 2 seconds for the thread to end before checking it.
        listener.join(2000);
        assertFalse("the listen thread outlives shutdown", listener.isAlive());
        // the connection that had ended is not closed a second time
        assertEquals(2, disconnects.get());
        open.close();
    }

    // sbs: each client is reported to the connect listener, and more clients than the core threads are served at once
    @Test
    public void sbsServesMoreClientsThanItsCoreThreads() throws Exception {
        // Fully qualified because the imported SocketServer is the cbs one.
        com.huawei.xtvmw.commons.remote.sbs.SocketServer server =
                new com.huawei.xtvmw.commons.remote.sbs.SocketServer(freePort());
        final AtomicInteger connects = new AtomicInteger();
        final AtomicInteger served = new AtomicInteger();
        server.setConnectListener(sender -> connects.incrementAndGet());
        // Each client's single byte is read and counted; the handler returns the new count, or -1
        // if the read fails.
        server.setReceiveHandler((sender, data) -> {
            try {
                data.read();
            }
            catch (IOException e) {
                return -1;
            }
            return served.incrementAndGet();
        });
        server.startService();
        // Twelve clients connect and each sends one byte, and all must be served.
        Socket[] clients = new Socket[12];
        try {
            for (int i = 0; i < clients.length; i++) {
                clients[i] = new Socket("127.0.0.1", server.getPort());
                clients[i].getOutputStream().write(1);
            }
            // Waits for all twelve reads before comparing the connect count.
            await(served, clients.length);
            assertEquals(clients.length, connects.get());
        }
        finally {
            for (Socket client : clients) {
                CommonUtils.closeQuietly(client);
            }
            server.shutdown();
        }
    }

    private static void await(AtomicInteger count, int expected) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 seconds, then asserts exact equality, so
        // overshooting the count fails as well.
        for (int i = 0; i < 50 && count.get() < expected; i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, count.get());
    }

    private static Echo echo(ApplicationContext ctx, String name) {
        return (Echo) ctx.getBean(name);
    }

    private static RemoteInvocation carrying() {
        // A normal echo("x") invocation, plus a java.io.File attribute as the value outside the
        // allowed list.
        RemoteInvocation invocation = new RemoteInvocation("echo", new Class[] {String.class}, new Object[] {"x"});
        invocation.addAttribute("file", new File("x"));
        return invocation;
    }

    private static void assertRefused(int port, String service, RemoteInvocation invocation) throws Exception {
        RemoteStub stub = new RemoteStub("127.0.0.1", port);
        Object answer = null;
        try {
            // Any Throwable counts as a refusal. If a value comes back, the call was answered and
            // the test fails after the stub is closed.
            answer = stub.invoke(service, Echo.class.getName(), invocation);
        }
        catch (Throwable closedUnread) {
            // Returning here still runs the finally block, so the stub is closed in both cases.
            return;
        }
        finally {
            stub.close();
        }
        fail("answered " + answer);
    }

    private static int post(String path, RemoteInvocation invocation) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + System.getProperty("commons.http.port") + path).openConnection();
        connection.setDoOutput(true);
        // The invocation is written with Java serialization as the request body; only the status
        // code is read back.
        ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
        out.writeObject(invocation);
        out.close();
        return connection.getResponseCode();
    }

    private static Server startDispatcher() throws Exception {
        // Port 0 lets Jetty bind any free port; the real port is read from the first connector
        // after start.
        Server jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder holder = new ServletHolder("remoting", new DispatcherServlet());
        holder.setInitParameter("contextConfigLocation", "classpath:" + DIR + "remoting-http.xml");
        // A positive init order loads the servlet at startup, so its web context exists before the
        // test reaches into it.
        holder.setInitOrder(1);
        context.addServlet(holder, "/remote/*");
        jetty.setHandler(context);
        jetty.start();
        // Published so that post and the XML configs can find the port Jetty actually bound.
        System.setProperty("commons.http.port", String.valueOf(((ServerConnector) jetty.getConnectors()[0]).getLocalPort()));
        return jetty;
    }

    static int freePort() throws Exception {
        // Binds port 0 so the system picks a free port, then closes the socket and returns the
        // number.
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        }
        finally {
            socket.close();
        }
    }

    public interface Echo {
        String echo(String text);

        /**
         * Sleeps on the server side; the timeout test uses it to make the client wait.
         */
        String slow(long millis);

        boolean isReady();
    }

    /**
     * Prefixes each reply with its name; for example, NamedEcho("A").echo("tcp") gives "A:tcp".
     */
    public static class NamedEcho implements Echo {
        private final String name;

        public NamedEcho(String name) {
            this.name = name;
        }

        public String echo(String text) {
            return name + ":" + text;
        }

        public String slow(long millis) {
            CommonUtils.silentSleep(millis);
            return name;
        }

        public boolean isReady() {
            return true;
        }
    }

    /** The server side the jmx: client expects; no such exporter ships with the code. */
    static class JmxEcho implements DynamicMBean {
        private final Object service;

        JmxEcho(Object service) {
            this.service = service;
        }

        /**
         * Ignores the action name and signature. The first parameter is read as a serialized
         * RemoteInvocation, run against the service, and the result is serialized back.
         */
        public Object invoke(String action, Object[] params, String[] signature) {
            try {
                RemoteInvocation invocation = (RemoteInvocation) CommonUtils.deserialize((byte[]) params[0]);
                return CommonUtils.serialize(invocation.invoke(service));
            }
            catch (Exception e) {
                // Any failure in reading or running the call is wrapped unchecked, since the
                // DynamicMBean invoke signature here declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }

        public MBeanInfo getMBeanInfo() {
            MBeanParameterInfo data = new MBeanParameterInfo("data", "[B", "invocation");
            // Declares a single operation, JMX_INVOKE, that takes and returns a byte[] ("[B" is
            // the JVM descriptor for it).
            return new MBeanInfo(getClass().getName(), "echo", null, null, new MBeanOperationInfo[] {
                new MBeanOperationInfo("JMX_INVOKE", "invoke", new MBeanParameterInfo[] {data}, "[B",
                        MBeanOperationInfo.ACTION)}, null);
        }

        /**
         * The attribute methods below expose no attributes; only invoke is used.
         */
        public Object getAttribute(String attribute) {
            return null;
        }

        public void setAttribute(Attribute attribute) {
        }

        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }
    }
}
