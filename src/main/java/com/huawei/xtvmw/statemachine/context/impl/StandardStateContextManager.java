/*
 * Keeps one state context per external identifier and registers each new one in the base manager's
 * id map, so the same context can later be found by key or by id. A lookup reuses the context
 * already stored under the key. A miss creates a new context, stores it under the key and
 * registers it by id in that order. Child contexts use a key built from the parent context id and
 * the state machine id joined by a dot. Removal by key or by id clears both maps. The lookup and
 * removal methods are synchronized on the manager.
 */
package com.huawei.xtvmw.statemachine.context.impl;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.StateContextId;
import com.huawei.xtvmw.statemachine.StateMachine;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.context.AbstractStateContextManager;

import java.util.HashMap;
import java.util.Map;

public class StandardStateContextManager extends AbstractStateContextManager{
    /**
     * Maps each external key to its context; every entry here is also registered by id in the base
     * manager's map.
     */
    private final Map<String, AbstractStateContext> externalMap = new HashMap<String, AbstractStateContext>();

    /** 日志实例. */
    private static XtvLogger log = XtvLoggerFactory.getLogger(StandardStateContextManager.class);

    /**
     * 获取StateContext。
     * 
     * @param externalId
     *            外部标识
     * @return StateContext实体
     */
    @Override
    public synchronized AbstractStateContext getStateContext(String externalId) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun [getStateContext]").append(
                    "The ExternalId is:").append(externalId).toString());
        }

        // A repeat call with the same key returns the stored instance instead of building a new
        // one.
        if (externalMap.containsKey(externalId)) {
            if (log.isDebugEnable()) {
                log.debug("Exit fun getStateContext");
            }
            return externalMap.get(externalId);
        }

        // New contexts go into both maps so that removal by key and removal by id can each find
        // them.
        AbstractStateContext stateContext = newStateContext();
        externalMap.put(externalId, stateContext);
        super.getStateContextMap().put(stateContext.getStateContextId(),
                stateContext);
        if (log.isDebugEnable()) {
            StringBuffer strBuffer = new StringBuffer(
                    "ExternalMap not containes StateContext whitch key is:");
            strBuffer.append(externalId)
                    .append(" Create New StateContext and id is:")
                    .append(stateContext.getStateContextId().getIdStr())
                    .append(" Exit fun getStateContext");
            log.debug(strBuffer.toString());
        }
        return stateContext;
    }

    /**
     * 获取StateContext。
     * 
     * @param parent
     *            父StateContext
     * @param stateMachine
     *            状态机
     * @return StateContext实体
     */
    @Override
    public synchronized AbstractStateContext getStateContext(StateContext parent,
            StateMachine stateMachine) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun [getStateContext]")
                    .toString());
        }
        // The key joins the two ids with a dot: parent id "ctx1" and machine id "sm2" give
        // "ctx1.sm2". The same pair always maps to the same child context.
        String externalId = parent.getStateContextId().getIdStr()
        + "." + stateMachine.getStateMachineId().getIdStr();
        if (externalMap.containsKey(externalId)) {
            if (log.isDebugEnable()) {
                log.debug("Exit fun getStateContext");
            }
            return externalMap.get(externalId);
        }

        // Unlike the key-only overload, the new context is built from the parent.
        AbstractStateContext stateContext = newStateContext(parent);
        externalMap.put(externalId, stateContext);
        super.getStateContextMap().put(stateContext.getStateContextId(),
                stateContext);
        if (log.isDebugEnable()) {
            StringBuffer strBuffer = new StringBuffer(
                    "ExternalMap not containes StateContext whitch key is:");
            strBuffer.append(externalId)
                    .append(" Create New StateContext and id is:")
                    .append(stateContext.getStateContextId().getIdStr())
                    .append(" Exit fun getStateContext");
            log.debug(strBuffer.toString());
        }
        return stateContext;
    }

    /**
     * 删除StateContext。
     * 
     * @param externalId
     *            外部标识
     * @return 返回移除后的StateContext
     */
    @Override
    public synchronized AbstractStateContext removeStateContext(String externalId) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun removeStateContext").append(
                    "The ExternalId is:").append(externalId).toString());
        }
        AbstractStateContext stateContext = null;
        // A key that is not present makes the method return null and leaves both maps unchanged.
        if (externalMap.containsKey(externalId)) {
            synchronized (externalMap) {
                stateContext = externalMap.remove(externalId);
                // The id map entry is dropped as well, so the base manager no longer resolves this
                // context.
                super.getStateContextMap().remove(
                        stateContext.getStateContextId());
            }
        }
        if (log.isDebugEnable()) {
            log.debug("Exit fun removeStateContext");
        }
        return stateContext;
    }

    /**
     * 删除StateContext。
     * 
     * @param parent
     *            父StateContext
     * @param stateMachine
     *            状态机
     * @return 返回移除后的StateContext
     */
    @Override
    public AbstractStateContext removeStateContext(StateContext parent,
            StateMachine stateMachine) {
        // Builds the same dotted key as the parent overload of getStateContext, so it removes
        // exactly the context that overload created. Locking comes from the synchronized string
        // overload.
        String externalId = parent.getStateContextId().getIdStr()
                + "." + stateMachine.getStateMachineId().getIdStr();
        return removeStateContext(externalId);
    }

    /**
     * 删除StateContext。
     * 
     * @param stateContextId
     *            StateContext Id
     * @return 返回移除后的StateContext
     */
    @Override
    public synchronized AbstractStateContext removeStateContext(
            StateContextId stateContextId) {
        if (log.isInfoEnable()) {
            log.info(new StringBuffer().append("[Remove]")
                    .append("StateContext which it's id is")
                    .append(stateContextId).toString());
        }
        // The scan is linear, and it stops at the first context whose id matches.
        for (Map.Entry<String, AbstractStateContext> entry : externalMap
                .entrySet()) {
            String key = entry.getKey();
            AbstractStateContext context = entry.getValue();
            if (context.getStateContextId().equals(stateContextId)) {
                externalMap.remove(key);
                // Breaking right after the removal means the iterator is never advanced over the
                // changed map.
                break;
            }
        }
        // The base manager removes the id entry and supplies the returned context.
        return super.removeStateContext(stateContextId);
    }

}
