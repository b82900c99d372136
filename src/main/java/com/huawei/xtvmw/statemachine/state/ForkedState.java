/*
 * Runs several child states side by side inside one state and merges them once an event leads all
 * of them to one target. The first event enters every child in extendStates and runs its do
 * action. The ids of the resulting active children are kept in the list the context returns from
 * getExtendStates, for later events. Each event goes to the first active child that accepts it;
 * that child is exited, its target is entered, and any event the target's do action returns is
 * dispatched again. An event no child accepts takes the fork's own transition only when every
 * active child can join its target.
 */
package com.huawei.xtvmw.statemachine.state;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.exception.ActionJumpException;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.TracerFactory;
import com.huawei.xtvmw.statemachine.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class ForkedState extends TransitableState {
    /**
     * Shared by all instances and looked up once when the class loads. Only its isContextMonitor
     * flag is read, to decide whether each caught ActionJumpException is also passed to the
     * context's Tracer.
     */
    private static StateMachineMonitor stateMachineMonitor = null;

    static {
        stateMachineMonitor = (StateMachineMonitor) SpringContextHolder.getBean("standardMachineMonitor");
    }

    /**
     * Ids of the child states to fork into. getExtendStates hands out this list itself, so entries
     * added through it decide which children initialForkedState enters.
     */
    private List<StateId> extendStates = new ArrayList<StateId>();
    private static XtvLogger log = XtvLoggerFactory.getLogger(ActionState.class);

    public ForkedState(StateId stateId) {
        super(stateId);
    }

    @Override
    public List<StateId> getExtendStates() {
        return extendStates;
    }


    /**
     * The fork itself declares no states it can be joined into.
     */
    @Override
    public List<StateId> getJoinedStates() {
        return null;
    }

    /**
     * Enters every child, runs its do action once, and returns the ids of the states actually
     * active afterwards. A child whose entry or do action jumps is replaced by the state it lands
     * in, removed from its slot and appended at the end: with children [A, B] and A's entry
     * jumping to C, the result is [B, C]. Events returned by these do actions are ignored.
     */
    private List<StateId> initialForkedState(AbstractStateContext context, Event event,
                                             AbstractConversation conversation) {
        List<StateId> dispatchStates = new ArrayList<StateId>();
        dispatchStates.addAll(extendStates);
        Tracer tracer = null;
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        if (isContextMonitor) {
            // The tracer is fetched only when monitoring is on and used only under the same flag,
            // so it is never read while null.
            tracer = TracerFactory.getTracer(context.getStateContextId().getIdStr());
        }
        for (StateId stateId : extendStates) {
            AbstractState childState = context.getCurrentState().getStateMachine().getState(stateId);
            AbstractState state = entryState(childState, context, event, conversation);
            if (state != childState) {
                dispatchStates.remove(stateId);
                dispatchStates.add(state.getStateId());
            }
            try {
                // The do action is given the state actually entered, which differs from childState
                // when its entry actions jumped to another state.
                state.getDoAction().executeAction(context, event, state, conversation);
            } catch (ActionJumpException e) {
                if (isContextMonitor) {
                    tracer.raiseException(e);
                }
                // The jump target also goes through entryState, so its own entry jumps are
                // followed, but its do action is not run.
                AbstractState target = entryState(state.getStateMachine().getState(new StateId(e.getState())),
                        context, event, conversation);
                // Adding before removing leaves exactly one entry when the jump lands on the same
                // state, since remove drops only the first match.
                dispatchStates.add(target.getStateId());
                dispatchStates.remove(state.getStateId());
            }
        }
        return dispatchStates;
    }

    /* (non-Javadoc)
     * @see com.huawei.xtvmw.statemachine.state.AbstractState#handleEvent(com.huawei.xtvmw.statemachine.context.AbstractStateContext, com.huawei.xtvmw.statemachine.Event, com.huawei.xtvmw.statemachine.conversation.AbstractConversation)
     */
    @Override
    public AbstractState handleEvent(AbstractStateContext context, Event event, AbstractConversation conversation) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer().append("Entre func [handleEvent]").append(", context=").append(context)
                    .append(", event=").append(event).append(", conversation= ").append(conversation).toString());
        }
        // dispatch event
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        AbstractState exceptionJmpState = null;
        AbstractState state = null;
        // The context keeps the active children between events: they are entered, and their do
        // actions run, only on the first event the fork receives.
        List<StateId> dispatchStates = context.getExtendStates();
        // An empty list means the fork has not started in this context yet, or was cleared when it
        // last joined.
        if (dispatchStates.isEmpty()) {
            dispatchStates.addAll(initialForkedState(context, event, conversation));
        }
        AbstractState curState = null;
        Event innerEvent = event;
        // Runs until no event is left and no jump is pending, or until no active child accepts the
        // current event. innerEvent then holds the event that ended the loop, and that event
        // decides the join below.
        while (true) {
            if (innerEvent == null && exceptionJmpState == null) {
                break;
            }
            if (exceptionJmpState == null) {
                curState = null;
                // Children are asked in list order, and only the first that returns a target
                // handles the event; the others never see it.
                for (StateId stateId : dispatchStates) {
                    state = getStateMachine().getState(stateId).handleEvent(context, innerEvent, conversation);
                    if (state != null) {
                        curState = getStateMachine().getState(stateId);
                        break;
                    }
                }
                if (curState == null) {
                    break;
                }
                // The chosen child's handleEvent runs once per event, and its result is the target.
                AbstractState exitJmpState = exitState(curState, context, innerEvent, conversation);
                if (exitJmpState != curState) {
                    state = exitJmpState;
                }
                state = entryState(state, context, innerEvent, conversation);
            } else {
                // The state whose do action jumped is the one replaced by the jump target.
                curState = state;
                // Here the jumping state's exit actions are not run, and the target is entered
                // with the event that was given to the jumping do action.
                state = exceptionJmpState;
                state = entryState(state, context, innerEvent, conversation);
                exceptionJmpState = null;
            }
            // The handled child's id is swapped for the new state's id in the context's list, so
            // the next event reaches the new state.
            dispatchStates.remove(curState.getStateId());
            dispatchStates.add(state.getStateId());
            try {
                // The returned event becomes the next one to dispatch. Null stops the chain unless
                // this action jumps.
                innerEvent = state.getDoAction().executeAction(context, innerEvent, state, conversation);
            } catch (ActionJumpException e) {
                if (isContextMonitor) {
                    Tracer tracer = TracerFactory.getTracer(context.getStateContextId().getIdStr());
                    tracer.raiseException(e);
                }
                // The jump is only recorded here; the next pass enters the target in place of this
                // state.
                exceptionJmpState = state.getStateMachine().getState(new StateId(e.getState()));
            }
        }
        // check joined state
        if (checkJoinedState(innerEvent, context, conversation, dispatchStates)) {
            if (doChildStateExitActions(dispatchStates, context, innerEvent, conversation)) {
                // switch to next state
                Transition transition = context.getCurrentState().getTransition().get(innerEvent.getEventId());
                AbstractState nextState = context.getCurrentState().getStateMachine()
                        .getState(transition.getTarget());
                // Clearing the context's list makes the next entry into this fork start its
                // children afresh.
                dispatchStates.clear();
                if (log.isDebugEnable()) {
                    log.debug("Exit func [handleEvent] and switch to joined states");
                }
                return nextState;
            }
        }
        if (log.isDebugEnable()) {
            log.debug("Exit func [handleEvent] and can't switch to joined states");
        }
        return null;
    }

    /**
     * Runs the exit actions of the active children in list order and reports whether all of them
     * finished without jumping. It stops at the first child whose exit actions jump, so later
     * children are not exited and the jump target is not entered; handleEvent then returns null.
     */
    private boolean doChildStateExitActions(List<StateId> dispatchStates, AbstractStateContext stateContext,
                                            Event event, AbstractConversation conversation) {
        // exit childState
        AbstractState childState = null;
        AbstractState stateAfterExit = null;
        for (StateId id : dispatchStates) {
            childState = stateContext.getCurrentState().getStateMachine().getState(id);
            stateAfterExit = exitState(childState, stateContext, event, conversation);
            if (!childState.getStateId().equals(stateAfterExit.getStateId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns curState when its exit actions finish. On an ActionJumpException it returns the
     * named state instead, looked up in the machine of the context's current state. Callers detect
     * a jump by comparing the result with curState.
     */
    private AbstractState exitState(AbstractState curState, AbstractStateContext statecontext, Event event,
                                    AbstractConversation conversation) {
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        try {
            curState.getExitActions().execute(statecontext, event, conversation);
        } catch (ActionJumpException e) {
            if (isContextMonitor) {
                Tracer tracer = TracerFactory.getTracer(statecontext.getStateContextId().getIdStr());
                tracer.raiseException(e);
            }
            String target = e.getState();
            return statecontext.getCurrentState().getStateMachine().getState(new StateId(target));
        }
        return curState;
    }

    /**
     * Follows each ActionJumpException to the named state and repeats until some state's entry
     * actions finish without jumping, then returns that state. Entering A, whose entry jumps to B,
     * whose entry completes, returns B.
     */
    private AbstractState entryState(AbstractState nextState, AbstractStateContext statecontext, Event event,
                                     AbstractConversation conversation) {
        AbstractState curState = nextState;
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        while (true) {
            try {
                curState.getEntryActions().execute(statecontext, event, conversation);
                return curState;
            } catch (ActionJumpException e) {
                if (isContextMonitor) {
                    Tracer tracer = TracerFactory.getTracer(statecontext.getStateContextId().getIdStr());
                    tracer.raiseException(e);
                }
                curState = statecontext.getCurrentState().getStateMachine().getState(new StateId(e.getState()));
            }
        }
    }

    /**
     * Returns false at once for a null event, then false if any active child still accepts the
     * event; only after that does isJoinable decide.
     */
    private boolean checkJoinedState(Event event, AbstractStateContext context, AbstractConversation conversation,
                                     List<StateId> dispatchStates) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer().append("Entre func [handleEvent]").toString());
        }
        AbstractState state = null;
        if (event == null) {
            if (log.isDebugEnable()) {
                log.debug("Exit func [checkJoinedState] because of  null event");
            }
            return false;
        }
        // dispatch event to child state
        state = dispatchEvent(dispatchStates, event, context, conversation);
        if (state != null) {
            if (log.isDebugEnable()) {
                log.debug("Exit func [checkJoinedState] because of there is childState can handle this Event");
            }
            return false;
        }
        // no child state can handle this event, so check whether the states can join
        boolean isJoined = isJoinable(context, event, dispatchStates);
        if (log.isDebugEnable()) {
            log.debug("Exit func [checkJoinedState]");
        }
        return isJoined;
    }

    /**
     * Joinable only when the context's current state has a transition for the event and every
     * active child lists that transition's target among its joined states. With no active
     * children, the transition alone is enough. With target J and children A joining to [J] and B
     * joining to [K], B blocks the join.
     */
    private boolean isJoinable(AbstractStateContext stateContext, Event event, List<StateId> dispatchStates) {
        // event can't be handled by child states, check joined state
        Transition transition = stateContext.getCurrentState().getTransition().get(event.getEventId());
        if (transition != null) {
            AbstractState nextState = stateContext.getCurrentState().getStateMachine()
                    .getState(transition.getTarget());
            for (StateId id : dispatchStates) {
                AbstractState state = getStateMachine().getState(id);
                if (!state.getJoinedStates().contains(nextState.getStateId())) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first child, in list order, whose handleEvent yields a target, or null. It
     * returns the child itself and drops the target.
     */
    private AbstractState dispatchEvent(List<StateId> dispatchStates, Event event, AbstractStateContext context,
                                        AbstractConversation conversation) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer().append("Entre func [dispatchEvent]").toString());
        }
        AbstractState state = null;
        AbstractState returnState = null;
        for (StateId stateId : dispatchStates) {
            state = getStateMachine().getState(stateId).handleEvent(context, event, conversation);
            if (state != null) {
                returnState = getStateMachine().getState(stateId);
                break;
            }
        }
        if (log.isDebugEnable()) {
            log.debug("Exit func [dispatchEvent]");
        }
        return returnState;
    }

}
