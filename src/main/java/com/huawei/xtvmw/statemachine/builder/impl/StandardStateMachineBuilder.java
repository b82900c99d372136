/*
 * Builds a running StandardStateMachine from a parsed StateMachineInfo and refuses configurations
 * whose references point nowhere. createStateMachine first turns the global transitions into a map
 * keyed by a source-state pattern. It then creates the start, action, forked and end states, and
 * each transitable state copies every global transition whose pattern matches its id. Once
 * attributes, transaction level and notify flag are set, the check methods walk the finished state
 * map and throw ParseException on the first unknown target or unmatched attribute scope. Only a
 * machine that passes is registered with TimeoutMonitor and, when engine monitoring is on, with
 * the engine monitor. The monitor field must be injected through setStandardMachineMonitor before
 * any machine is built.
 */
package com.huawei.xtvmw.statemachine.builder.impl;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.Guard;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.StateMachine;
import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.action.ActionHandleType;
import com.huawei.xtvmw.statemachine.action.ActionList;
import com.huawei.xtvmw.statemachine.action.DefaultInnerAction;
import com.huawei.xtvmw.statemachine.action.InnerAction;
import com.huawei.xtvmw.statemachine.action.MethodAction;
import com.huawei.xtvmw.statemachine.action.ScriptAction;
import com.huawei.xtvmw.statemachine.builder.ActionInfo;
import com.huawei.xtvmw.statemachine.builder.AttributeInfo;
import com.huawei.xtvmw.statemachine.builder.ConditionInfo;
import com.huawei.xtvmw.statemachine.builder.EventInfo;
import com.huawei.xtvmw.statemachine.builder.ExpressInfo;
import com.huawei.xtvmw.statemachine.builder.ForkedStateInfo;
import com.huawei.xtvmw.statemachine.builder.GuardInfo;
import com.huawei.xtvmw.statemachine.builder.JoinableRuleInfo;
import com.huawei.xtvmw.statemachine.builder.ScriptInfo;
import com.huawei.xtvmw.statemachine.builder.StateInfo;
import com.huawei.xtvmw.statemachine.builder.StateMachineBuilder;
import com.huawei.xtvmw.statemachine.builder.StateMachineInfo;
import com.huawei.xtvmw.statemachine.builder.TransitionInfo;
import com.huawei.xtvmw.statemachine.engine.AttributeAccessController;
import com.huawei.xtvmw.statemachine.engine.AttributeDefine;
import com.huawei.xtvmw.statemachine.engine.StandardStateMachine;
import com.huawei.xtvmw.statemachine.engine.TransactionLevel;
import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.exception.ParseException;
import com.huawei.xtvmw.statemachine.guard.ExpressionGuard;
import com.huawei.xtvmw.statemachine.guard.MethodGuard;
import com.huawei.xtvmw.statemachine.guard.ScriptGuard;
import com.huawei.xtvmw.statemachine.guard.TrueGuard;
import com.huawei.xtvmw.statemachine.monitor.StandardMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.TimeoutMonitor;
import com.huawei.xtvmw.statemachine.state.AbstractState;
import com.huawei.xtvmw.statemachine.state.ActionState;
import com.huawei.xtvmw.statemachine.state.EndState;
import com.huawei.xtvmw.statemachine.state.ForkedState;
import com.huawei.xtvmw.statemachine.state.TransitableState;
import com.huawei.xtvmw.statemachine.transition.NoopTransition;
import com.huawei.xtvmw.statemachine.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.lang.ref.Cleaner;

/**
 * Description: Creating of State Machine objects for the specified StateMachineInfo object,
 *            include:
 *            <ui> <li> check the correctness of StateMachineInfo.
 *             <li> creating State Machines
 *             <li> put state machine into TimeOutMonitor Note that this Builder can only create State Machine instances through the StandardStateMachine type
 */

public class StandardStateMachineBuilder implements StateMachineBuilder {

    /**
     * Injected through setStandardMachineMonitor; createStateMachine calls isEngineMonitor on it
     * with no null test, so the setter has to run before the first build.
     */
    private StateMachineMonitor standardMachineMonitor = null;

    private static XtvLogger log = XtvLoggerFactory.getLogger(StandardStateMachineBuilder.class);

    /**
     * One Cleaner is shared by all builder instances; its thread runs each registered
     * StateMachineInfoCleaner once the machine it was registered for is no longer reachable.
     */
    private static final Cleaner CLEANER = Cleaner.create();

