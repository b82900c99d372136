/*
 * A state that moves on by its transition table: an event whose id has a transition moves to that
 * transition's target, but only if the transition's guard accepts it. Target ids are turned into
 * states through the owning state machine, so setStateMachine must be called first.
 */
package com.huawei.xtvmw.statemachine.state;

import com.huawei.xtvmw.commons.exception.Assert;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;

import java.util.ArrayList;
import java.util.List;

public class ActionState extends TransitableState
{
    /**
     * Starts empty and is returned as the live list, so callers may add joined states directly.
     */
    private List<StateId> joinedStates = new ArrayList<StateId>();
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(ActionState.class);
    
    public ActionState(StateId stateId)
    {
        super(stateId);
    }
    
    public ActionState(String name)
    {
        super(name);
    }
    
    /**
     * Action states extend no other states and return null rather than an empty list.
     */
    public List<StateId> getExtendStates()
    {
        return null;
    }
    
    public List<StateId> getJoinedStates()
    {
        return this.joinedStates;
    }
    
    /**
     * Returns the target state of the event's transition if its guard passes, otherwise null.
     */
    public AbstractState handleEvent(AbstractStateContext context, Event event,
            AbstractConversation conversation)
    {
        if (log.isDebugEnable())
        {
            log.debug(new StringBuffer().append("Entre func [handleEvent]")
                    .append(", context= ")
                    .append(context)
                    .append(", event= ")
                    .append(event)
                    .append(", conversation= ")
                    .append(conversation)
                    .toString());
        }
        
        StateId stateId = null;
        // The event is checked before its id is read.
        Assert.notNull(event, "event must not be null");
        if (super.getTransition().containsKey(event.getEventId()))
        {
            // The guard receives the current state, the context, the event and the resolved target
            // state, so it can veto the move after seeing where it leads.
            if (super.getTransition()
                    .get(event.getEventId())
                    .getGuard()
                    .checkTransition(context.getCurrentState(), context, event, super.getStateMachine()
                            .getState(super.getTransition()
                                    .get(event.getEventId())
                                    .getTarget())))
            {
                stateId = super.getTransition().get(event.getEventId()).getTarget();
            }
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func [handleEvent]");
        }
        if (log.isInfoEnable())
        {
            log.info(new StringBuffer().append("Next StateId is ").append(stateId).toString());
        }
        // Null means no move: there is no transition for the event id, or the guard refused it.
        return (stateId == null) ? null : super.getStateMachine().getState(stateId);
    }
    
    @Override
    public String toString()
    {
        return super.toString();
    }
}
