package com.huawei.xtvmw.statemachine;

/**
 * Defines the interface for binding a instance to the guard field of
 * StateTransition in StateMachine configuration file
 * 
 * 
 */
public interface Guard {

    /**
     * Checks the transition is allowed or not.
     * 
     * @param fromState
     *            the source state.
     * @param context
     *            the state context in which the state transition occurs.
     * @param event
     *            the event that triggers this transition.
     * @param toState
     *            the target state
     * @return true indicates the transition is allowed and false otherwise.
     */
    boolean checkTransition(State fromState, StateContext context, Event event,
            State toState);
}
