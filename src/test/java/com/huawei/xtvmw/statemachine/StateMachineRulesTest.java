/*
 * Checks engine rules against machines taken from the shared test context. Contexts come from the
 * shared StandardStateContextManager under ids that are distinct per scenario, so no two cases
 * share attributes. Each test sends events through handleEvent and asserts on the resulting state,
 * on context attributes, or on attributes the action beans wrote back into the event. Tests that
 * change shared beans, the transaction level and the monitor switches, set them back to NONE and
 * off afterwards. The trace file and timeout checks wait by polling or sleeping, and the
 * CriticalLock and data manager checks use those classes directly.
 */
package com.huawei.xtvmw.statemachine;

import static com.huawei.xtvmw.statemachine.StateMachineTestContext.event;
import static com.huawei.xtvmw.statemachine.StateMachineTestContext.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.builder.StateMachineBuilder;
import com.huawei.xtvmw.statemachine.builder.StateMachineInfo;
import com.huawei.xtvmw.statemachine.context.impl.StandardStateContextManager;
import com.huawei.xtvmw.statemachine.exception.AttributeAccessException;
import com.huawei.xtvmw.statemachine.exception.ParseException;
import com.huawei.xtvmw.statemachine.monitor.StandardMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.access.StandardContextMonitor;
import com.huawei.xtvmw.statemachine.monitor.access.StateContextInfo;
import com.huawei.xtvmw.statemachine.monitor.access.StateInfo;
import com.huawei.xtvmw.statemachine.monitor.access.StaticStateInfo;
import com.huawei.xtvmw.statemachine.monitor.access.StaticStateMachineInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.StandardDataManager;
import com.huawei.xtvmw.statemachine.proxy.StateMachineSupport;
import com.huawei.xtvmw.statemachine.util.CriticalLock;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Rules of the engine, with the machines of statemachine-rules.xml: transaction levels, script
 * actions, attribute access control, action error handling, monitoring and the @RunWithStateMachine
 * proxy.
 */
public class StateMachineRulesTest
{
    /**
     * NONE writes through at once, so a failed (ignored) action leaves its write behind; the other
     * levels keep writes back until the action succeeds.
     */
    @Test
    public void transactionLevelsDecideWhetherAFailedActionsWritesStay() throws Exception
    {
        // The "levels" info bean is shared, so the loop changes its transaction level and creates
        // a new machine from it for each level.
        StateMachineInfo info = (StateMachineInfo) StateMachineTestContext.get().getBean("levels");
        StandardStateContextManager manager = StateMachineTestContext.manager();
        for (String level : new String[] {"NONE", "WRITEOFF", "READOFF", "MIX"})
        {
            info.setTransactionLevel(level);
            StateMachine machine = ((StateMachineBuilder) SpringContextHolder.getStateMachineBuilder())
                .createStateMachine(info);

            // The level is part of each context id, so every level starts from contexts that have
            // no note.
            StateContext succeeded = manager.getStateContext("level-ok-" + level);
            machine.handleEvent(succeeded, event("write", "note", "kept"));
            assertEquals(level, "kept", succeeded.getAttribute("note"));

            StateContext failed = manager.getStateContext("level-failed-" + level);
            machine.handleEvent(failed, event("write", "note", "lost", "fail", Boolean.TRUE));
            // Writer stores the note and then throws: only NONE keeps "lost", and every other
            // level leaves note unset (null).
            assertEquals(level, "NONE".equals(level) ? "lost" : null, failed.getAttribute("note"));
        }
        // Sets the shared bean back to NONE so later builds of "levels" in the same Spring context
        // see that level.
        info.setTransactionLevel("NONE");
    }

    @Test
    public void scriptActionIsCompiledAndRunAtRunTime() throws Exception
    {
        StateMachine machine = StateMachineTestContext.build("scripted");
        StateContext context = StateMachineTestContext.manager().getStateContext("scripted-1");
        machine.handleEvent(context, event("stampIt"));
        // The stamp includes the event name, so the script sees the event that ran it.
        assertEquals("by script stampIt", context.getAttribute("stamp"));
    }

