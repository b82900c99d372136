package com.huawei.xtvmw.commons.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * A PipelineChain declared in Spring XML passes each call through its valves in list order;
 * the end of the chain answers null.
 */
public class PipelineChainTest
{
    @Test
    public void callsRunThroughTheValvesInOrder()
    {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                "com/huawei/xtvmw/commons/pipeline/pipeline-test.xml");
        try
        {
            Greeter greeter = (Greeter) context.getBean("greeter");
            assertEquals("audit(audit(hello tom))", greeter.greet("tom"));
            // past the last valve the chain returns null
            assertNull(greeter.greet(null));
        }
        finally
        {
            context.close();
        }
    }

    public interface Greeter
    {
        String greet(String name);
    }

    public static class Audit extends PipelineValve<Greeter> implements Greeter
    {
        public String greet(String name)
        {
            String next = getNext().greet(name);
            return null == next ? null : "audit(" + next + ")";
        }
    }

    public static class Hello extends PipelineValve<Greeter> implements Greeter
    {
        public String greet(String name)
        {
            return null == name ? getNext().greet(name) : "hello " + name;
        }
    }
}