    /**
     * Steps run in a fixed order. Global transitions are built first, because every transitable
     * state copies the matching ones while it is created. States come next, then attributes and
     * settings. The checks run only after setStates, since they look up targets in the machine's
     * own state map. Only a null id returns null, and does so before anything is built; a blank id
     * still produces a machine. A broken reference throws ParseException before the machine is
     * registered anywhere.
     */
    @Override
    public StateMachine createStateMachine(StateMachineInfo stateMachineInfo) {

        if (log.isDebugEnable()) {
            log.debug(new StringBuffer()
                            .append("Entre func [createStateMachine]")
                            .append(", stateMachineInfo")
                            .append(stateMachineInfo)
                            .toString());
        }

        String stateMachineId = stateMachineInfo.getId();
        if (stateMachineId == null) {
            if (log.isDebugEnable()) {
                log.debug("Exit func [createStateMachine]");
            }

            return null;
        }
        StandardStateMachine stateMachine = new StandardStateMachine(new StateMachineId(stateMachineId));

        Map<String, Transition[]> globalTransitionMap = new HashMap<>();

        // Each global transition is keyed by its trimmed source-state text, which
        // prepareTransitableState later uses as a regular expression over state ids; a missing or
        // blank source becomes ".*", which matches every id.
        for (TransitionInfo transitionInfo : stateMachineInfo.getGlobalTransitions()) {
            String sourceState = transitionInfo.getCurrentState();
            if (null != sourceState && sourceState.trim().length() != 0) {
                sourceState = sourceState.trim();
            } else {
                sourceState = ".*";
            }
            Transition[] transitions = createTransitions(transitionInfo);
            // Keys are unique in the map, so when two global transitions share the same source
            // pattern, only the one read last is kept.
            globalTransitionMap.put(sourceState, transitions);

        }

        Map<StateId, AbstractState> stateMap = new HashMap<>();
        StateInfo startStateInfo = stateMachineInfo.getStartState();

        // The start event is optional; when the start state has none, setStartEvent is not called.
        EventInfo info = startStateInfo.getStartEvent();
        if (info != null) {
            stateMachine.setStartEvent(new EventId(info.getId()));
        }
        // The start state is built like any action state and also goes into the state map, so
        // transitions and checks can name it as a target.
        ActionState startState = createActionState(startStateInfo, globalTransitionMap);

        stateMachine.setStartState(startState);
        startState.setStateMachine(stateMachine);
        stateMap.put(startState.getStateId(), startState);

        List<StateInfo> actionStateList = stateMachineInfo.getActionStates();
        // All states share one map keyed by StateId and are added in the order start, action,
        // forked, end; a later state whose id equals an earlier one replaces it.
        for (StateInfo stateInfo : actionStateList) {
            ActionState state = createActionState(stateInfo, globalTransitionMap);
            state.setStateMachine(stateMachine);
            stateMap.put(state.getStateId(), state);
        }

        List<StateInfo> forkedStateList = stateMachineInfo.getForkStates();
        for (StateInfo stateInfo : forkedStateList) {
            ForkedState state = createForkedState(stateInfo, globalTransitionMap);
            state.setStateMachine(stateMachine);
            stateMap.put(state.getStateId(), state);
        }

        List<StateInfo> endStateList = stateMachineInfo.getEndStates();
        for (StateInfo stateInfo : endStateList) {
            EndState state = createEndState(stateInfo);
            state.setStateMachine(stateMachine);
            stateMap.put(state.getStateId(), state);
        }

        AttributeAccessController accessController = new AttributeAccessController();

        // Each attribute definition is stored under its key; its readable and writable scopes are
        // checked later against the state ids in checkStateMachineInfo.
        List<AttributeInfo> attributeDefines = stateMachineInfo.getAttributeDefines();
        for (AttributeInfo attributeInfo : attributeDefines) {
            accessController.setAttribute(attributeInfo.getKey(), createAttributeDefine(attributeInfo));
        }
        stateMachine.setAttribueAccesser(accessController);

        TransactionLevel level = TransactionLevel.create(stateMachineInfo.getTransactionLevel());
        stateMachine.setTransactionLevel(level);

        // Parameters Notify
        stateMachine.setNotify(stateMachineInfo.isSystemNotify());

        // Must come before the checks below, which read the states back through getStates rather
        // than using the local map.
        stateMachine.setStates(stateMap);

        // Check the correctness of the configuration file
        checeGolbalTransition(globalTransitionMap, stateMachine);

        // Checks every state's transition, join, fork, jump and retry targets, then the attribute
        // scopes; the first failure throws and leaves the rest unchecked.
        checkStateMachineInfo(stateMachine);

        // Registration happens only after both checks have passed, so a machine that fails
        // validation is never handed to TimeoutMonitor.
        TimeoutMonitor.getInstance().register(stateMachine);

        // The parameter registered in the engine is Monitor if the subsequent settings are configured to flow through the engine
        boolean isEngineMonitor = standardMachineMonitor.isEngineMonitor();

        // With engine monitoring on, the machine is also described to the state engine monitor
        // taken from the Spring context holder, and a cleanup action is registered for it.
        if (isEngineMonitor) {
            ((StandardMachineMonitor) SpringContextHolder.getStateMachineMonitor())
                    .getStateEngineMonitor()
                    .createStateMachineInfo(stateMachine);

            // The cleanup action receives only the machine id, never the machine itself; a Cleaner
            // action that held the machine would keep it reachable and would never run.
            CLEANER.register(
                    stateMachine,
                    new StateMachineInfoCleaner(stateMachine.getStateMachineId()));
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func [createStateMachine]");
        }

        return stateMachine;
    }

