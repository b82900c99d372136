/*
 * Runs the JMX console end to end and checks the errors its beans raise on missing settings. The
 * first test writes a free port, a user, a password and the descriptor location to a temporary
 * properties file. It loads that file into a PropertiesConfig and builds a Spring context from
 * jmx-console-test.xml with the config already registered. It then reads the monitor through
 * commons-modeler's MBean server and fetches the adaptor's pages over HTTP. The second test calls
 * afterPropertiesSet on half-configured beans and compares each exception message.
 */
package com.huawei.xtvmw.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.config.PropertiesConfig;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.io.IOUtils;
import org.apache.commons.modeler.Registry;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

/**
 * JMXRegistry, configured through its Config keys, starts the HTML adaptor on its port with
 * the monitor MBeans registered by DMCJmxMonitor from the shipped commons-modeler descriptors.
 */
public class JmxConsoleTest
{
    /**
     * A fresh folder per test, deleted afterwards, holds jmx.cfg.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void htmlAdaptorShowsTheMonitorMBeans() throws Exception
    {
        // The same port goes into the config and into the adaptor's ObjectName, so both refer to
        // one listener.
        int port = freePort();
        File cfg = tmp.newFile("jmx.cfg");
        Files.write(cfg.toPath(), ("jmxregistry.port=" + port + "\njmxregistry.user=admin\njmxregistry.password=s3cret\n"
                + "jmxregistry.mbeanconfigs=classpath:com/huawei/xtvmw/commons/util/mbeans-descriptors.xml\n")
                .getBytes(StandardCharsets.UTF_8));
        PropertiesConfig config = new PropertiesConfig();
        config.setResource(new FileSystemResource(cfg));
        config.afterPropertiesSet();

        GenericApplicationContext context = new GenericApplicationContext();
        // The config is registered before refresh, so it is already present when the context
        // creates the beans of jmx-console-test.xml.
        context.getBeanFactory().registerSingleton("config", config);
        new XmlBeanDefinitionReader(context).loadBeanDefinitions(
                new ClassPathResource("com/huawei/xtvmw/commons/util/jmx-console-test.xml"));
        context.refresh();
        // getRegistry(null, null) gives commons-modeler's shared registry; its MBean server is
        // where the test looks the beans up.
        MBeanServer server = Registry.getRegistry(null, null).getMBeanServer();
        ObjectName adaptor = new ObjectName("DMCAgent:name=htmladaptorserver,port=" + port);
        ObjectName monitor = new ObjectName("DMCAgent:name=cacheMonitor");
        try
        {
            assertEquals("DMCMonitor", server.getAttribute(monitor, "mbeanName"));
            // without the configured user the adaptor answers nothing
            HttpURLConnection anonymous = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
            // This connection sends no Authorization header, unlike get.
            assertEquals(401, anonymous.getResponseCode());
            String index = get("http://127.0.0.1:" + port + "/");
            assertTrue(index, index.contains("DMCAgent") && index.contains("name=cacheMonitor"));
            // The object name "DMCAgent:name=cacheMonitor" appears with ':' and '='
            // percent-encoded as %3A and %3D.
            String view = get("http://127.0.0.1:" + port + "/ViewObjectRes//DMCAgent%3Aname%3DcacheMonitor");
            assertTrue(view, view.contains("objectName") && view.contains("DMCMonitor"));
        }
        finally
        {
            // The adaptor is stopped before it is unregistered so its listener closes. Both MBeans
            // are then removed from the shared registry before the context closes, so no other
            // test in this JVM finds them.
            server.invoke(adaptor, "stop", null, null);
            server.unregisterMBean(adaptor);
            server.unregisterMBean(monitor);
            context.close();
        }
    }

    @Test
    public void missingSettingsAreRefused() throws Exception
    {
        JMXRegistry registry = new JMXRegistry();
        try
        {
            // With nothing set, the descriptor check fails first; only after setMbeanConfigs does
            // the user and password check fail, which pins the order of the two checks.
            registry.afterPropertiesSet();
            fail("no descriptors configured");
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals("mbeanConfigs must be set.", expected.getMessage());
        }
        registry.setMbeanConfigs(Arrays.asList("classpath:com/huawei/xtvmw/commons/util/mbeans-descriptors.xml"));
        try
        {
            registry.afterPropertiesSet();
            fail("no user configured");
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals("jmxregistry.user and jmxregistry.password must be set.", expected.getMessage());
        }
        try
        {
            new DMCJmxMonitor().afterPropertiesSet();
            fail("no registry set");
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals("property jmxRegistry must be set.", expected.getMessage());
        }
        // The monitor gets its mbean name but no object name, so only the objectName check can
        // fail.
        CacheMonitor monitor = new CacheMonitor();
        monitor.setMbeanName("DMCMonitor");
        try
        {
            monitor.afterPropertiesSet();
            fail("no object name set");
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals("property objectName must be set.", expected.getMessage());
        }
    }

    /** A monitor bean as a host application declares one. */
    public static class CacheMonitor extends AbstractJmxMonitorMbean
    {
    }

    /**
     * Sends Basic credentials matching jmxregistry.user and jmxregistry.password from the config,
     * and returns the body decoded as UTF-8.
     */
    private static String get(String url) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString("admin:s3cret".getBytes(StandardCharsets.UTF_8)));
        // The status is asserted before getInputStream, which throws instead of returning a body
        // when the status is an error.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        try
        {
            return IOUtils.toString(in, "UTF-8");
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Binding port 0 lets the system pick an unused port; the socket is closed at once so the
     * adaptor can bind that port.
     */
    private static int freePort() throws Exception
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
}
