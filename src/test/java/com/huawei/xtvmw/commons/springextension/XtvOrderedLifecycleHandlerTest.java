package com.huawei.xtvmw.commons.springextension;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.Ordered;

/**
 * XtvOrderedLifecycleHandler starts XtvLifecycle beans in ascending order and stops them in
 * descending order, as a Spring XML joins them.
 */
public class XtvOrderedLifecycleHandlerTest {

    static final List<String> CALLS = new ArrayList<String>();

    @Test
    public void startsInOrderAndStopsInReverse() {
        CALLS.clear();
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                "com/huawei/xtvmw/commons/springextension/lifecycle-test.xml");
        context.start();
        context.stop();
        context.close();
        assertEquals(Arrays.asList("start first", "start second", "start third",
                "stop third", "stop second", "stop first"), CALLS);
    }

    public static class Recorder implements XtvLifecycle, Ordered {
        private String name;

        private int order;

        private boolean running;

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getOrder() {
            return order;
        }

        public void start() {
            running = true;
            CALLS.add("start " + name);
        }

        public void stop() {
            running = false;
            CALLS.add("stop " + name);
        }

        public boolean isRunning() {
            return running;
        }
    }
}
