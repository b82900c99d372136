/*
 * Builds and caches a static description of each state machine definition, keyed by
 * StateMachineId, for monitoring. createStateMachineInfo turns the machine's states, actions,
 * transitions and attribute table into Standard*Info objects the first time an id is seen. Later
 * calls for the same id only raise a reference count on the cached object. removeStateMachineInfo
 * lowers that count and drops the entry when it reaches zero or less, so each create should be
 * matched by one remove. Every public method is synchronized on the monitor instance, and that
 * lock guards the map and the counts.
 */
package com.huawei.xtvmw.statemachine.monitor.access;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.Guard;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.action.ActionList;
import com.huawei.xtvmw.statemachine.action.InnerAction;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;
import com.huawei.xtvmw.statemachine.engine.AttributeAccessController;
import com.huawei.xtvmw.statemachine.engine.AttributeAccesser;
import com.huawei.xtvmw.statemachine.engine.AttributeDefine;
import com.huawei.xtvmw.statemachine.monitor.EngineMonitor;
import com.huawei.xtvmw.statemachine.monitor.access.constant.StandardStateMachineInfo;
import com.huawei.xtvmw.statemachine.monitor.access.constant.StandardStaticActionInfo;
import com.huawei.xtvmw.statemachine.monitor.access.constant.StandardStaticStateInfo;
import com.huawei.xtvmw.statemachine.monitor.access.constant.StandardStaticTransitionInfo;
import com.huawei.xtvmw.statemachine.state.AbstractState;
import com.huawei.xtvmw.statemachine.transition.Transition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 监控引擎类
 * 实现了监控引擎的接口，按状态机Id在Map中保存静态状态机信息
 */

public class StandardEngineMonitor implements EngineMonitor {
    
    /**
     * logger
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(StandardEngineMonitor.class);
    
    /**
     * 状态机信息Map
     */
    
    private Map<StateMachineId, StandardStateMachineInfo> stateMahineMap = 
            new HashMap<StateMachineId, StandardStateMachineInfo>();
    
    /**
     * A null machine gives null. A repeated id returns the cached object with its count raised by
     * one and does not read the machine again, so definition changes made after the first call are
     * not reflected.
     */
    public synchronized StaticStateMachineInfo createStateMachineInfo(AbstractStateMachine stateMachine) {
        if (log.isDebugEnable()) {
            log.debug("Enter fun createStateMachineInfo");
        }
        if (stateMachine != null) {
            if (stateMahineMap.containsKey(stateMachine.getStateMachineId())) {
                StandardStateMachineInfo staticStateMachineInfo = 
                        stateMahineMap.get(stateMachine.getStateMachineId());
                staticStateMachineInfo.increaseCount();
                return staticStateMachineInfo;
            }
            StandardStateMachineInfo staticStateMachineInfo = new StandardStateMachineInfo();
            staticStateMachineInfo.setStateMachineId(stateMachine.getStateMachineId());
            // States go into a HashSet, so the resulting collection has no defined order.
            Collection<StaticStateInfo> stateInfos = new HashSet<StaticStateInfo>();
            for (AbstractState state : stateMachine.getStates().values()) {
                stateInfos.add(createStateInfo(state));
            }
            staticStateMachineInfo.setStateInfo(stateInfos);
            // The attribute table is empty unless the machine's accesser is an
            // AttributeAccessController.
            staticStateMachineInfo.setAttributeTable(createAttributeTable(stateMachine));
            
            staticStateMachineInfo.setSystemMessageNotifiable(stateMachine.isNotify());
            
            staticStateMachineInfo.setTransactionLevel(stateMachine.getTransactionLevel());
            
            stateMahineMap.put(stateMachine.getStateMachineId(), staticStateMachineInfo);
            
            if (log.isDebugEnable()) {
                log.debug("Exit fun createStateMachineInfo");
            }
            return staticStateMachineInfo;
        }
        else {
            if (log.isDebugEnable()) {
                log.debug("StateMachine is null, Exit fun createStateMachineInfo");
            }
            return null;
        }
    }
    
    @Override
    public synchronized StaticStateMachineInfo getStateMachineInfo(StateMachineId stateMachineId) {
        if (stateMachineId == null) {
            return null;
        }
        return stateMahineMap.get(stateMachineId);
    }
    
    /**
     * Precondition: the id must already be in the map. For an unknown or null id, get returns null
     * and decreaseCount then throws NullPointerException.
     */
    public synchronized StaticStateMachineInfo removeStateMachineInfo(StateMachineId stateMachineId) {
        StandardStateMachineInfo staticStateMachineInfo = stateMahineMap.get(stateMachineId);
        staticStateMachineInfo.decreaseCount();
        // The entry leaves the map only when the lowered count is zero or less. Otherwise the same
        // object stays cached, and both branches return it.
        if (staticStateMachineInfo.getCount() <= 0) {
            return stateMahineMap.remove(stateMachineId);
        }
        else {
            return staticStateMachineInfo;
        }
    }
    
    /**
     * 清除StandardStateMachineInfo中所有的状态信息
     */
    