    @Test
    public void attributeAccessFollowsTypeAndStateScopes() throws Exception
    {
        StateMachine machine = StateMachineTestContext.build("attributes");
        StandardStateContextManager manager = StateMachineTestContext.manager();

        // The writer may write, a reader may read.
        StateContext allowed = manager.getStateContext("attr-allowed");
        // AttributeOps takes its instructions from the event: op "set" writes key = value and any
        // other op copies the key's value into the event's "result".
        machine.handleEvent(allowed, event("enter", "op", "set", "key", "amount", "value", Integer.valueOf(5)));
        Event read = event("toReader", "op", "get", "key", "amount");
        machine.handleEvent(allowed, read);
        assertEquals(Integer.valueOf(5), read.getAttribute("result"));

        assertAccessError(machine, "610070303", "wrong type",
            event("enter", "op", "set", "key", "amount", "value", "five"));
        assertAccessError(machine, "610070303", "write outside the writable scope",
            event("enter", "op", "set", "key", "amount", "value", Integer.valueOf(5)),
            event("toReader", "op", "set", "key", "amount", "value", Integer.valueOf(6)));
        assertAccessError(machine, "610070302", "read outside both scopes",
            event("enter", "op", "set", "key", "amount", "value", Integer.valueOf(5)),
            event("toOutsider", "op", "get", "key", "amount"));
        assertAccessError(machine, "610070301", "unknown declared type",
            event("enter", "op", "set", "key", "blob", "value", "x"));

        // A scope that matches no state is refused when the machine is built.
        try
        {
            // The bad scope is refused while the machine is built, so no event is sent.
            StateMachineTestContext.build("badScope");
            fail("a scope matching no state must be refused");
        }
        catch (ParseException e)
        {
            assertEquals("610070206", e.getCode());
        }
    }

    /**
     * The description is part of the context id, so each case starts fresh. The events run in
     * order, the last one is expected to throw, and the AssertionError from fail is not caught
     * here.
     */
    private static void assertAccessError(StateMachine machine, String code, String what, Event... events)
        throws Exception
    {
        StateContext context = StateMachineTestContext.manager().getStateContext("attr-" + what);
        try
        {
            for (Event event : events)
            {
                machine.handleEvent(context, event);
            }
            fail(what + " must be refused");
        }
        catch (AttributeAccessException e)
        {
            assertEquals(what, code, e.getCode());
        }
    }

    @Test
    public void failingActionsAreIgnoredThrownJumpedOrRetried() throws Exception
    {
        StateMachine machine = StateMachineTestContext.build("errors");

        // With failures 1, Flaky fails on its first run. Ignoring keeps the context in "ignoring",
        // and attempts stays at 1, so there is no retry.
        Event ignored = event("ignore", "failures", Integer.valueOf(1));
        assertEquals("ignoring", run(machine, "ignore", ignored));
        assertEquals(Integer.valueOf(1), ignored.getAttribute("attempts"));

        try
        {
            // Under the throw handling the action's own exception reaches the caller of
            // handleEvent with its message intact.
            run(machine, "throw", event("throw", "failures", Integer.valueOf(1)));
            fail("the default handling must throw");
        }
        catch (IllegalStateException e)
        {
            assertEquals("attempt 1 failed", e.getMessage());
        }

        // Twice, since every context jumping out of the state must behave alike.
        assertEquals("recovered", run(machine, "jump-1", event("jump", "failures", Integer.valueOf(1))));
        assertEquals("recovered", run(machine, "jump-2", event("jump", "failures", Integer.valueOf(1))));

        // A jump out of the start state moves only that context.
        StateMachine startJump = StateMachineTestContext.build("startJump");
        // With failures 1 the start action fails and the context jumps to fallback; with failures
        // 0 the second context stays in starting.
        StateContext jumped = StateMachineTestContext.manager().getStateContext("start-jump-1");
        startJump.handleEvent(jumped, event("begin", "failures", Integer.valueOf(1)));
        assertEquals("fallback", state(jumped));
        StateContext started = StateMachineTestContext.manager().getStateContext("start-jump-2");
        startJump.handleEvent(started, event("begin", "failures", Integer.valueOf(0)));
        assertEquals("starting", state(started));
        // A jump thrown by a method action's own method is followed too.
        StateContext left = StateMachineTestContext.manager().getStateContext("method-jump");
        StateMachineTestContext.build("methodJump").handleEvent(left, event("begin"));
        assertEquals("fallback", state(left));

        // With failures 2 the first two runs fail and the third succeeds, so attempts ends at 3
        // and the context stays in retrying.
        Event retried = event("retry", "failures", Integer.valueOf(2));
        assertEquals("retrying", run(machine, "retry-ok", retried));
        assertEquals(Integer.valueOf(3), retried.getAttribute("attempts"));

        // With failures 3 every run fails; attempts stops at 3 and the context ends in recovered.
        Event exhausted = event("retry", "failures", Integer.valueOf(3));
        assertEquals("recovered", run(machine, "retry-exhausted", exhausted));
        assertEquals(Integer.valueOf(3), exhausted.getAttribute("attempts"));
    }

