/*
 * Holds the static description of one state: its name and identifier, a do action, ordered lists
 * of entry and exit actions, the states it extends and joins, a timeout, whether it is
 * transitionable and its outgoing transitions. Values come either from the ten-argument
 * constructor or from the setters, and are stored and returned by reference with no copying or
 * validation. The action and transition entries are StaticActionInfo and StaticTransitionInfo
 * objects, so one state object ties together the static actions and transitions of that state.
 */
package com.huawei.xtvmw.statemachine.monitor.access.constant;

import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.monitor.access.StaticActionInfo;
import com.huawei.xtvmw.statemachine.monitor.access.StaticStateInfo;
import com.huawei.xtvmw.statemachine.monitor.access.StaticTransitionInfo;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class StandardStaticStateInfo implements StaticStateInfo {

    /**
     * Typed as the interface, so setDoAction accepts any StaticActionInfo even though the
     * constructor only takes a StandardStaticActionInfo.
     */
    private StaticActionInfo doActionInfo;

    private List<StaticActionInfo> entryAction;

    private List<StaticActionInfo> exitAction;

    private Collection<StateId> extendStates;

    private Collection<StateId> joinedStates;

    private String name;

    private StateId stateId;

    private long timeout;

    /**
     * Defaults to false, so a state built with the no-argument constructor is not transitionable
     * until setTransitionable(true) is called.
     */
    private boolean transitionable = false;

    private Collection<StaticTransitionInfo> transitions;

    public StandardStaticStateInfo() {

    }

    /**
     * The joinedStates argument must be a Set, but it is kept as a plain Collection, so
     * setJoinedStates may later replace it with a collection that holds duplicates.
     */
    public StandardStaticStateInfo(StandardStaticActionInfo doActionInfo, List<StaticActionInfo> entryAction,
            List<StaticActionInfo> exitAction, Collection<StateId> extendStates, Set<StateId> joinedStates,
            String name, StateId id, long timeout, boolean transitionable,
            Collection<StaticTransitionInfo> transitions) {
        this.doActionInfo = doActionInfo;
        this.entryAction = entryAction;
        this.exitAction = exitAction;
        this.extendStates = extendStates;
        this.joinedStates = joinedStates;
        this.stateId = id;
        this.name = name;
        this.timeout = timeout;
        this.transitionable = transitionable;
        this.transitions = transitions;
    }

    @Override
    public StaticActionInfo getDoAction() {
        return doActionInfo;
    }

    @Override
    public void setDoAction(StaticActionInfo actionInfo) {
        doActionInfo = actionInfo;
    }

    @Override
    public List<StaticActionInfo> getEntryAction() {
        return entryAction;
    }

    @Override
    public void setEntryAction(List<StaticActionInfo> entryAction) {
        this.entryAction = entryAction;
    }

    @Override
    public List<StaticActionInfo> getExitAction() {
        return exitAction;
    }

    @Override
    public void setExitAction(List<StaticActionInfo> exitAction) {
        this.exitAction = exitAction;
    }

    @Override
    public Collection<StateId> getExtendStates() {
        return extendStates;
    }

    /**
     * Replaces the collection returned by getExtendStates; the method name must stay as it is
     * because it overrides the StaticStateInfo interface method.
     */
    @Override
    public void setExendStates(Collection<StateId> extendState) {
        extendStates = extendState;
    }

    @Override
    public Collection<StateId> getJoinedStates() {
        return joinedStates;
    }

    @Override
    public void setJoinedStates(Collection<StateId> joinedStates) {
        this.joinedStates = joinedStates;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public StateId getStateId() {
        return stateId;
    }

    @Override
    public void setStateId(StateId stateId) {
        this.stateId = stateId;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public Collection<StaticTransitionInfo> getTransition() {
        return transitions;
    }

    @Override
    public void setTransition(Collection<StaticTransitionInfo> transition) {
        transitions = transition;
    }

    @Override
    public boolean isTransitionable() {
        return this.transitionable;
    }

    @Override
    public void setTransitionable(boolean transitionable) {
        this.transitionable = transitionable;
    }
}
