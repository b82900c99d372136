/*
 * Serves as the base for context wrappers that give one state machine step its own view of a
 * shared context. beginTransaction chooses the subclass from the current state machine's
 * transaction level and then sets the local state. Most methods delegate straight to the wrapped
 * context, while attribute handling is left to the subclasses. Each wrapper holds its own
 * conversation, which is a transactional conversation when the machine has a transaction level,
 * and update passes changes on to it.
 */
package com.huawei.xtvmw.statemachine.context.transaction;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Conversation;
import com.huawei.xtvmw.statemachine.StateContextId;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.conversation.ConversationId;
import com.huawei.xtvmw.statemachine.conversation.transaction.TransactionalConversation;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;
import com.huawei.xtvmw.statemachine.engine.AttributeAccesser;
import com.huawei.xtvmw.statemachine.engine.TransactionLevel;
import com.huawei.xtvmw.statemachine.state.AbstractState;
import com.huawei.xtvmw.statemachine.util.LocalOperator;

import java.util.Iterator;
import java.util.List;

import org.springframework.util.Assert;

/**
 * 事务型上下文抽象基类。
 * 
 */
public abstract class TransactionalStateContext extends AbstractStateContext {
    /**
     * 日志打印类实例化。
     */
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(TransactionalStateContext.class);

    /**
     * The shared context that every delegating method forwards to.
     */
    private final AbstractStateContext stateContext;

    /**
     * Set after construction by beginTransaction and passed to the attribute accessor by the
     * subclasses.
     */
    private AbstractState localState = null;

    /**
     * Returned by getConversation in place of the wrapped context's conversation.
     */
    private AbstractConversation localConversation = null;

    /**
     * Requires the wrapped context to have a current state whose state machine is set, because the
     * transaction level is read from it. A null conversation leaves localConversation null.
     */
    TransactionalStateContext(AbstractStateContext stateContext,
            AbstractConversation conversation) {
        if (conversation != null) {
            TransactionLevel level = stateContext.getCurrentState()
                    .getStateMachine().getTransactionLevel();
            if (level != null) {
                // With a level set, changes go through a transactional conversation started at
                // that level; otherwise the given conversation is used as is.
                localConversation = TransactionalConversation
                        .beginTransaction(conversation, level);
            } else {
                localConversation = conversation;
            }
        }
        this.stateContext = stateContext;
    }

    /**
     * 获取AttributeAccesser。
     * 
     * @return AttributeAccesser实体
     */
    public AttributeAccesser getAccesser() {
        // Fails an assertion if there is no current state or no state machine, instead of
        // returning null.
        AbstractState state = stateContext.getCurrentState();
        Assert.notNull(state);
        AbstractStateMachine sm = state.getStateMachine();
        Assert.notNull(sm);
        return sm.getAttributeAccesser();
    }

    /**
     * The methods below up to getAttributeNames forward unchanged to the wrapped context.
     */
    @Override
    public AbstractConversation activeConversation(StateContextId contextId) {
        return stateContext.activeConversation(contextId);
    }

    @Override
    public AbstractConversation createCoversation(StateContextId contextId) {
        return stateContext.createCoversation(contextId);
    }

    @Override
    public AbstractConversation createCoversation() {
        return stateContext.createCoversation();
    }

    @Override
    public AbstractConversation getConversation(ConversationId conversationId) {
        return stateContext.getConversation(conversationId);
    }

    @Override
    public AbstractConversation getConversation(StateContextId contextId) {
        return stateContext.getConversation(contextId);
    }

    @Override
    public boolean isStarted() {
        return stateContext.isStarted();
    }

    @Override
    public boolean isStateLocked() {
        return stateContext.isStateLocked();
    }

    @Override
    public void lock() {
        stateContext.lock();
    }

    @Override
    public void lockState() {
        stateContext.lockState();
    }

    @Override
    public void removeAllConversation() {
        stateContext.removeAllConversation();
    }

    @Override
    public void removeConversation(StateContextId contextId) {
        stateContext.removeConversation(contextId);
    }

    @Override
    public void removeConversation(ConversationId conversationId) {
        stateContext.removeConversation(conversationId);
    }

    @Override
    public void setCurrentState(AbstractState state) {
        stateContext.setCurrentState(state);
    }

    @Override
    public void start() {
        stateContext.start();
    }

    @Override
    public Conversation suspendConversation(StateContextId contextId) {
        return stateContext.suspendConversation(contextId);
    }

