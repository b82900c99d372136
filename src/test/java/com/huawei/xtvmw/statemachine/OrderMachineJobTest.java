/*
 * Drives the orderMachine example through contexts that the shared manager hands out under
 * distinct ids. Each step sends an event, sometimes with attributes, to handleEvent and then reads
 * the context's current state back. The first test walks create, pay, confirm and deliver,
 * checking the parcel attribute set on confirm and the removal of the context once it reaches the
 * end state. The second shows that an order with a zero amount stays in created after pay, and
 * that a shipped order reaches "lost" with no further event.
 */
package com.huawei.xtvmw.statemachine;

import static com.huawei.xtvmw.statemachine.StateMachineTestContext.event;
import static com.huawei.xtvmw.statemachine.StateMachineTestContext.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.xtvmw.statemachine.context.impl.StandardStateContextManager;

import org.junit.Test;

/**
 * The example machine of order-machine.xml, defined through the xml-state-machine
 * namespace and the engine configuration shipped with the code, runs from its start event through
 * its guarded transitions to an end state.
 */
public class OrderMachineJobTest
{
    @Test
    public void orderRunsFromStartEventToEndState() throws Exception
    {
        // Each test builds its own machine, while the context manager is shared, so contexts are
        // kept apart by their ids.
        StateMachine machine = StateMachineTestContext.build("orderMachine");
        StandardStateContextManager manager = StateMachineTestContext.manager();
        StateContext order = manager.getStateContext("job-order");

        machine.handleEvent(order, event("create", "amount", Integer.valueOf(30)));
        assertEquals("created", state(order));
        machine.handleEvent(order, event("pay"));
        assertEquals("paying", state(order));
        machine.handleEvent(order, event("confirm"));
        assertEquals("shipping", state(order));
        // After confirm the parcel attribute holds "P-" followed by this context's id string.
        assertEquals("P-" + order.getStateContextId().getIdStr(), order.getAttribute("parcel"));
        // The script guard refuses a delivery without signature.
        machine.handleEvent(order, event("deliver"));
        assertEquals("shipping", state(order));
        machine.handleEvent(order, event("deliver", "signature", "J. Smith"));
        assertEquals("delivered", state(order));
        // Reaching the end state drops the context from the manager.
        assertNull(manager.getStateContext(order.getStateContextId()));
    }

    @Test
    public void unpaidOrderStaysAndUndeliveredOrderTimesOut() throws Exception
    {
        StateMachine machine = StateMachineTestContext.build("orderMachine");
        StandardStateContextManager manager = StateMachineTestContext.manager();

        StateContext empty = manager.getStateContext("job-empty");
        // A zero amount leaves pay without effect: the context stays in created, unlike the amount
        // 30 in the first test.
        machine.handleEvent(empty, event("create", "amount", Integer.valueOf(0)));
        machine.handleEvent(empty, event("pay"));
        assertEquals("created", state(empty));

        StateContext lost = manager.getStateContext("job-lost");
        machine.handleEvent(lost, event("create", "amount", Integer.valueOf(5)));
        machine.handleEvent(lost, event("pay"));
        machine.handleEvent(lost, event("confirm"));
        assertEquals("shipping", state(lost));
        // Polls at most 100 times, 100 ms apart, which is about ten seconds. It stops as soon as
        // the state leaves shipping, so the timeout is waited out without a fixed sleep.
        for (int i = 0; i < 100 && "shipping".equals(state(lost)); i++)
        {
            Thread.sleep(100);
        }
        assertEquals("lost", state(lost));
    }
}
