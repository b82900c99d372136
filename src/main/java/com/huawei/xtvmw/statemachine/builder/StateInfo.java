/*
 * Mutable description of one state: its id, a timeout with its target, transitions, entry and exit
 * actions, a single do action, joinable rules, a start event and forked states. The list fields
 * start as empty ArrayLists, while timeoutTarget, doAction and startEvent start as null and id
 * starts as the empty string. Setters store the given lists by reference and getters return the
 * stored lists, so a change made through either side shows up in this object.
 */
package com.huawei.xtvmw.statemachine.builder;

import java.util.ArrayList;
import java.util.List;

public class StateInfo
{
    private String id = "";
    /**
     * Starts at 0 until setTimeout is called; no range is checked.
     */
    private long timeout = 0;
    private String timeoutTarget = null;
    private List<TransitionInfo> transitions = new ArrayList<TransitionInfo>();
    private List<ActionInfo> entryActions = new ArrayList<ActionInfo>();
    /**
     * Unlike the entry and exit actions, a state holds at most one do action.
     */
    private ActionInfo doAction = null;
    private List<ActionInfo> exitActions = new ArrayList<ActionInfo>();
    private List<JoinableRuleInfo> joinableRules = new ArrayList<JoinableRuleInfo>();
    private EventInfo startEvent = null;
    private List<ForkedStateInfo> forkedStates = new ArrayList<ForkedStateInfo>();
    
    public List<ForkedStateInfo> getForkedStates()
    {
        return forkedStates;
    }
    
    public void setForkedStates(List<ForkedStateInfo> forkedStates)
    {
        // The setters accept null, which replaces the empty default, so the matching getter can
        // then return null.
        this.forkedStates = forkedStates;
    }
    
    public EventInfo getStartEvent()
    {
        return startEvent;
    }
    
    public void setStartEvent(EventInfo startEvent)
    {
        this.startEvent = startEvent;
    }
    
    public List<JoinableRuleInfo> getJoinableRules()
    {
        return joinableRules;
    }
    
    public void setJoinableRules(List<JoinableRuleInfo> joinableRules)
    {
        this.joinableRules = joinableRules;
    }
    
    public long getTimeout()
    {
        return timeout;
    }
    
    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }
    
    public void setTimeoutTarget(String timeoutTarget)
    {
        this.timeoutTarget = timeoutTarget;
    }

    public String getTimeoutTarget()
    {
        return timeoutTarget;
    }
    
    public ActionInfo getDoAction()
    {
        return doAction;
    }
    
    public void setDoAction(ActionInfo doAction)
    {
        this.doAction = doAction;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public List<ActionInfo> getEntryActions()
    {
        return entryActions;
    }

    public void setEntryActions(List<ActionInfo> entryActions)
    {
        this.entryActions = entryActions;
    }

    public List<ActionInfo> getExitActions()
    {
        return exitActions;
    }

    public void setExitActions(List<ActionInfo> exitActions)
    {
        this.exitActions = exitActions;
    }

    public List<TransitionInfo> getTransitions()
    {
        return transitions;
    }

    public void setTransitions(List<TransitionInfo> transitions)
    {
        this.transitions = transitions;
    }
    
}
