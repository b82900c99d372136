/*
 * Base for the engine's states: each state carries its own transitions, entry, exit and do
 * actions, joined and extended state ids, a fork flag and a timeout. Subclasses decide in
 * handleEvent which state comes next for an event.
 */
package com.huawei.xtvmw.statemachine.state;

import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.State;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.action.ActionList;
import com.huawei.xtvmw.statemachine.action.InnerAction;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;
import com.huawei.xtvmw.statemachine.transition.Transition;

import java.util.List;
import java.util.Map;

abstract public class AbstractState implements State
{
    
    /**
     * Returns the next state for the event; subclasses here return null when no transition
     * applies.
     */
    abstract public AbstractState handleEvent(AbstractStateContext context, Event event,
            AbstractConversation conversation);
    
    abstract public ActionList getEntryActions();
    
    abstract public ActionList getExitActions();
    
    abstract public InnerAction getDoAction();
    
    abstract public List<StateId> getJoinedStates();
    
    abstract public List<StateId> getExtendStates();
    
    /**
     * Transitions keyed by event id, at most one per id.
     */
    abstract public Map<EventId, Transition> getTransition();
    
    abstract public void addTransition(EventId eventId, Transition transInfo);
    
    abstract public void setDoAction(InnerAction doAction);
    
    abstract public void setEntryAction(ActionList entryAction);
    
    abstract public void setExitAction(ActionList exitAction);
    
    abstract public StateId getStateId();
    
    abstract public AbstractStateMachine getStateMachine();
    
    /**
     * The owning machine is used to turn target state ids into state objects.
     */
    abstract public void setStateMachine(AbstractStateMachine stateMachine);
    
    /**
     * 返回Fork状态，如果true 则表明是Fork状态,否则不是Fork状态
     *
     * @return
     */
    abstract public boolean isForked();
    
    /**
     * 设置状态是否是Fork，如果参数是true，则表明是Fork状态，否则就不是Fork状态
     *
     * @param forkFlag
     */
    abstract public void setForked(boolean forkFlag);
    
    /**
     * Timeout for this state; its unit and use are left to the engine.
     */
    public abstract long getTimeout();
    
}
