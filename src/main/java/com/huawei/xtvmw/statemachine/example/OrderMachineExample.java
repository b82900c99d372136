package com.huawei.xtvmw.statemachine.example;

import com.huawei.xtvmw.commons.springextension.XtvClassPathXmlApplicationContext;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.StateMachine;
import com.huawei.xtvmw.statemachine.builder.StateMachineBuilder;
import com.huawei.xtvmw.statemachine.builder.StateMachineInfo;
import com.huawei.xtvmw.statemachine.context.impl.StandardStateContextManager;
import com.huawei.xtvmw.statemachine.guard.ScriptGuard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Runs the order machine of order-machine.xml for three orders and prints the path of states each
 * one takes: the first is paid, confirmed and delivered; the second has no amount and cannot be
 * paid; the third is never delivered and times out. The script guard is compiled at run time
 * against java.class.path, so this needs a JDK and the project classes on the class path (run it
 * with exec:exec and -cp %classpath, not exec:java).
 */
public final class OrderMachineExample
{
    private static final String[] CONFIG = {
        "com/huawei/xtvmw/statemachine/config/statemachine-engine.xml",
        "com/huawei/xtvmw/statemachine/example/order-machine.xml" };

    private static final String SCRIPT = "DeliveryGuard.java";

    private OrderMachineExample()
    {
    }

    public static void main(String[] args) throws Exception
    {
        prepareScripts();

        XtvClassPathXmlApplicationContext spring = new XtvClassPathXmlApplicationContext(CONFIG);
        try
        {
            // The caller's part: build the machine from its parsed definition.
            StateMachineBuilder builder = (StateMachineBuilder) SpringContextHolder.getStateMachineBuilder();
            StateMachine machine = builder.createStateMachine((StateMachineInfo) spring.getBean("orderMachine"));
            StandardStateContextManager manager =
                (StandardStateContextManager) SpringContextHolder.getStateContextManager();

            Order first = new Order("order-1", machine, manager);
            first.send(event("create", "amount", Integer.valueOf(30)));
            first.send(Event.create("pay"));
            first.send(Event.create("confirm"));
            first.send(Event.create("deliver"));
            first.send(event("deliver", "signature", "J. Smith"));
            first.printPath();

            Order second = new Order("order-2", machine, manager);
            second.send(event("create", "amount", Integer.valueOf(0)));
            second.send(Event.create("pay"));
            second.printPath();

            Order third = new Order("order-3", machine, manager);
            third.send(event("create", "amount", Integer.valueOf(50)));
            third.send(Event.create("pay"));
            third.send(Event.create("confirm"));
            // Never delivered: "shipping" times out after 3 seconds and the machine takes "timeout".
            third.await("shipping");
            third.printPath();
        }
        finally
        {
            spring.close();
        }
    }

    /**
     * One order: its context and the path of states it has taken.
     */
    private static final class Order
    {
        private final String name;

        private final StateMachine machine;

        private final StateContext context;

        private final StringBuilder path = new StringBuilder();

        Order(String name, StateMachine machine, StandardStateContextManager manager)
        {
            this.name = name;
            this.machine = machine;
            // The manager keeps one context per external id.
            this.context = manager.getStateContext(name);
        }

        void send(Event event)
        {
            machine.handleEvent(context, event);
            print(event.getEventId().getIdStr());
        }

        /**
         * Waits up to 10 seconds for the machine to leave the state on its own (a timeout).
         */
        void await(String state) throws InterruptedException
        {
            for (int i = 0; i < 100 && state.equals(state()); i++)
            {
                Thread.sleep(100);
            }
            print("(timeout)");
        }

        private void print(String event)
        {
            String state = state();
            System.out.println(String.format("%s: %-10s -> %s", name, event, state));
            if (!path.toString().endsWith(state))
            {
                path.append(path.length() == 0 ? "" : " -> ").append(state);
            }
        }

        void printPath()
        {
            System.out.println(name + " path: " + path);
        }

        private String state()
        {
            return context.getCurrentState() == null ? "(not started)" : context.getCurrentState().getStateId().getIdStr();
        }
    }

    private static Event event(String id, String key, Object value)
    {
        Event event = Event.create(id);
        event.setAttribute(key, value);
        return event;
    }

    /**
     * Copies the guard script out of the class path into a temporary directory, where ScriptGuard
     * finds it through the system properties and compiles it.
     */
    private static void prepareScripts() throws IOException
    {
        File dir = Files.createTempDirectory("statemachine-scripts").toFile();
        File classes = new File(dir, "classes");
        dir.deleteOnExit();
        classes.mkdir();
        classes.deleteOnExit();
        File script = new File(dir, SCRIPT);
        InputStream in = OrderMachineExample.class.getResourceAsStream("/com/huawei/xtvmw/statemachine/example/scripts/"
            + SCRIPT);
        try
        {
            Files.copy(in, script.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        finally
        {
            in.close();
        }
        script.deleteOnExit();
        System.setProperty(ScriptGuard.GUARD_SCRIPT_FILE_PATH, dir.getPath());
        System.setProperty(ScriptGuard.GUARD_SCRIPT_CLASS_PATH, classes.getPath());
    }
}
