/*
 * Mutable description of a whole state machine: its id, a class name, a system-notify flag, a
 * transaction level, global transitions, a start state and start event, and the action, fork and
 * end states with attribute definitions. The defaults are empty id and clazz, systemNotify true,
 * transactionLevel "NONE", null startState and startEvent, and empty ArrayLists for every list.
 * Setters keep the given references without copying or validation, and getters return the stored
 * objects.
 */
package com.huawei.xtvmw.statemachine.builder;

import java.util.ArrayList;
import java.util.List;

public class StateMachineInfo
{
    private String id = "";
    private String clazz = "";
    private boolean systemNotify = true;
    /**
     * Kept as a plain string; setTransactionLevel accepts any value, including null.
     */
    private String transactionLevel = "NONE";
    private List<TransitionInfo> globalTransitions = new ArrayList<TransitionInfo>();
    private StateInfo startState = null;
    private EventInfo startEvent = null;
    private List<StateInfo> actionStates = new ArrayList<StateInfo>();
    private List<StateInfo> forkStates = new ArrayList<StateInfo>();
    private List<StateInfo> endStates = new ArrayList<StateInfo>();
    private List<AttributeInfo> attributeDefines = new ArrayList<AttributeInfo>();
    
    public String getClazz()
    {
        return clazz;
    }
    
    public void setClazz(String clazz)
    {
        this.clazz = clazz;
    }
    
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public StateInfo getStartState()
    {
        return startState;
    }

    public EventInfo getStartEvent()
    {
        return startEvent;
    }
    
    public void setStartEvent(EventInfo startEvent)
    {
        this.startEvent = startEvent;
    }
    
    public void setStartState(StateInfo startState)
    {
        this.startState = startState;
    }

    public List<StateInfo> getActionStates()
    {
        return actionStates;
    }

    public void setActionStates(List<StateInfo> actionStates)
    {
        this.actionStates = actionStates;
    }

    public List<AttributeInfo> getAttributeDefines()
    {
        return attributeDefines;
    }

    public void setAttributeDefines(List<AttributeInfo> attributeDefines)
    {
        this.attributeDefines = attributeDefines;
    }

    public List<StateInfo> getEndStates()
    {
        return endStates;
    }

    public void setEndStates(List<StateInfo> endStates)
    {
        this.endStates = endStates;
    }

    public List<StateInfo> getForkStates()
    {
        return forkStates;
    }

    public void setForkStates(List<StateInfo> forkStates)
    {
        this.forkStates = forkStates;
    }

    public List<TransitionInfo> getGlobalTransitions()
    {
        return globalTransitions;
    }

    public void setGlobalTransitions(List<TransitionInfo> globalTransitions)
    {
        this.globalTransitions = globalTransitions;
    }

    public boolean isSystemNotify()
    {
        return systemNotify;
    }

    public void setSystemNotify(boolean systemNotify)
    {
        this.systemNotify = systemNotify;
    }

    public String getTransactionLevel()
    {
        return transactionLevel;
    }

    public void setTransactionLevel(String transactionLevel)
    {
        this.transactionLevel = transactionLevel;
    }
    
    /**
     * Only id, systemNotify, startState and transactionLevel are printed. The label
     * "transactionLevel" gets no separator before its value, so id m1, systemNotify true, a null
     * startState and level NONE give ",id =m1, systemNotify= true, startState= null,
     * transactionLevelNONE". A non-null startState prints with Object's default form, because
     * StateInfo does not override toString.
     */
    @Override
    public String toString()
    {
       return new StringBuffer().append(",id =")
                .append(id)
                .append(", systemNotify= ")
                .append(systemNotify)
                .append(", startState= ").append(startState).append(", transactionLevel").append(transactionLevel).toString();
    }
}
