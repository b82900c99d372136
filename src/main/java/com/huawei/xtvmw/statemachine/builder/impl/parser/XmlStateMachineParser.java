/*
 * Turns an xml-state-machine element into a StateMachineInfo bean definition by reading its
 * attributes and child elements and adding each as a property value. createBeanDefinition walks
 * the top-level children: global transitions, start, action, fork and end states, and attribute
 * definitions. A tree of private create and set helpers builds plain info objects for each nested
 * element: states hold transitions, actions, joinable rules, a start event and forked states, and
 * transitions hold a guard and events. Optional attributes are applied only when non-empty, while
 * id, ref, target, key and type are copied as read; the class declares no fields.
 */
package com.huawei.xtvmw.statemachine.builder.impl.parser;

import com.huawei.xtvmw.commons.util.AbstractBeanDefinitionParser;
import com.huawei.xtvmw.statemachine.builder.ActionInfo;
import com.huawei.xtvmw.statemachine.builder.AttributeInfo;
import com.huawei.xtvmw.statemachine.builder.ConditionInfo;
import com.huawei.xtvmw.statemachine.builder.EventInfo;
import com.huawei.xtvmw.statemachine.builder.ExpressInfo;
import com.huawei.xtvmw.statemachine.builder.ForkedStateInfo;
import com.huawei.xtvmw.statemachine.builder.GuardInfo;
import com.huawei.xtvmw.statemachine.builder.IgnoreInfo;
import com.huawei.xtvmw.statemachine.builder.JoinableRuleInfo;
import com.huawei.xtvmw.statemachine.builder.JumpInfo;
import com.huawei.xtvmw.statemachine.builder.RetryInfo;
import com.huawei.xtvmw.statemachine.builder.ScriptInfo;
import com.huawei.xtvmw.statemachine.builder.StateInfo;
import com.huawei.xtvmw.statemachine.builder.StateMachineInfo;
import com.huawei.xtvmw.statemachine.builder.ThrowInfo;
import com.huawei.xtvmw.statemachine.builder.TransitionInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
 * xml方式的状态机Parser<br/>
 */
public class XmlStateMachineParser extends AbstractBeanDefinitionParser {

    
    /**
     * Every definition this parser produces is for StateMachineInfo, so the property names added
     * in createBeanDefinition have to match its bean properties for Spring to apply them.
     */
    @Override
    public void setBeanClass(AbstractBeanDefinition abstractDefinition) {
        abstractDefinition.setBeanClass(StateMachineInfo.class);
    }

    
    @Override
    public void createBeanDefinition(Element element, AbstractBeanDefinition abstractDefinition) {
        // getAttribute yields an empty string when id is absent, so the id property is always
        // added, possibly empty.
        String id = element.getAttribute("id");

        abstractDefinition.getPropertyValues().addPropertyValue("id", id);

        // Boolean.valueOf treats only a case-insensitive "true" as true, so system-notify="yes"
        // stores false; when the attribute is absent the property is not added and the bean keeps
        // its own default.
        String systemNotify = element.getAttribute("system-notify");
        if (!isEmptyString(systemNotify)) {
            abstractDefinition.getPropertyValues().addPropertyValue("systemNotify", Boolean.valueOf(systemNotify));
        }
        
        // transaction-level is passed as the raw string, without validation here.
        String transactionLevel = element.getAttribute("transaction-level");
        if (!isEmptyString(transactionLevel)) {
            abstractDefinition.getPropertyValues().addPropertyValue("transactionLevel", transactionLevel);
        }

        // getChildElementByTagName returns only the first direct child with that name, so a second
        // global-transitions block is ignored; if the block has no global-transition children the
        // helper returns null and a null globalTransitions value is still added.
        Element globleTransitionsEle = DomUtils.getChildElementByTagName(element, "global-transitions");
        if (globleTransitionsEle != null) {
            abstractDefinition.getPropertyValues().addPropertyValue("globalTransitions",
                    createGlobleTransitions(globleTransitionsEle));
        }

        // The start state goes through the same createState as every other state kind, so it may
        // carry transitions, actions and the rest.
        Element startStateEle = DomUtils.getChildElementByTagName(element, "start-state");

        if (startStateEle != null) {
            abstractDefinition.getPropertyValues().addPropertyValue("startState", createState(startStateEle));
        }

        // getChildElementsByTagName returns direct children only, in document order; each list
        // property is added only when at least one matching element exists.
        List actionStateList = DomUtils.getChildElementsByTagName(element, "action-state");
        if (actionStateList != null && !actionStateList.isEmpty()) {
            abstractDefinition.getPropertyValues().addPropertyValue("actionStates", createStates(actionStateList));
        }

        // Fork states use the same createStates path; what separates them is only the property
        // they are stored in.
        List forkStateList = DomUtils.getChildElementsByTagName(element, "fork-state");
        if (forkStateList != null && !forkStateList.isEmpty()) {
            abstractDefinition.getPropertyValues().addPropertyValue("forkStates", createStates(forkStateList));
        }

        List endStateList = DomUtils.getChildElementsByTagName(element, "end-state");

        if (endStateList != null && !endStateList.isEmpty()) {
            abstractDefinition.getPropertyValues().addPropertyValue("endStates", createStates(endStateList));
        }

        // Only the first attribute-define element is read, and its attribute children become the
        // attributeDefines list.
        Element attributeDefineEle = DomUtils.getChildElementByTagName(element, "attribute-define");

        if (attributeDefineEle != null) {
            abstractDefinition.getPropertyValues().addPropertyValue("attributeDefines",
                    createAttributeDefines(attributeDefineEle));
        }

    }

