/*
 * Implements Transition as a plain holder: the constructor stores the event, guard and target
 * state, and each getter returns its stored value.
 */
package com.huawei.xtvmw.statemachine.transition;

import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.Guard;
import com.huawei.xtvmw.statemachine.StateId;

/**
 * transition holding only an event, a guard and a target state
 */
public class NoopTransition implements Transition {

    private EventId eventId;

    private Guard guard;
    
    private StateId stateId;

    /**
     * Arguments are stored as given without null checks, so a null guard or target reaches callers
     * of the getters unchanged.
     */
    public NoopTransition(EventId eventId, Guard guard, StateId stateId) {
        super();
        this.eventId = eventId;
        this.guard = guard;
        this.stateId = stateId;
    }

    @Override
    public EventId getEventId() {
        return eventId;
    }

    @Override
    public Guard getGuard() {
        return guard;
    }

    @Override
    public StateId getTarget() {
        return stateId;
    }

}
