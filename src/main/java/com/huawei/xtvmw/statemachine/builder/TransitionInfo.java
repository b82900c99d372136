package com.huawei.xtvmw.statemachine.builder;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable description of one transition: the source state (a regular expression over state ids
 * for global transitions), the next state, an optional guard and the events that fire it. The
 * event list starts as an empty ArrayList, the others as null.
 */
public class TransitionInfo
{
    private String currentState = null;
    private String nextState = null;
    private GuardInfo guard = null;
    private List<EventInfo> events = new ArrayList<EventInfo>();

    public String getCurrentState()
    {
        return currentState;
    }

    public void setCurrentState(String currentState)
    {
        this.currentState = currentState;
    }

    public String getNextState()
    {
        return nextState;
    }

    public void setNextState(String nextState)
    {
        this.nextState = nextState;
    }

    public GuardInfo getGuard()
    {
        return guard;
    }

    public void setGuard(GuardInfo guard)
    {
        this.guard = guard;
    }

    public List<EventInfo> getEvents()
    {
        return events;
    }

    public void setEvents(List<EventInfo> events)
    {
        this.events = events;
    }

}