    /**
     * Shares createTransitionList with per-state transitions; only the child tag differs,
     * global-transition versus transition.
     */
    private List<TransitionInfo> createGlobleTransitions(Element globleTransitionsEle) {
        List globleTransitionList = DomUtils.getChildElementsByTagName(globleTransitionsEle, "global-transition");

        return createTransitionList(globleTransitionList);
    }

    private List<TransitionInfo> createTransitions(Element transitionsEle) {
        List transitionList = DomUtils.getChildElementsByTagName(transitionsEle, "transition");

        return createTransitionList(transitionList);
    }

    /**
     * Returns null, not an empty list, when there are no matching children, and callers set that
     * null as-is; createEvents, createStates, createActions and the other list builders return
     * empty lists instead.
     */
    private List<TransitionInfo> createTransitionList(List transitionList) {
        if (transitionList != null && !transitionList.isEmpty()) {
            Element transitionEle = null;
            List<TransitionInfo> transitions = new ArrayList<TransitionInfo>();
            for (int j = 0; j < transitionList.size(); j++) {
                transitionEle = (Element)transitionList.get(j);
                if (transitionEle != null) {
                    transitions.add(createTransition(transitionEle));
                }
            }
            return transitions;
        }
        return null;

    }

    /**
     * current-state and next-state are set only when non-empty, otherwise the TransitionInfo
     * defaults stay. Only the first guard child is read, while every event child is collected;
     * with no event children, events is left unset rather than set to an empty list.
     */
    private TransitionInfo createTransition(Element transitionEle) {
        TransitionInfo transition = new TransitionInfo();

        String currentState = transitionEle.getAttribute("current-state");
        if (!isEmptyString(currentState)) {
            transition.setCurrentState(currentState);
        }

        String nextState = transitionEle.getAttribute("next-state");
        if (!isEmptyString(nextState)) {
            transition.setNextState(nextState);
        }

        Element guardEle = DomUtils.getChildElementByTagName(transitionEle, "guard");
        if (guardEle != null) {
            transition.setGuard(createGuard(guardEle));
        }

        List eventList = DomUtils.getChildElementsByTagName(transitionEle, "event");
        if (eventList != null && !eventList.isEmpty()) {
            transition.setEvents(createEvents(eventList));
        }

        return transition;
    }

    /**
     * Called only with a non-empty list; each element becomes one EventInfo in document order.
     */
    private List<EventInfo> createEvents(List eventList) {
        List<EventInfo> events = new ArrayList<EventInfo>();
        Element eventEle = null;
        for (int i = 0; i < eventList.size(); i++) {
            eventEle = (Element)eventList.get(i);
            if (eventEle != null) {
                events.add(createEvent(eventEle));
            }
        }
        return events;
    }

