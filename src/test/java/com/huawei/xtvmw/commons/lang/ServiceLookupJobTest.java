/*
 * Checks service lookup across three registries. The first test clears the ApplicationContext list
 * kept by ServiceUtils and registers an XML context and a static one holding a Greeting. It looks
 * services up by type, by type and version, and by bean name, falls through to META-INF/services
 * for Provided, and also registers and reads an object in ServiceServer. Its finally block resets
 * the registrations it made. The second test shows ServiceContext creating a class named by a
 * system property, falling back to a given class name, and returning null when neither is found.
 */
package com.huawei.xtvmw.commons.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.exception.UnexpectException;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.util.NoSuchElementException;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * Services registered in ServiceServer, in Spring contexts handed to ServiceUtils, or named in
 * META-INF/services are found by name and type.
 */
public class ServiceLookupJobTest {

    @Test
    public void servicesAreFoundByNameAndType() {
        // Starts with no registered contexts, so only the contexts this test registers are
        // searched.
        ServiceUtils.resetService(ApplicationContext.class);
        ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(
                "com/huawei/xtvmw/commons/lang/lookup-context.xml");
        StaticApplicationContext second = new StaticApplicationContext();
        // The bean is registered directly as a singleton, without a bean definition, before the
        // context is refreshed.
        second.getBeanFactory().registerSingleton("second", new Greeting("second"));
        second.refresh();
        try {
            ServiceUtils.registerService(ApplicationContext.class, ctx);
            // by type: the bean named after the type, then a versioned bean of the type
            assertEquals("named", ServiceUtils.getService(Greeting.class).text);
            // The version string is matched against the @Version value, so WorkerV2 is chosen over
            // WorkerV1.
            assertTrue(ServiceUtils.getService(Worker.class, "2") instanceof WorkerV2);
            // by name, over every registered context
            ServiceUtils.registerService(ApplicationContext.class, second);
            // w1 comes from the first context, and the same instance is returned.
            assertSame(ctx.getBean("w1"), ServiceUtils.getService("w1"));
            // second exists only in the static context, so the name search reaches the second
            // registered context.
            assertEquals("second", ((Greeting) ServiceUtils.getService("second")).text);
            // META-INF/services, created once
            Provided provided = ServiceUtils.getService(Provided.class);
            assertTrue(provided instanceof ProvidedImpl);
            // The provider is created once, and ServiceContext returns that same instance.
            assertSame(provided, ServiceContext.lookupService(Provided.class));
            // a miss
            assertNull(ServiceUtils.findService(Runnable.class));
            try {
                ServiceUtils.getService("no.such.service");
                fail();
            }
            catch (UnexpectException expected) {
            }

            // ServiceServer: by registered name
            Greeting greeting = new Greeting("server");
            // ServiceObject pairs the instance with the type it is registered under.
            ServiceServer.registerService("commons.test.greeting", new ServiceObject(greeting, Greeting.class));
            assertSame(greeting, ServiceServer.getInstance("commons.test.greeting"));
            // findServiceObject returns null for an unknown name, while getInstance throws
            // NoSuchElementException.
            assertNull(ServiceServer.findServiceObject("commons.test.none"));
            try {
                ServiceServer.getInstance("commons.test.none");
                fail();
            }
            catch (NoSuchElementException expected) {
            }
        }
        finally {
            ServiceUtils.resetService(ApplicationContext.class);
            ServiceUtils.resetService(Worker.class);
            ctx.close();
            second.close();
        }
    }

    @Test
    public void systemPropertyNamesTheImplementation() {
        // The property's value is a class name, and lookupService creates an instance of that
        // class; the second argument names the fallback class.
        System.setProperty("commons.test.provided", ProvidedImpl.class.getName());
        Object found = ServiceContext.lookupService("commons.test.provided", "java.lang.Object");
        assertTrue(found instanceof ProvidedImpl);
        // Without the property, the fallback class name is used.
        assertTrue(ServiceContext.lookupService("commons.test.fallback", "java.util.ArrayList") instanceof java.util.ArrayList);
        // With neither a property nor a fallback, null is returned.
        assertNull(ServiceContext.lookupService("commons.test.nothing"));
    }

    /**
     * Carries a text label so the test can tell which registration a lookup found.
     */
    public static class Greeting {
        final String text;

        public Greeting(String text) {
            this.text = text;
        }
    }

    public interface Worker {
    }

    @Version("1")
    public static class WorkerV1 implements Worker {
    }

    @Version("2")
    public static class WorkerV2 implements Worker {
    }

    /**
     * ProvidedImpl is the class the lookup creates for Provided, found through META-INF/services.
     */
    public interface Provided {
    }

    public static class ProvidedImpl implements Provided {
    }
}
