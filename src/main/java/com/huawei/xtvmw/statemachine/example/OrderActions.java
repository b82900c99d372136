package com.huawei.xtvmw.statemachine.example;

import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.State;
import com.huawei.xtvmw.statemachine.StateContext;

/**
 * Method actions and a method guard of the example order machine, called by name from
 * order-machine.xml.
 */
public class OrderActions
{
    /**
     * do-action of "created": keeps the amount the "create" event carries.
     */
    public Event receive(StateContext context, Event event)
    {
        context.setAttribute("amount", event.getAttribute("amount"));
        return null;
    }

    /**
     * do-action of "paying": marks the order paid.
     */
    public Event pay(StateContext context, Event event)
    {
        context.setAttribute("paid", Boolean.TRUE);
        return null;
    }

    /**
     * Guard of created -> paying: only an order with a positive amount may be paid.
     */
    public Boolean hasAmount(State from, StateContext context, Event event, State to)
    {
        Object amount = context.getAttribute("amount");
        return Boolean.valueOf(amount instanceof Integer && ((Integer) amount).intValue() > 0);
    }
}
