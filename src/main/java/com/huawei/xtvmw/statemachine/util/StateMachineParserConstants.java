package com.huawei.xtvmw.statemachine.util;

/**
 * state machine parser constants
 */
public class StateMachineParserConstants {

    /**
     * Id
     */
    public static final String ID_ATTRIBUTE = "id";

    /**
     * condition id
     */
    public static final String CONDITION_ELEMENT = "condition";

    /**
     * ref attribute
     */
    public static final String REF_ATTRIBUTE = "ref";

    /**
     * type
     */
    public static final String TYPE_ATTRIBUTE = "type";

    /**
     * xml statemachine id
     */
    public static final String XML_STATE_MACHINE_ELEMENT = "xml-state-machine";

    /**
     * system notification
     */
    public static final String SYSTEM_NOTIFY_ATTRIBUTE = "system-notify";

    /**
     * transaction level
     */
    public static final String TRANSACTION_LEVEL_ATTRIBUTE = "transaction-level";

    /**
     * globle transition id
     */
    public static final String GLOBLE_TRANSITIONS_ELEMENT = "global-transitions";

    /**
     * globle transition id
     */
    public static final String GLOBLE_TRANSITION_ELEMENT = "global-transition";

    /**
     * transition id
     */
    public static final String TRANSITIONS_ELEMENT = "transitions";

    /**
     * transition id
     */
    public static final String TRANSITION_ELEMENT = "transition";

    /**
     * current state
     */
    public static final String CURRENT_STATE_ATTRIBUTE = "current-state";

    /**
     * next state
     */
    public static final String NEXT_STATE_ATTRIBUTE = "next-state";

    /**
     * guard id
     */
    public static final String GUARD_ELEMENT = "guard";

    /**
     * event id
     */
    public static final String EVENT_ELEMENT = "event";

    /**
     * method id
     */
    public static final String METHOD_ATTRIBUTE = "method";

    /**
     * express id
     */
    public static final String EXPRESS_ELEMENT = "express";

    /**
     * expression attribute
     */
    public static final String EXPRESSION_ATTRIBUTE = "expression";

    /**
     * script attribute
     */
    public static final String SCRIPT_ELEMENT = "script";

    /**
     * src attribute
     */
    public static final String SRC_ATTRIBUTE = "src";

    /**
     * start state id
     */
    public static final String START_STATE_ELEMENT = "start-state";

    /**
     * action state
     */
    public static final String ACTION_STATE_ELEMENT = "action-state";

    /**
     * fork state
     */
    public static final String FORK_STATE_ELEMENT = "fork-state";

    /**
     * end state
     */
    public static final String END_STATE_ELEMENT = "end-state";

    /**
     * timeout
     */
    public static final String TIMEOUT_ATTRIBUTE = "timeout";

    /**
     * entry actions
     */
    public static final String ENTRY_ACTIONS_ELEMENT = "entry-actions";

    /**
     * entry action
     */
    public static final String ENTRY_ACTION_ELEMENT = "entry-action";

    /**
     * do action
     */
    public static final String DO_ACTION_ELEMENT = "do-action";

    /**
     * exit actions
     */
    public static final String EXIT_ACTIONS_ELEMENT = "exit-actions";

    /**
     * exit action
     */
    public static final String EXIT_ACTION_ELEMENT = "exit-action";

    /**
     * retry times
     */
    public static final String RETRY_TIMES_ATTRIBUTE = "retryTimes";

    /**
     * target
     */
    public static final String TARGET_ATTRIBUTE = "target";

    /**
     * ignore
     */
    public static final String IGNORE_ELEMENT = "ignore";

    /**
     * throw
     */
    public static final String THROW_ELEMENT = "throw";

    /**
     * retry
     */
    public static final String RETRY_ELEMENT = "retry";

    /**
     * jump
     */
    public static final String JUMP_ELEMENT = "jump";

    /**
     * joinable rules
     */
    public static final String JOINABLE_RULES_ELEMENT = "joinable-rules";

    /**
     * joinable rule
     */
    public static final String JOINABLE_RULE_ELEMENT = "joinable-rule";

    /**
     * start event
     */
    public static final String START_EVENT_ELEMENT = "start-event";

    /**
     * forked states
     */
    public static final String FORKED_STATES_ELEMENT = "forked-states";

    /**
     * forked state
     */
    public static final String FORKED_STATE_ELEMENT = "forked-state";

    /**
     * attributes define
     */
    public static final String ATTRIBUTE_DEFINE_ELEMENT = "attribute-define";

    /**
     * attribute
     */
    public static final String ATTRIBUTE_ELEMENT = "attribute";

    /**
     * key
     */
    public static final String KEY_ATTRIBUTE = "key";

    /**
     * serializable
     */
    public static final String SERIALIZABLE_ATTRIBUTE = "serializable";

    /**
     * writable scope
     */
    public static final String WRITABLE_SCOPE_ATTRIBUTE = "writable-scope";

    /**
     * readable scope
     */
    public static final String READABLE_SCOPE_ATTRIBUTE = "readable-scope";

    /**
     * annotated statemachine
     */
    public static final String ANNO_STATE_MACHINE_ELEMENT = "anno-state-machine";

    /**
     * class attribute
     */
    public static final String CLASS_ATTRIBUTE = "class";

}
