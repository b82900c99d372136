package com.huawei.xtvmw.commons.springextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.lang.ServiceUtils;
import com.huawei.xtvmw.commons.util.SpringContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.web.context.WebApplicationContext;

/**
 * Bean XML loaded, reloaded and removed at run time through SpringContextHolder fires XtvApplicationEvents; the
 * web bootstrap (DMCContextLoaderServlet in Jetty, web.xml) builds a DMCXmlWebApplicationContext from a .properties
 * location whose spring.* key names the bean XML, and starts it.
 */
public class SpringExtensionJobTest {

    private static final String DIR = "com/huawei/xtvmw/commons/springextension/";

    static final List<String> EVENTS = new ArrayList<String>();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void beanXmlIsLoadedReloadedAndRemovedAtRunTime() throws Exception {
        EVENTS.clear();
        XtvXmlWebApplicationContext ctx = new XtvXmlWebApplicationContext();
        ctx.setConfigLocations(new String[] {"classpath:" + DIR + "xtv-context.xml"});
        ctx.refresh();
        try {
            assertSame(ctx, SpringContextHolder.getSpringContext());
            File xml = tmp.newFile("extra.xml");
            FileSystemResource extra = new FileSystemResource(xml);
            writeExtra(xml, "one");

            SpringContextHolder.loadBeanDefinitions(extra);
            assertEquals("one", SpringContextHolder.getBean("extra").toString());
            assertEquals("one", ctx.getBean("extraAlias").toString());
            try {
                // names stay taken until the resource is removed
                SpringContextHolder.loadBeanDefinitions(new FileSystemResource(xml));
                fail();
            }
            catch (BeanDefinitionStoreException expected) {
            }

            writeExtra(xml, "two");
            SpringContextHolder.reloadBeanDefinitions(extra);
            assertEquals("two", ctx.getBean("extra").toString());

            SpringContextHolder.removeBeanDefinitions(extra);
            assertFalse(ctx.containsBean("extra"));
            assertFalse(ctx.containsBean("extraAlias"));
            assertTrue(ctx.containsBean("base"));
            assertEquals(Arrays.asList(XtvEventType.AFTER_LOAD_RESOURCE, XtvEventType.AFTER_RELOAD_RESOURCE,
                    XtvEventType.AFTER_REMOVE_RESOURCE), EVENTS);

            // once removed, the same names load again
            SpringContextHolder.loadBeanDefinitions(extra);
            assertEquals("two", ctx.getBean("extra").toString());

            // an abstract template loads beside a message bus, and is removed again
            File xmlWithTemplate = tmp.newFile("template.xml");
            writeBeans(xmlWithTemplate, "<bean id=\"internal.MessageBus\" class=\"org.springframework.integration.bus.MessageBus\"/>"
                    + "<bean id=\"template\" abstract=\"true\" class=\"java.lang.StringBuilder\"/>");
            FileSystemResource withTemplate = new FileSystemResource(xmlWithTemplate);
            SpringContextHolder.loadBeanDefinitions(withTemplate);
            assertTrue(ctx.containsBeanDefinition("template"));
            SpringContextHolder.removeBeanDefinitions(withTemplate);
            assertFalse(ctx.containsBeanDefinition("template"));
        }
        finally {
            ctx.close();
        }
    }

    @Test
    public void webBootstrapBuildsAndStartsTheContext() throws Exception {
        ServiceUtils.resetService(ApplicationContext.class);
        Server server = new Server(0);
        WebAppContext webapp = new WebAppContext(new ClassPathResource(DIR + "webapp").getFile().getAbsolutePath(), "/");
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        try {
            ServletContext sc = webapp.getServletContext();
            Object root = sc.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
            assertTrue(root instanceof DMCXmlWebApplicationContext);
            Greeter greeter = (Greeter) ((ApplicationContext) root).getBean("greeter");
            assertEquals("hello", greeter.greeting);
            assertEquals("hello", greeter.config.getSingleProperty("greeting"));
            assertTrue(greeter.running);
            assertSame(root, ServiceUtils.getService(ApplicationContext.class));
        }
        finally {
            ServiceUtils.resetService(ApplicationContext.class);
            server.stop();
        }
    }

    @Test
    public void classPathContextAndBeanFactoryShareOneNameSpaceAcrossFiles() throws Exception {
        XtvClassPathXmlApplicationContext ctx = new XtvClassPathXmlApplicationContext(DIR + "xtv-context.xml");
        assertTrue(ctx.containsBean("base"));
        ctx.close();

        File xml = tmp.newFile("extra.xml");
        writeExtra(xml, "one");
        XtvXmlBeanFactory factory = new XtvXmlBeanFactory(new ClassPathResource(DIR + "xtv-context.xml"));
        factory.loadBeanDefinitions(new FileSystemResource(xml));
        assertEquals("one", factory.getBean("extraAlias").toString());
        try {
            factory.loadBeanDefinitions(new FileSystemResource(xml));
            fail();
        }
        catch (BeanDefinitionStoreException expected) {
        }
    }

    private static void writeExtra(File xml, String value) throws Exception {
        writeBeans(xml, "<bean id=\"extra\" name=\"extraAlias\" class=\"java.lang.StringBuilder\"><constructor-arg value=\""
                + value + "\"/></bean>");
    }

    private static void writeBeans(File xml, String beans) throws Exception {
        FileUtils.writeStringToFile(xml, "<beans xmlns=\"http://www.springframework.org/schema/beans\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\""
                + "http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-2.5.xsd\">"
                + beans + "</beans>", "UTF-8");
    }

    public static class EventRecorder extends XtvApplicationListener {
        protected void doHandleEvent(XtvApplicationEvent event) {
            EVENTS.add(event.getEventType());
        }
    }

    public static class Greeter implements ConfigAware, XtvLifecycle {
        String greeting;

        Config config;

        boolean running;

        public void setGreeting(String greeting) {
            this.greeting = greeting;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
