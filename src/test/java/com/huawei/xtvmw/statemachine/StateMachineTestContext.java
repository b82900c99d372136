/*
 * Builds one Spring context for the state machine tests the first time get is called and hands it
 * back on every later call. Before building it, get copies the DeliveryGuard and StampAction
 * script sources into a fresh temporary directory and points the guard, action and trace system
 * properties at that directory. It then loads the engine, order machine and rules XML files. Every
 * call to get also hands the context to SpringContextHolder again, so build and manager call get
 * before they read the builder or the manager from the holder.
 */
package com.huawei.xtvmw.statemachine;

import com.huawei.xtvmw.commons.springextension.XtvClassPathXmlApplicationContext;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.builder.StateMachineBuilder;
import com.huawei.xtvmw.statemachine.builder.StateMachineInfo;
import com.huawei.xtvmw.statemachine.context.impl.StandardStateContextManager;
import com.huawei.xtvmw.statemachine.guard.ScriptGuard;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.springframework.context.ApplicationContext;

/**
 * One Spring context for all state machine tests: the engine classes keep the monitor bean they
 * find at class loading, so every test must run against the same context.
 */
final class StateMachineTestContext
{
    /**
     * Null until the first call to get, and only written inside that synchronized method.
     */
    private static ApplicationContext context;

    private StateMachineTestContext()
    {
    }

    static synchronized ApplicationContext get() throws Exception
    {
        if (context == null)
        {
            final File scripts = Files.createTempDirectory("statemachine-test-scripts").toFile();
            // Copying runs only once per JVM, so the directory and the scripts in it stay for all
            // tests and are removed, with their contents, when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread()
            {
                @Override
                public void run()
                {
                    FileUtils.deleteQuietly(scripts);
                }
            });
            copy("/com/huawei/xtvmw/statemachine/example/scripts/DeliveryGuard.java", scripts);
            copy("/com/huawei/xtvmw/statemachine/scripts/StampAction.java", scripts);
            // The guard file path, guard class path and action path all name the same directory,
            // so both copied sources are found there; the trace path is a "trace" entry inside it.
            System.setProperty(ScriptGuard.GUARD_SCRIPT_FILE_PATH, scripts.getPath());
            System.setProperty(ScriptGuard.GUARD_SCRIPT_CLASS_PATH, scripts.getPath());
            System.setProperty("statemachine.action.file.path", scripts.getPath());
            System.setProperty("state.trace.file.path", new File(scripts, "trace").getPath());
            context = new XtvClassPathXmlApplicationContext(new String[] {
                "com/huawei/xtvmw/statemachine/config/statemachine-engine.xml",
                "com/huawei/xtvmw/statemachine/example/order-machine.xml",
                "com/huawei/xtvmw/statemachine/statemachine-rules.xml" });
        }
        // Another test may have handed the holder its own context.
        SpringContextHolder.setSpringContext(context);
        return context;
    }

    private static void copy(String resource, File dir) throws Exception
    {
        InputStream in = StateMachineTestContext.class.getResourceAsStream(resource);
        try
        {
            // The target keeps only the name after the last '/', e.g.
            // ".../scripts/StampAction.java" is written as "StampAction.java".
            Files.copy(in, new File(dir, resource.substring(resource.lastIndexOf('/') + 1)).toPath());
        }
        finally
        {
            in.close();
        }
    }

    static StateMachine build(String machineId) throws Exception
    {
        // machineId must be the bean name of a StateMachineInfo; get runs first, so the holder
        // already has this context when the builder is fetched from it.
        StateMachineInfo info = (StateMachineInfo) get().getBean(machineId);
        return ((StateMachineBuilder) SpringContextHolder.getStateMachineBuilder()).createStateMachine(info);
    }

    static StandardStateContextManager manager() throws Exception
    {
        get();
        return (StandardStateContextManager) SpringContextHolder.getStateContextManager();
    }

    static String state(StateContext context)
    {
        // Gives null for a context that has no current state yet.
        return context.getCurrentState() == null ? null : context.getCurrentState().getStateId().getIdStr();
    }

    static Event event(String id, Object... keyValues)
    {
        Event event = Event.create(id);
        // keyValues alternate a String key and its value, e.g. event("pay", "amount", 5) sets the
        // attribute amount to 5.
        for (int i = 0; i < keyValues.length; i += 2)
        {
            event.setAttribute((String) keyValues[i], keyValues[i + 1]);
        }
        return event;
    }
}