    /**
     * Also used for start-event elements; only the id attribute is read, and an absent id becomes
     * the empty string.
     */
    private EventInfo createEvent(Element eventEle) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setId(eventEle.getAttribute("id"));

        return eventInfo;
    }

    /**
     * A guard may hold a condition, an express and a script at the same time; each comes from its
     * first matching child and is set independently, and a guard with none of them is still
     * returned as an empty GuardInfo.
     */
    private GuardInfo createGuard(Element guardEle) {
        GuardInfo guard = new GuardInfo();
        Element conditionEle = DomUtils.getChildElementByTagName(guardEle, "condition");
        if (conditionEle != null) {
            ConditionInfo condition = new ConditionInfo();
            // ref is copied without a check, while method is set only when present.
            condition.setRef(conditionEle.getAttribute("ref"));

            String method = conditionEle.getAttribute("method");
            if (!isEmptyString(method)) {
                condition.setMethod(method);
            }
            guard.setCondition(condition);
        }

        Element expressEle = DomUtils.getChildElementByTagName(guardEle, "express");
        if (expressEle != null) {
            ExpressInfo express = new ExpressInfo();
            express.setExpression(expressEle.getAttribute("expression"));
            guard.setExpress(express);
        }

        Element scriptEle = DomUtils.getChildElementByTagName(guardEle, "script");
        if (scriptEle != null) {
            ScriptInfo script = new ScriptInfo();
            script.setSrc(scriptEle.getAttribute("src"));
            String method = scriptEle.getAttribute("method");
            if (!isEmptyString(method)) {
                script.setMethod(method);
            }
            guard.setScript(script);
        }

        return guard;
    }

    /**
     * Converts each state element in order, so the resulting list keeps document order; duplicate
     * ids are not detected here.
     */
    private List<StateInfo> createStates(List stateList) {
        List<StateInfo> states = new ArrayList<StateInfo>();
        Element stateEle = null;
        for (int i = 0; i < stateList.size(); i++) {
            stateEle = (Element)stateList.get(i);
            if (stateEle != null) {
                states.add(createState(stateEle));
            }
        }
        return states;
    }

    /**
     * Example: timeout="3000" sets a timeout of 3000L, while timeout="3s" makes Long.parseLong
     * throw NumberFormatException, which propagates out of createBeanDefinition. Each helper below
     * reads a different child element and does nothing when it is absent.
     */
    private StateInfo createState(Element stateEle) {
        StateInfo state = new StateInfo();

        state.setId(stateEle.getAttribute("id"));

        String timeout = stateEle.getAttribute("timeout");
        if (!isEmptyString(timeout)) {
            state.setTimeout(Long.parseLong(timeout));
        }

        setTransitions(stateEle, state);

        setEntryActions(stateEle, state);

        setDoAction(stateEle, state);

        setExitActions(stateEle, state);

        setJoinableRules(stateEle, state);

        setStartEvent(stateEle, state);

        setForkedStates(stateEle, state);

        return state;
    }

    /**
     * Collects the exit-action children of the first exit-actions element; an empty exit-actions
     * element sets an empty list rather than leaving the field unset.
     */
    private void setExitActions(Element stateEle, StateInfo state) {
        Element exitActionsEle = DomUtils.getChildElementByTagName(stateEle, "exit-actions");
        if (exitActionsEle != null) {
            state.setExitActions(createActions(exitActionsEle, "exit-action"));
        }
    }

    /**
     * Unlike entry and exit actions, the do-action is a single element built directly by
     * createAction, not a list.
     */
    private void setDoAction(Element stateEle, StateInfo state) {
        Element doActionEle = DomUtils.getChildElementByTagName(stateEle, "do-action");
        if (doActionEle != null) {
            state.setDoAction(createAction(doActionEle));
        }
    }

    private void setEntryActions(Element stateEle, StateInfo state) {
        Element entryActionsEle = DomUtils.getChildElementByTagName(stateEle, "entry-actions");
        if (entryActionsEle != null) {
            state.setEntryActions(createActions(entryActionsEle, "entry-action"));
        }
    }

    /**
     * A transitions element without transition children sets transitions to null, because
     * createTransitionList returns null in that case.
     */
    private void setTransitions(Element stateEle, StateInfo state) {
        Element transitionsEle = DomUtils.getChildElementByTagName(stateEle, "transitions");
        if (transitionsEle != null) {
            state.setTransitions(createTransitions(transitionsEle));
        }
    }

    /**
     * Each joinable-rule contributes only its target attribute.
     */
    private void setJoinableRules(Element stateEle, StateInfo state) {
        Element joinableRulesEle = DomUtils.getChildElementByTagName(stateEle, "joinable-rules");
        if (joinableRulesEle != null) {
            state.setJoinableRules(createJoinableRules(joinableRulesEle));
        }
    }

    /**
     * The start event is parsed by createEvent, so it carries only an id.
     */
    private void setStartEvent(Element stateEle, StateInfo state) {
        Element startEventEle = DomUtils.getChildElementByTagName(stateEle, "start-event");

        if (startEventEle != null) {
            state.setStartEvent(createEvent(startEventEle));
        }
    }

    /**
     * Forked states are kept as references by their ref attribute, collected in document order;
     * they are not parsed into nested StateInfo objects here.
     */
    private void setForkedStates(Element stateEle, StateInfo state) {
        Element forkedStatesEle = DomUtils.getChildElementByTagName(stateEle, "forked-states");
        if (forkedStatesEle != null) {
            state.setForkedStates(createForkedStates(forkedStatesEle));
        }
    }

    /**
     * actionType names the child tag to collect, entry-action or exit-action in the current
     * callers; children with other names under the same parent are skipped.
     */
    private List<ActionInfo> createActions(Element actionsEle, String actionType) {
        List actionList = DomUtils.getChildElementsByTagName(actionsEle, actionType);
        Element actionEle = null;
        List<ActionInfo> actions = new ArrayList<ActionInfo>();
        for (int j = 0; j < actionList.size(); j++) {
            actionEle = (Element)actionList.get(j);
            if (actionEle != null) {
                actions.add(createAction(actionEle));
            }
        }
        return actions;

    }

    /**
     * Shared by do-action, entry-action and exit-action elements. ref is always copied; method,
     * retryTimes, target and src are set only when non-empty. retryTimes goes through
     * Integer.valueOf, so retryTimes="3" sets 3, while "three" throws NumberFormatException.
     */
    private ActionInfo createAction(Element actionEle) {
        ActionInfo action = new ActionInfo();

        action.setRef(actionEle.getAttribute("ref"));

        String method = actionEle.getAttribute("method");
        if (!isEmptyString(method)) {
            action.setMethod(method);
        }

        String retryTimes = actionEle.getAttribute("retryTimes");
        
        if (!isEmptyString(retryTimes)) {
            action.setRetryTimes(Integer.valueOf(retryTimes));
        }
        
        String target = actionEle.getAttribute("target");
        if (!isEmptyString(target)) {
            action.setTarget(target);
        }

        String src = actionEle.getAttribute("src");
        if (!isEmptyString(src)) {

            action.setSrc(src);
        }

        // ignore, throw and retry are marker children: only their presence is recorded, as new
        // empty info objects, and none of their attributes are read. One action can carry several
        // markers at once.
        Element ignoreEle = DomUtils.getChildElementByTagName(actionEle, "ignore");
        if (ignoreEle != null) {
            action.setIgnore(new IgnoreInfo());
        }
        
        Element throwEle = DomUtils.getChildElementByTagName(actionEle, "throw");
        if (throwEle != null) {
            action.setThrow(new ThrowInfo());
        }

        Element retryEle = DomUtils.getChildElementByTagName(actionEle, "retry");
        if (retryEle != null) {
            action.setRetry(new RetryInfo());
        }

        // jump is the only child here that carries data, its target attribute.
        Element jumpEle = DomUtils.getChildElementByTagName(actionEle, "jump");
        if (jumpEle != null) {
            action.setJump(createJump(jumpEle));
        }

        return action;
    }

    private List<JoinableRuleInfo> createJoinableRules(Element joinableRulesEle) {
        List joinableRuleList = DomUtils.getChildElementsByTagName(joinableRulesEle, "joinable-rule");
        Element joinableRuleEle = null;
        List<JoinableRuleInfo> joinableRules = new ArrayList<JoinableRuleInfo>();
        for (int j = 0; j < joinableRuleList.size(); j++) {
            joinableRuleEle = (Element)joinableRuleList.get(j);
            if (joinableRuleEle != null) {
                joinableRules.add(createJoinableRule(joinableRuleEle));
            }
        }
        return joinableRules;
    }

    private JoinableRuleInfo createJoinableRule(Element joinableRuleEle) {
        JoinableRuleInfo joinableRule = new JoinableRuleInfo();
        joinableRule.setTarget(joinableRuleEle.getAttribute("target"));

        return joinableRule;
    }

    private List<ForkedStateInfo> createForkedStates(Element forkedStatesEle) {
        List forkedStateList = DomUtils.getChildElementsByTagName(forkedStatesEle, "forked-state");
        Element forkedStateEle = null;
        List<ForkedStateInfo> forkedStates = new ArrayList<ForkedStateInfo>();
        for (int j = 0; j < forkedStateList.size(); j++) {
            forkedStateEle = (Element)forkedStateList.get(j);
            if (forkedStateEle != null) {
                forkedStates.add(createForkedState(forkedStateEle));
            }
        }
        return forkedStates;
    }

    private ForkedStateInfo createForkedState(Element forkedStateEle) {
        ForkedStateInfo forkedStateInfo = new ForkedStateInfo();
        forkedStateInfo.setRef(forkedStateEle.getAttribute("ref"));

        return forkedStateInfo;
    }

    /**
     * Collects the attribute children in order; an attribute-define element with no attribute
     * children yields an empty list.
     */
    private List<AttributeInfo> createAttributeDefines(Element attributeDefineEle) {
        List attributeDefineList = DomUtils.getChildElementsByTagName(attributeDefineEle, "attribute");

        List<AttributeInfo> attributes = new ArrayList<AttributeInfo>();
        Element attributeEle = null;
        for (int i = 0; i < attributeDefineList.size(); i++) {
            attributeEle = (Element)attributeDefineList.get(i);
            if (attributeEle != null) {
                attributes.add(createAttribute(attributeEle));
            }
        }

        return attributes;
    }

    /**
     * key and type are copied as read. serializable uses Boolean.parseBoolean, so "TRUE" gives
     * true and any other non-empty text gives false; an absent value leaves the AttributeInfo
     * default.
     */
    private AttributeInfo createAttribute(Element attributeEle) {
        AttributeInfo attribute = new AttributeInfo();
        attribute.setKey(attributeEle.getAttribute("key"));
        attribute.setType(attributeEle.getAttribute("type"));

        String serializable = attributeEle.getAttribute("serializable");
        if (!isEmptyString(serializable)) {
            attribute.setSerializable(Boolean.parseBoolean(serializable));
        }

        // Scope values are stored as raw strings with no check against allowed values.
        String writableScope = attributeEle.getAttribute("writable-scope");
        if (!isEmptyString(writableScope)) {
            attribute.setWritableScope(writableScope);
        }

        String readableScope = attributeEle.getAttribute("readable-scope");
        if (!isEmptyString(readableScope)) {
            attribute.setReadableScope(readableScope);
        }

        return attribute;
    }

    /**
     * The target is copied as read, so an absent target becomes the empty string.
     */
    private JumpInfo createJump(Element jumpEle) {
        JumpInfo jump = new JumpInfo();
        jump.setTarget(jumpEle.getAttribute("target"));
        return jump;
    }
    
    /**
     * Treats null and the empty string alike; a whitespace-only value such as " " counts as
     * non-empty and is applied.
     */
    private boolean isEmptyString(String strObj) {
        if (strObj == null || "".equals(strObj)) {
            return true;
        }
        else {
            return false;
        }
    }
}