    /**
     * "begin" first moves a fresh context, with the id "errors-" plus the name, into the state
     * under test; the given event then runs its action.
     */
    private static String run(StateMachine machine, String name, Event event) throws Exception
    {
        StateContext context = StateMachineTestContext.manager().getStateContext("errors-" + name);
        machine.handleEvent(context, event("begin"));
        machine.handleEvent(context, event);
        return state(context);
    }

    @Test
    public void monitoringRecordsMachinesAndTheStatesOfAContext() throws Exception
    {
        StandardMachineMonitor monitor =
            (StandardMachineMonitor) StateMachineTestContext.get().getBean("standardMachineMonitor");
        // Both switches are turned on before the machine is built so that it is recorded; the
        // finally block turns them off again for the other tests.
        monitor.setEngine(true);
        monitor.setContext(true);
        try
        {
            StateMachine machine = StateMachineTestContext.build("monitored");
            StaticStateMachineInfo info = monitor.getStateEngineMonitor().getStateMachineInfo(machine.getStateMachineId());
            assertNotNull(info);
            Set<String> states = new HashSet<String>();
            // The state ids are collected into a set because their order is not asserted.
            for (StaticStateInfo state : info.getStateInfo())
            {
                states.add(state.getStateId().getIdStr());
            }
            assertEquals(new HashSet<String>(Arrays.asList("first", "second", "done")), states);

            StateContext context = StateMachineTestContext.manager().getStateContext("monitored-1");
            machine.handleEvent(context, event("go"));
            machine.handleEvent(context, event("next"));
            StateContextInfo trace = StandardContextMonitor.getInstance()
                .getStateContext(context.getStateContextId().getIdStr());
            List<String> left = new ArrayList<String>();
            // After go and next, the history holds only the state that was left, while second is
            // current.
            for (StateInfo state : trace.getHistoryStates())
            {
                left.add(state.getStateId());
            }
            assertEquals(Arrays.asList("first"), left);
            assertEquals("second", trace.getCurrentState().getStateId());

            // The end state removes the context from the context monitor too.
            machine.handleEvent(context, event("finish"));
            assertNull(StandardContextMonitor.getInstance().getStateContext(context.getStateContextId().getIdStr()));
        }
        finally
        {
            monitor.setContext(false);
            monitor.setEngine(false);
        }
    }

    /**
     * Each data manager's records are written into its own directory.
     */
    @Test
    public void traceDataIsWrittenIntoItsManagersDirectory() throws Exception
    {
        File first = Files.createTempDirectory("trace-first").toFile();
        File second = Files.createTempDirectory("trace-second").toFile();
        try
        {
            // The first manager gets no data, so the check below shows that creating it does not
            // redirect the second manager's write.
            new StandardDataManager(first.getPath());
            new StandardDataManager(second.getPath()).putData("ctx", "states", new BytableString("idle"));
            // The record is written to a file named after the context and the data kind, here
            // "ctx.states".
            File written = new File(second, "ctx.states");
            // Polls up to 50 times, 100 ms apart. File.length() is 0 while the file does not yet
            // exist, so a missing file and an empty file both keep the loop waiting.
            for (int i = 0; i < 50 && written.length() == 0; i++)
            {
                Thread.sleep(100);
            }
            assertTrue(written.length() > 0);
        }
        finally
        {
            FileUtils.deleteQuietly(first);
            FileUtils.deleteQuietly(second);
        }
    }

    /**
     * In a guard expression an unset attribute compares as the smallest value.
     */
    @Test
    public void expressionGuardTakesAnUnsetAttributeAsSmallest() throws Exception
    {
        StateMachine machine = StateMachineTestContext.build("compared");
        StateContext context = StateMachineTestContext.manager().getStateContext("compared-1");
        // Only amount is set in this context before the check event is sent.
        machine.handleEvent(context, event("count", "op", "set", "key", "amount", "value", Integer.valueOf(5)));
        machine.handleEvent(context, event("check"));
        assertEquals("over", state(context));
    }