    /**
     * Function: check that the global switch is reasonable.
     *
     * @param globalMap global switch
     * @param machine   state machine
     */
    private void checeGolbalTransition(Map<String, Transition[]> globalMap, StandardStateMachine machine) {
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Checki] Beginning to checeGolbalTransition")
                    .toString());
        }

        // Reads the states from the machine, so setStates must already have been called.
        Map<StateId, AbstractState> stateMap = machine.getStates();

        for (Map.Entry<String, Transition[]> entry : globalMap.entrySet()) {
            Transition[] transition = entry.getValue();
            if (transition == null || transition.length == 0) {
                continue;
            }

            // Only the first transition of each entry is checked. Every transition in one array
            // comes from a single TransitionInfo, and createTransitions gives them all the same
            // next state. An entry with no events yields an empty array and is skipped above.
            StateId id = transition[0].getTarget();

            // Lookup relies on StateId equality with the map keys; a target that names no built
            // state fails the whole build with TRANSITIONTARGET_ERROR.
            if (!stateMap.containsKey(id)) {
                throw new ParseException(DMCStateMachineErrorCode.TRANSITIONTARGET_ERROR);
            }
        }

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Exit] checeGolbalTransition finished")
                    .toString());
        }

    }

    /**
     * Function: checks the correctness of the state machine XML file
     *
     * @param stateMachine state machine
     */
    private void checkStateMachineInfo(StandardStateMachine stateMachine) {
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Check] Beginning to checkStateMachineInfo")
                    .toString());
        }

        Map<StateId, AbstractState> map = stateMachine.getStates();

        // Each state goes through three checks in turn; the first missing reference throws, so
        // states after it are not examined.
        for (Map.Entry<StateId, AbstractState> entry : map.entrySet()) {
            AbstractState state = entry.getValue();
            checkTransitionInfo(map, state);
            checkJumpTarget(map, state);
            checkRetryTarget(map, state);
        }

        // Checking attribute Readable Writable Check Configuration File Status Map ID Rationality
        AttributeAccessController control = (AttributeAccessController) stateMachine.getAttributeAccesser();

        Map<String, AttributeDefine> attributeMap = control.getAttributeTable();
        for (Map.Entry<String, AttributeDefine> entry : attributeMap.entrySet()) {
            // Both scopes are regular expressions over state ids; a null or empty scope is not
            // checked at all.
            String readCope = entry.getValue().getReadable();
            String writeCope = entry.getValue().getWritable();
            if (readCope != null && readCope.length() != 0) {
                checkAttributeCope(stateMachine, readCope);
            }
            if (writeCope != null && writeCope.length() != 0) {
                checkAttributeCope(stateMachine, writeCope);
            }
        }

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Exit] checkStateMachineInfo finished")
                    .toString());
        }
    }

    /**
     * Function: Check the Attribute scope.
     *
     * @param stateMachine state machine
     * @param cope         The scope Name
     */
    private void checkAttributeCope(StandardStateMachine stateMachine, String cope) {

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Check] Beginning to checkAttributeCope")
                    .toString());
        }
        Map<StateId, AbstractState> map = stateMachine.getStates();
        // The scope is compiled on each call and must match a whole state id, not just part of
        // one. For example, "pay.*" passes when a state "payDone" exists, while "pay" alone does
        // not match "payDone". An invalid pattern throws PatternSyntaxException from
        // java.util.regex.
        Pattern scopePattern = Pattern.compile(cope);
        for (Map.Entry<StateId, AbstractState> entry : map.entrySet()) {
            String stateId = entry.getValue().getStateId().toString();
            Matcher m = scopePattern.matcher(stateId);
            // One matching state is enough, and the method returns at once.
            if (m.matches()) {
                if (log.isInfoEnable()) {
                    log.info(new StringBuffer()
                            .append("[Check] checkAttributeCope finished")
                            .toString());
                }
                return;
            }
        }
        // Reached only when no state id matches the scope, which includes the case of an empty
        // state map.
        throw new ParseException(DMCStateMachineErrorCode.ATTRIBUTETARGET_ERROR);
    }

    /**
     * Function: Checks all actions in the configuration file separately whether there is a refer tag configuration
     * and the reference to the configuration item must exist in the state description
     *
     * @param map   Status mapping relationship map
     * @param state The State object
     */
    private void checkRetryTarget(Map<StateId, AbstractState> map, AbstractState state) {
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Check] Beginning to checkRetryTarget")
                    .toString());
        }
        // Every state built here has a do-action, because prepareTransitableState and
        // createEndState set a DefaultInnerAction when none is configured; a null retry target
        // means none is configured.
        String target = state.getDoAction().getRetryTarget();
        // Check the doAction on the State
        if (target != null && !map.containsKey(new StateId(target))) {
            throw new ParseException(DMCStateMachineErrorCode.RETRYTARGET_ERROR);
        }

        // Check action of the entry for State
        List<InnerAction> entrylist = state.getEntryActions().getActionList();
        // Retry targets on entry actions are checked one by one in configured order, and each
        // non-null target must name a built state.
        for (InnerAction action : entrylist) {
            String retryTarget = action.getRetryTarget();
            if (retryTarget != null && !map.containsKey(new StateId(retryTarget))) {
                throw new ParseException(DMCStateMachineErrorCode.RETRYTARGET_ERROR);
            }
        }

        // createEndState gives end states no exit actions, so their exit list is not checked; this
        // early return also skips the closing log line.
        if (state instanceof EndState) {
            return;
        }

        // Checks action of the exit on the State
        List<InnerAction> exitlist = state.getExitActions().getActionList();
        // Exit actions of action and forked states are checked in the same way as entry actions.
        for (InnerAction action : exitlist) {
            String retryTarget = action.getRetryTarget();
            if (retryTarget != null && !map.containsKey(new StateId(retryTarget))) {
                throw new ParseException(DMCStateMachineErrorCode.RETRYTARGET_ERROR);
            }
        }
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Check] checkRetryTarget finished")
                    .toString());
        }
    }

    /**
     * Function: Checks all actions in the configuration file separately if there is a ref label configuration.
     * The configuration item must be referenced in the state description
     *
     * @param map   Status mapping relationship map
     * @param state The State object
     */
    private void checkJumpTarget(Map<StateId, AbstractState> map, AbstractState state) {
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Check] Beginning to checkJumpTarget")
                    .toString());
        }
        // Get the JumpTarget of the doAction test
        String target = state.getDoAction().getJumpTarget();
        // A jump target is set only on actions whose configuration has a jump element (see
        // createAction); null means no jump, and any other value must name a built state.
        if (target != null && !map.containsKey(new StateId(target))) {
            throw new ParseException(DMCStateMachineErrorCode.JUMPTARGET_ERROR);
        }

        //Get the JumpTarget of Entry action use compare
        List<InnerAction> entrylist = state.getEntryActions().getActionList();
        for (InnerAction action : entrylist) {
            String jumpTarget = action.getJumpTarget();
            if (jumpTarget != null && !map.containsKey(new StateId(jumpTarget))) {
                throw new ParseException(DMCStateMachineErrorCode.JUMPTARGET_ERROR);
            }
        }

        // As in checkRetryTarget, end states carry no exit actions from this builder, so the exit
        // loop and the closing log are skipped for them.
        if (state instanceof EndState) {
            return;
        }

        // Get the jumpTarget of the Exit action and compare it
        List<InnerAction> exitlist = state.getExitActions().getActionList();
        for (InnerAction action : exitlist) {
            String jumpTarget = action.getJumpTarget();
            if (jumpTarget != null && !map.containsKey(new StateId(jumpTarget))) {
                throw new ParseException(DMCStateMachineErrorCode.JUMPTARGET_ERROR);
            }
        }
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Check] checkJumpTarget finished")
                    .toString());
        }
    }

    /**
     * Function: check whether the switch in the configuration file is present in the state description
     *
     * @param map   Status mapping relationship map
     * @param state The State object
     */
    private void checkTransitionInfo(Map<StateId, AbstractState> map, AbstractState state) {
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Check] Beginning to checkTransitionInfo")
                    .toString());
        }

        // Check Transitions
        for (Map.Entry<EventId, Transition> entry : state.getTransition().entrySet()) {
            if (entry != null) {
                // The transition map holds both the global transitions copied into this state and
                // its own, so global targets are checked again here.
                StateId id = entry.getValue().getTarget();
                if (!map.containsKey(id)) {
                    throw new ParseException(DMCStateMachineErrorCode.TRANSITIONTARGET_ERROR);
                }
            }
        }

        //  Check StateId in join to map
        List<StateId> joinedList = state.getJoinedStates();
        // Every joined id, taken from the state's joinable rules, must name a built state; a null
        // list is skipped.
        if (joinedList != null) {
            for (StateId id : joinedList) {
                if (!map.containsKey(id)) {
                    throw new ParseException(DMCStateMachineErrorCode.JOINEDTARGET_ERROR);
                }
            }
        }

        // Check StateId in Fork to map
        List<StateId> extendlist = state.getExtendStates();
        // Extend states are checked only for forked states, whose extend list this builder fills
        // from their fork references.
        if (state instanceof ForkedState && extendlist != null) {
            for (StateId id : extendlist) {
                if (!map.containsKey(id)) {
                    throw new ParseException(DMCStateMachineErrorCode.EXTENDSTARGET_ERROR);

                }
            }
        }

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Check] checkTransitionInfo finished")
                    .toString());
        }
    }

    /**
     * Function: Create an action state
     *
     * @param stateInfo             StateInfo objec
     * @param globalTransitionMap   The global switch must be checked before the state is checked.
     * @return ActionState object
     */
    private ActionState createActionState(StateInfo stateInfo,
            Map<String, Transition[]> globalTransitionMap) {

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Beginning to initialize ActionState")
                    .append("StateInfo is")
                    .append(stateInfo.getId())
                    .toString());
        }
        ActionState state = new ActionState(new StateId(stateInfo.getId()));

        // Create Join Information
        List<StateId> joinRuleList = state.getJoinedStates();
        // Each join rule's target becomes a StateId appended to the list returned by
        // getJoinedStates; the code relies on that list being the state's own, since it is never
        // set back.
        JoinableRuleInfo joinRule = null;
        for (Iterator<JoinableRuleInfo> iter = stateInfo.getJoinableRules().iterator(); iter.hasNext(); ) {
            joinRule = iter.next();
            joinRuleList.add(new StateId(joinRule.getTarget()));
        }
        //Create transition
        prepareTransitableState(state, stateInfo, globalTransitionMap);
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Exit] Creating ActionState successfully")
                    .toString());
        }

        return state;
    }

    /**
     * Function: Create a forked state
     *
     * @param stateInfo             StateInfo object
     * @param globalTransitionMap   The global switch must be checked before the state is checked.
     * @return ForkedState Object
     */
    private ForkedState createForkedState(StateInfo stateInfo,
            Map<String, Transition[]> globalTransitionMap) {

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Beginning to initialize ForkedStates")
                    .append("ForkedState is")
                    .append(stateInfo.getId())
                    .toString());
        }

        ForkedState state = new ForkedState(new StateId(stateInfo.getId()));

        // Create Fork information
        List<StateId> extendStateList = state.getExtendStates();

        // Each fork reference becomes a StateId in the extend list; checkTransitionInfo later
        // requires every one of them to name a built state.
        for (ForkedStateInfo forkedStateInfo : stateInfo.getForkedStates()) {
            extendStateList.add(new StateId(forkedStateInfo.getRef()));
        }

        // Create transition information for teh state
        prepareTransitableState(state, stateInfo, globalTransitionMap);

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[Exit] Creating ForkedState successfully")
                    .toString());
        }
        return state;
    }

    /**
     * Function : Creating transition information for a state
     *
     * @param state               TransitableState Object
     * @param stateInfo           StateInfo Object
     * @param globalTransitionMap The global switch must be checked before the state is checked.
     */
    private void prepareTransitableState(
            TransitableState state,
            StateInfo stateInfo,
            Map<String, Transition[]> globalTransitionMap) {

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Beginning to prepareTransitableState")
                    .append("TransitableState is")
                    .append(stateInfo.getId())
                    .toString());
        }
        // Create the do Action at the creation state machine
        if (stateInfo.getDoAction() == null) {
            // Without a configured do-action, a DefaultInnerAction wrapped in InnerAction is used,
            // so later checks can read the do-action without testing it for null.
            state.setDoAction(new InnerAction(new DefaultInnerAction()));
        } else {
            state.setDoAction(createAction(stateInfo.getDoAction()));
        }

        // Create Action for the entry at the creation state
        ActionList actionList = state.getEntryActions();
        InnerAction innerAction = null;
        // Entry actions are appended with addLast, so they run in the list in the order they were
        // configured.
        for (Iterator<ActionInfo> actIte = stateInfo.getEntryActions().iterator(); actIte.hasNext(); ) {
            innerAction = createAction(actIte.next());
            if (null != innerAction) {
                actionList.addLast(innerAction);
            }
        }

        // Create Action for the exit at the creation state
        actionList = state.getExitActions();
        // The same local variables are reused for the exit actions, which also keep their
        // configured order.
        for (Iterator<ActionInfo> actIte = stateInfo.getExitActions().iterator(); actIte.hasNext(); ) {
            innerAction = createAction(actIte.next());
            if (null != innerAction) {
                actionList.addLast(innerAction);
            }
        }

        state.setTimeout(stateInfo.getTimeout());

        // Create a global switch for the transition
        for (Map.Entry<String, Transition[]> entity : globalTransitionMap.entrySet()) {
            String sourceState = entity.getKey();
            Transition[] transitions = entity.getValue();
            if (stateInfo.getId().matches(sourceState)) {
                for (Transition transition : transitions) {
                    state.addTransition(transition.getEventId(), transition);
                }

            }
        }
        Transition[] transitions;
        // The state's own transitions are added after the global ones, so for an event both
        // define, the state's own transition is the one added last.
        for (TransitionInfo transitionInfo : stateInfo.getTransitions()) {
            transitions = createTransitions(transitionInfo);
            for (Transition transition : transitions) {
                state.addTransition(transition.getEventId(), transition);
            }
        }

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Creating TransitableState successfully")
                    .toString());
        }
    }

    /**
     * Function: create an end State
     *
     * @param stateInfo StateInfo object
     * @return create EndState object
     */
    private EndState createEndState(StateInfo stateInfo) {
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Beginning to initialize EndStates")
                    .append("StateInfo is")
                    .append(stateInfo.getId())
                    .toString());
        }
        // End states get only join rules, a do-action and entry actions; no transitions, exit
        // actions or timeout are set on them.
        EndState state = new EndState(new StateId(stateInfo.getId()));

        // Create Join information for a state
        List<StateId> joinRuleList = state.getJoinedStates();
        for (Iterator<JoinableRuleInfo> iter = stateInfo.getJoinableRules().iterator(); iter.hasNext(); ) {
            JoinableRuleInfo joinRule = iter.next();
            joinRuleList.add(new StateId(joinRule.getTarget()));
        }

        // Create the do Action for the state
        if (stateInfo.getDoAction() == null) {
            // Same default as in prepareTransitableState, so checkJumpTarget and checkRetryTarget
            // can read the do-action of an end state too.
            state.setDoAction(new InnerAction(new DefaultInnerAction()));
        } else {
            state.setDoAction(createAction(stateInfo.getDoAction()));
        }

        // Create the Entry Action for the state
        ActionList actionList = state.getEntryActions();
        InnerAction innerAction = null;
        for (Iterator<ActionInfo> actIte = stateInfo.getEntryActions().iterator(); actIte.hasNext(); ) {
            innerAction = createAction(actIte.next());
            if (null != innerAction) {
                actionList.addLast(innerAction);
            }
        }
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Creating EndState successfully")
                    .append("StateInfo is")
                    .append(stateInfo.getId())
                    .toString());
        }
        return state;
    }

    /**
     * Function: creates a Action inside the State machine for the specified Action information.
     *
     * @param actionInfo ActionInfo object
     * @return return Action object
     */
    private InnerAction createAction(ActionInfo actionInfo) {

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Begining to initialize ActionInfo")
                    .append("ActionInfo is")
                    .append(actionInfo.getMethod())
                    .append(actionInfo.getRef())
                    .append(actionInfo.getSrc())
                    .toString());
        }
        // A non-blank ref selects a Spring bean; otherwise a script source is required. For
        // example, ref "payBean" with method "charge" gives a MethodAction, while src "pay.js"
        // with no ref gives a ScriptAction. With neither, the build fails with SCRIPTACTION_ERROR.
        String beanName = actionInfo.getRef();
        Action action = null;
        String methodName = actionInfo.getMethod();
        // A blank method becomes null. For a bean, that means the bean itself must be the Action;
        // for a script, null is passed on to ScriptAction.
        methodName = isNullString(methodName) ? null : methodName.trim();
        if (isNullString(beanName)) {
            String scriptName = actionInfo.getSrc();
            if (isNullString(scriptName)) {
                throw new ParseException(DMCStateMachineErrorCode.SCRIPTACTION_ERROR);
            }
            action = new ScriptAction(scriptName.trim(), methodName);
        } else {
            // The bean name is trimmed before the lookup; a null result stops the build with
            // GETBEAN_ERROR.
            Object actionObj = SpringContextHolder.getBean(beanName.trim());

            if (actionObj == null) {
                throw new ParseException(DMCStateMachineErrorCode.GETBEAN_ERROR);
            }

            // With no method, the bean is cast to Action and must implement it; with a method,
            // MethodAction wraps the bean and the method name.
            action = null == methodName ? (Action) actionObj : new MethodAction(actionObj, methodName);
        }

        InnerAction innerAction = new InnerAction(action);

        // Only the first element present counts, in the order ignore, jump, retry, and THROW
        // applies when none is present. An action configured with both ignore and jump therefore
        // gets IGNORE and no jump target.
        if (null != actionInfo.getIgnore()) {
            innerAction.setHandleType(ActionHandleType.IGNORE);
        } else if (null != actionInfo.getJump()) {
            innerAction.setHandleType(ActionHandleType.JUMP);
            // The jump target is stored as configured, without trimming, and checkJumpTarget later
            // requires it to name a built state.
            innerAction.setJumpTarget(actionInfo.getJump().getTarget());
        } else if (null != actionInfo.getRetry()) {
            innerAction.setHandleType(ActionHandleType.RETRY);
        } else {
            // The default configuration is THROW
            innerAction.setHandletype(ActionHandleType.THROW);
        }

        // Whether to configure the number of retries
        int retryTimes = actionInfo.getRetryTimes();
        // A zero or negative count leaves the InnerAction's own retry count unchanged.
        if (retryTimes > 0) {
            innerAction.setRetryTimes(retryTimes);
        }

        // Do you need to configure Target
        String retryTarget = actionInfo.getTarget();
        // The target is read whatever the handle type is, trimmed, and later checked by
        // checkRetryTarget against the built states.
        if (!isNullString(retryTarget)) {
            innerAction.setRetryTarget(retryTarget.trim());
        }

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] creating ActionInfo successed")
                    .toString());
        }

        return innerAction;
    }

    /**
     * Function: creates a set of Transition objects based on the TransitionInfo object
     *
     * @param transitionInfo TransitionInfo Object
     * @return return Transition arrays
     */
    private Transition[] createTransitions(TransitionInfo transitionInfo) {

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Begining to initialize Transitions")
                    .append("NextState is")
                    .append(transitionInfo.getNextState())
                    .toString());
        }
        // One guard is built per TransitionInfo and shared by every transition made from it.
        Guard guard = createGuard(transitionInfo.getGuard());
        ArrayList<Transition> transitionList = new ArrayList<>();

        // One NoopTransition is made per event, all with the same guard and next state. For
        // example, events "start" and "resume" with next state "running" give two transitions,
        // both to "running". A TransitionInfo with no events gives an empty array.
        for (EventInfo eventInfo : transitionInfo.getEvents()) {
            transitionList.add(new NoopTransition(
                    new EventId(eventInfo.getId()),
                    guard,
                    new StateId(transitionInfo.getNextState())));
        }

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] creating Transitions successed")
                    .toString());
        }
        return transitionList.toArray(new Transition[transitionList.size()]);
    }

    /**
     * Function: creates a conditional judgment object from the configuration condition judgment information
     *
     * @param guardInfo GuardInfo Object
     * @return return Guard Object
     */

    private Guard createGuard(GuardInfo guardInfo) {

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Begining to initialize Guard")
                    .toString());
        }

        Guard guard = null;
        // The checks run in the order condition, expression, script; a missing GuardInfo or one
        // with none of them gives a TrueGuard, so every transition gets a non-null guard.
        if (guardInfo != null) {

            if (null != guardInfo.getCondition()) {

                ConditionInfo condition = guardInfo.getCondition();
                String guardName = condition.getRef();
                // A condition with a blank ref is treated as always true, and any method name on
                // it is ignored.
                if (isNullString(guardName)) {
                    return new TrueGuard();
                }

                String methodName = condition.getMethod();
                Object guardObj = SpringContextHolder.getBean(guardName.trim());
                if (guardObj == null) {
                    throw new ParseException(DMCStateMachineErrorCode.GETBEAN_ERROR);
                }
                // With no method, the bean is cast to Guard and must implement it; otherwise
                // MethodGuard wraps the bean with the method name as given.
                guard = isNullString(methodName) ? (Guard) guardObj : new MethodGuard(guardObj, methodName);
            } else if (null != guardInfo.getExpress()) {
                ExpressInfo expressInfo = guardInfo.getExpress();
                String expression = expressInfo.getExpression();
                // A blank expression means always true; any other expression is passed to
                // ExpressionGuard as written.
                if (isNullString(expression)) {
                    return new TrueGuard();
                }
                guard = new ExpressionGuard(expression);
            } else if (null != guardInfo.getScript()) {

                ScriptInfo scriptInfo = guardInfo.getScript();
                String scriptName = scriptInfo.getSrc();
                if (isNullString(scriptName)) {
                    return new TrueGuard();
                }
                String methodName = scriptInfo.getMethod();
                // The script name is passed as written and the method name is trimmed, with a
                // blank method becoming null.
                guard = new ScriptGuard(scriptName, isNullString(methodName) ? null : methodName.trim());
            } else {
                guard = new TrueGuard();
            }
        } else {
            guard = new TrueGuard();
        }
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] creating guard successfully")
                    .toString());
        }
        return guard;
    }

    /**
     * Function: create an attribute definition object from the attribute configuration information
     *
     * @param attributeInfo attributeInfo Object Attribute information
     * @return return attribute definition object
     */
    private AttributeDefine createAttributeDefine(AttributeInfo attributeInfo) {
        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Beginning to initialize AttributeDefine")
                    .append("AttributeInfo is")
                    .append(attributeInfo.getKey())
                    .append(attributeInfo.getReadableScope())
                    .append(attributeInfo.getType())
                    .append(attributeInfo.getWritableScope())
                    .toString());
        }
        // Fields are copied one to one; the readable and writable scopes stay as pattern strings
        // until checkAttributeCope tests them against the state ids.
        AttributeDefine attributeDefine = new AttributeDefine();
        attributeDefine.setKey(attributeInfo.getKey());

        attributeDefine.setType(attributeInfo.getType());

        attributeDefine.setReadable(attributeInfo.getReadableScope());
        attributeDefine.setWritable(attributeInfo.getWritableScope());
        attributeDefine.setSerializable(attributeInfo.isSerializable());

        if (log.isInfoEnable()) {
            log.info(new StringBuffer()
                    .append("[INITIALIZE] Creating AttributeDefine successfully")
                    .toString());
        }
        return attributeDefine;
    }

    /**
     * Function: Determines whether the string is empty (null or an empty string)
     *
     * @param str The string to judge
     * @return Whether it is an empty string
     */
    private boolean isNullString(String str) {
        // Whitespace counts as empty, so both null and "  " give true.
        return (null == str || str.trim().length() == 0);
    }

    /**
     * Must be called before createStateMachine, which reads this monitor on every build.
     */
    public void setStandardMachineMonitor(
            StateMachineMonitor standardMachineMonitor) {
        this.standardMachineMonitor = standardMachineMonitor;
    }
}