    public synchronized void clear() {
        // Drops every entry whatever its count, so a later remove for a dropped id fails as
        // described above.
        stateMahineMap.clear();
    }
    
    @Override
    public synchronized List<StaticStateMachineInfo> getStateMahineList() {
        List<StaticStateMachineInfo> stateMahineInfoList = 
                new ArrayList<StaticStateMachineInfo>();
        // The values are copied so callers can iterate them without holding the monitor lock.
        stateMahineInfoList.addAll(stateMahineMap.values());
        return stateMahineInfoList;
    }
    
    /**
     * Copies the descriptive fields of a single action, and is used here for a state's do-action.
     * It performs the same field-by-field copy as the ActionList overload below.
     */
    private StaticActionInfo createActionInfo(InnerAction doAction) {
        StandardStaticActionInfo doActionInfo = new StandardStaticActionInfo();
        doActionInfo.setJumpTarget(doAction.getJumpTarget());
        doActionInfo.setRetryTimes(doAction.getRetryTimes());
        doActionInfo.setHandleType(doAction.getHandleType());
        doActionInfo.setRetryTarget(doAction.getRetryTarget());
        doActionInfo.setName(doAction.getActionName());
        return doActionInfo;
    }
    
    /**
     * Flattens one state. The name is the StateId's string form, entry and exit actions come from
     * their ActionLists, and the do-action is one InnerAction. Extended states, joined states and
     * transitions are set only when the state returns non-null, otherwise the info object keeps
     * its own defaults.
     */
    private StaticStateInfo createStateInfo(AbstractState state) {
        StaticStateInfo staticStateInfo = new StandardStaticStateInfo();
        staticStateInfo.setName(state.getStateId().getIdStr());
        
        staticStateInfo.setStateId(state.getStateId());

		staticStateInfo.setTimeout(state.getTimeout());
		
		staticStateInfo.setDoAction(createActionInfo(state.getDoAction()));
		staticStateInfo.setTransitionable(state.isTransitable());
		
		staticStateInfo.setEntryAction(createActionInfo(state.getEntryActions()));
		List<StateId> extendStates = state.getExtendStates();
		if (extendStates != null) {
			staticStateInfo.setExendStates(extendStates);
		}
		staticStateInfo.setExitAction(createActionInfo(state.getExitActions()));
		List<StateId> joinedStates = state.getJoinedStates();
		if (joinedStates != null) {
			staticStateInfo.setJoinedStates(joinedStates);
		}
		if(state.getTransition() != null){
            staticStateInfo.setTransition(createTransitions(state.getTransition()));
        }
        
        return staticStateInfo;
    }
    
    /**
     * Creates one StaticTransitionInfo per map entry, each with a single event. Example: two
     * events leading to the same target give two entries, each with its own one-element event
     * list.
     */
    private List<StaticTransitionInfo> createTransitions(Map<EventId, Transition> transitions) {
        List<StaticTransitionInfo> transitionInfos = new ArrayList<StaticTransitionInfo>();
        
        for (Map.Entry<EventId,Transition>entry:transitions.entrySet()) {
            StaticTransitionInfo transitionInfo = new StandardStaticTransitionInfo();
            List<String> events = new ArrayList<String>();
            
            events.add(entry.getKey().getIdStr());
            transitionInfo.setEvents(events);
            
            Guard guard = entry.getValue().getGuard();
            if(guard != null){
                // The guard is recorded only as its toString text. A null guard leaves the guard
                // unset.
                transitionInfo.setGuard(guard.toString());
            }
            
            // Every transition must have a target, because getTarget() is dereferenced without a
            // null check.
            transitionInfo.setTarget(entry.getValue().getTarget().getIdStr());
            
            transitionInfos.add(transitionInfo);
        }
        return transitionInfos;
    }
    
    /**
     * A null inner list gives an empty result, so callers always get a list. The ActionList itself
     * must be non-null.
     */
    private List<StaticActionInfo> createActionInfo(ActionList actionList) {
        List<StaticActionInfo> actionInfos = new ArrayList<StaticActionInfo>();
        if (actionList.getActionList()==null) {
            return actionInfos;
        }
        for (InnerAction action : actionList.getActionList()) {
            StaticActionInfo actionInfo = new StandardStaticActionInfo();
            actionInfo.setHandleType(action.getHandleType());
            actionInfo.setJumpTarget(action.getJumpTarget());
            actionInfo.setName(action.getActionName());
            actionInfo.setRetryTarget(action.getRetryTarget());
            actionInfo.setRetryTimes(action.getRetryTimes());
            actionInfos.add(actionInfo);
        }
        return actionInfos;
    }
    
    private Map<String, AttributeDefine> createAttributeTable(AbstractStateMachine stateMachine) {
        Map<String, AttributeDefine> attributeTable = new HashMap<String,AttributeDefine>();
        AttributeAccesser accer = stateMachine.getAttributeAccesser();
        // For any other accesser type the fresh empty HashMap made above is returned. For a
        // controller, whatever its getAttributeTable returns is stored as is.
        if(accer instanceof AttributeAccessController){
            attributeTable = ((AttributeAccessController)accer).getAttributeTable();
        }
        return attributeTable;
    }
}