    /**
     * The accepting child of a fork checks its guard once per event and moves to its target, or to
     * the target that its exit action jumps to.
     */
    @Test
    public void forkedChildTakesAnEventOnceAndFollowsAnExitJump() throws Exception
    {
        StateMachine machine = StateMachineTestContext.build("forked");

        // With no exit failures the guard counts a single check and Mark records leftDone; with
        // one failure the exit action's jump leads to leftJumped.
        Event step = forkStep(machine, "fork-1", 0);
        assertEquals(Integer.valueOf(1), step.getAttribute("checks"));
        assertEquals("leftDone", step.getAttribute("reached"));
        assertEquals("leftJumped", forkStep(machine, "fork-2", 1).getAttribute("reached"));
        // a later event finds the children where the earlier one left them: left stays in leftDone
        Event again = event("step", "failures", Integer.valueOf(0));
        // The same step sent again to fork-1 runs neither the guard nor Mark, so checks and
        // reached both stay unset.
        machine.handleEvent(StateMachineTestContext.manager().getStateContext("fork-1"), again);
        assertNull(again.getAttribute("checks"));
        assertNull(again.getAttribute("reached"));
    }

    /**
     * begin and split bring a new context into the fork, and step carries the failure count for
     * the exit action.
     */
    private static Event forkStep(StateMachine machine, String name, int exitFailures) throws Exception
    {
        StateContext context = StateMachineTestContext.manager().getStateContext(name);
        machine.handleEvent(context, event("begin"));
        machine.handleEvent(context, event("split"));
        Event step = event("step", "failures", Integer.valueOf(exitFailures));
        machine.handleEvent(context, step);
        return step;
    }

    /**
     * A destroyed machine leaves its pending timeouts unsent: the order stays in shipping past the
     * state's 3 s.
     */
    @Test
    public void destroyedMachineSendsNoTimeout() throws Exception
    {
        StateMachine machine = StateMachineTestContext.build("orderMachine");
        StateContext order = StateMachineTestContext.manager().getStateContext("destroyed-order");
        machine.handleEvent(order, event("create", "amount", Integer.valueOf(5)));
        machine.handleEvent(order, event("pay"));
        machine.handleEvent(order, event("confirm"));
        assertEquals("shipping", state(order));

        // After destroy the test sleeps 3500 ms, which leaves half a second beyond the state's
        // timeout before the state is checked.
        machine.destroy();
        Thread.sleep(3500);
        assertEquals("shipping", state(order));
    }

    /**
     * The lock goes to one caller at a time, whether it is tried at once or with a wait; a zero
     * wait answers at once.
     */
    @Test(timeout = 10000)
    public void criticalLockIsHeldByOneCallerAtATime() throws Exception
    {
        // Everything runs on one thread, so the failing second tryLock shows the lock is not
        // reentrant; the test timeout stops a wait that never returns.
        CriticalLock lock = new CriticalLock();
        assertTrue(lock.tryLock());
        assertFalse(lock.tryLock());
        assertFalse(lock.tryLock(50, TimeUnit.MILLISECONDS));
        // A zero wait returns false at once while the lock is held.
        assertFalse(lock.tryLock(0, TimeUnit.MILLISECONDS));
        lock.unlock();
        assertTrue(lock.tryLock(50, TimeUnit.MILLISECONDS));
        assertFalse(lock.tryLock());
    }

    /**
     * A call of an annotated method, made from inside an action, runs the service's own machine
     * instead of the method body and returns what that machine put in its execution result.
     */
    @Test
    public void annotatedMethodRunsThroughItsStateMachine() throws Exception
    {
        // The pricing machine is attached to the service's target bean before the caller machine
        // is built, so the proxied call has a machine to run.
        StateMachine pricing = StateMachineTestContext.build("pricingMachine");
        ((StateMachineSupport) StateMachineTestContext.get().getBean("quoteServiceTarget")).setStateMachine(pricing);
        StateMachine caller = StateMachineTestContext.build("caller");

        // Pricing reads the amount as arg0, 21, and stores "price 42" under "String". The proxied
        // call returns that value instead of "method body".
        Event call = event("call", "amount", Integer.valueOf(21));
        caller.handleEvent(StateMachineTestContext.manager().getStateContext("proxy-caller"), call);
        assertEquals("price 42", call.getAttribute("quote"));
    }
}
