/*
 * Declares the three read-only parts of a transition: the triggering event, its guard and the
 * target state.
 */
package com.huawei.xtvmw.statemachine.transition;

import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.Guard;
import com.huawei.xtvmw.statemachine.StateId;

/**
 * state transition interface
 */
public interface Transition {

    public EventId getEventId();

    public Guard getGuard();

    public StateId getTarget();
}