    @Override
    public void unlock() {
        stateContext.unlock();
    }

    @Override
    public void unlockState() {
        stateContext.unlockState();
    }

    @Override
    public void active() {
        stateContext.active();
    }

    @Override
    public void deActive() {
        stateContext.deActive();
    }

    @Override
    public AbstractState getCurrentState() {
        return stateContext.getCurrentState();
    }

    @Override
    public StateContextId getStateContextId() {
        return stateContext.getStateContextId();
    }

    @Override
    public boolean isAlive() {
        return stateContext.isAlive();
    }

    @Override
    public Iterator<String> getAttributeNames() {
        return stateContext.getAttributeNames();
    }

    /**
     * 启动事务型处理。
     * 
     * @param stateContext
     *            state context
     * @param localState
     *            局部状态
     * @param conversation
     *            会话
     */
    public static TransactionalStateContext beginTransaction(
            AbstractStateContext stateContext, AbstractState localState,
            AbstractConversation conversation) {
        if (log.isDebugEnable()) {
            log.debug("Enter fun beginTransaction");
        }
        TransactionalStateContext context = null;
        // The level is read from the wrapped context's current state machine, so that state must
        // already be set.
        TransactionLevel level = stateContext.getCurrentState()
                .getStateMachine().getTransactionLevel();

        // NONE, READOFF and MIX map to their own classes. Every other level falls to the write-off
        // wrapper.
        switch (level) {
        case NONE:
            context = new NoneLevelStateContext(stateContext, conversation);
            break;
        case READOFF:
            context = new ReadOffLevelStateContext(stateContext, conversation);
            break;
        case MIX:
            context = new MixLevelStateContext(stateContext, conversation);
            break;
        default:
            context = new WriteOffLevelStateContext(stateContext, conversation);
            break;
        }

        // The local state is set only after the constructor returns, so subclass constructors must
        // not use it.
        context.setLocalState(localState);

        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("StateContext is:")
                    .append(stateContext.getStateContextId().getIdStr())
                    .append(" Transaction Level is:").append(level.toString())
                    .append(" And local State is:")
                    .append(localState.getStateId().getIdStr())
                    .append("Exit fun beginTransaction").toString());
        }
        return context;
    }

    @Override
    public boolean isActive() {
        return stateContext.isActive();
    }

    @Override
    public List<StateId> getExtendStates() {
        return stateContext.getExtendStates();
    }

    /**
     * 获取局部变量的状态。
     * 
     * @return local state
     */
    public AbstractState getLocalState() {
        return localState;
    }

    /**
     * 设置局部状态。
     * 
     * @param state
     *            局部状态
     */
    protected void setLocalState(AbstractState state) {
        localState = state;
    }

    @Override
    public AbstractConversation getConversation() {
        return localConversation;
    }

    /**
     * 更新会话。
     */
    public void update() {
        // Pushes changes through the local conversation, not the wrapped context's.
        localConversation.update();
    }

    @Override
    public String toString() {
        // Appends the current machine's transaction level to the wrapped context's text.
        StringBuffer strBuffer = new StringBuffer(stateContext.toString())
                .append(" Transaction level is:").append(
                        stateContext.getCurrentState().getStateMachine()
                                .getTransactionLevel());
        return strBuffer.toString();
    }

    @Override
    public void clearLocal(LocalOperator localOperator) {
        // The local attribute methods also delegate, and they pass the caller's LocalOperator
        // through so that operations can be registered with it.
        stateContext.clearLocal(localOperator);
    }

    @Override
    public Iterator<String> getLocalAttributeNames() {
        return stateContext.getLocalAttributeNames();
    }

    @Override
    public Object getLocalAttribute(String name) {
        return stateContext.getLocalAttribute(name);
    }

    @Override
    public Object removeLocalAttribute(String key, LocalOperator localOperator) {
        return stateContext.removeLocalAttribute(key, localOperator);
    }

    @Override
    public void setLocalAttribute(String key, Object value, LocalOperator oper) {
        stateContext.setLocalAttribute(key, value, oper);
    }

    @Override
    public StateMachineId getStateMachineId() {
        return stateContext.getStateMachineId();
    }

    @Override
    public void setStateMachineId(StateMachineId stateMachineId) {
        stateContext.setStateMachineId(stateMachineId);
    }

    /**
     * 获取StateContext。
     * 
     * @return the stateContext
     */
    public AbstractStateContext getStateContext() {
        // Subclasses lock on this object and write committed changes to it.
        return stateContext;
    }

}
