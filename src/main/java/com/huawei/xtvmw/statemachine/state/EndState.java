/*
 * A final state with an entry list, an optional do-action, a fork flag and its owning machine. It
 * has no transitions of its own, and the exit-action setter discards its argument.
 */
package com.huawei.xtvmw.statemachine.state;

import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.action.ActionList;
import com.huawei.xtvmw.statemachine.action.InnerAction;
import com.huawei.xtvmw.statemachine.action.StandardActionList;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;

public class EndState extends TerminalState
{
    private boolean forked = false;
    
    /**
     * Stays null until setDoAction is called.
     */
    private InnerAction doAction = null;
    
    /**
     * Starts as an empty list, so getEntryActions is non-null until replaced, possibly by null.
     */
    private ActionList entryList = new StandardActionList();
    
    private final StateId stateId;
    
    private AbstractStateMachine stateMachine;
    
    public EndState(StateId stateId)
    {
        this.stateId = stateId;
    }
    
    public InnerAction getDoAction()
    {
        return doAction;
    }
    
    public ActionList getEntryActions()
    {
        return entryList;
    }
    
    public StateId getStateId()
    {
        return this.stateId;
    }
    
    public AbstractStateMachine getStateMachine()
    {
        return stateMachine;
    }
    
    public void setDoAction(InnerAction action)
    {
        this.doAction = action;
        
    }
    
    public void setStateMachine(AbstractStateMachine stateMachine)
    {
        this.stateMachine = stateMachine;
        
    }
    
    public void setEntryAction(ActionList entryList)
    {
        this.entryList = entryList;
        
    }
    
    /**
     * End states keep no exit actions.
     */
    public void setExitAction(ActionList exitList)
    {
    }
    
    public boolean isForked()
    {
        return forked;
    }
    
    public void setForked(boolean isforked)
    {
        this.forked = isforked;
    }
    
}
