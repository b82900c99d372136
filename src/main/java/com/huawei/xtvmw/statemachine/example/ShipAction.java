package com.huawei.xtvmw.statemachine.example;

import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateContext;

/**
 * Bean action of the example order machine (do-action of "shipping"): numbers the parcel.
 */
public class ShipAction implements Action
{
    public Event execute(StateContext context, Event event)
    {
        context.setAttribute("parcel", "P-" + context.getStateContextId().getIdStr());
        return null;
    }
}
