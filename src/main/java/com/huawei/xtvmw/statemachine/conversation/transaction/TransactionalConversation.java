/*
 * Base for transaction-level views over an AbstractConversation. Ids, locking, active state and
 * the ExecutionResult are delegated to the wrapped conversation, while subclasses decide how
 * attribute changes reach it. beginTransaction is the factory that picks the subclass from a
 * TransactionLevel.
 */
package com.huawei.xtvmw.statemachine.conversation.transaction;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.ExecutionResult;
import com.huawei.xtvmw.statemachine.StateContextId;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.conversation.ConversationId;
import com.huawei.xtvmw.statemachine.engine.TransactionLevel;

public abstract class TransactionalConversation extends AbstractConversation {

    private static XtvLogger log = XtvLoggerFactory.getLogger(TransactionalConversation.class);

    private final AbstractConversation conversation;

    /**
     * Package-private, so subclasses must be declared in this package.
     */
    TransactionalConversation(AbstractConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Same result as getStateContextId(); both read the wrapped conversation's owner id.
     */
    public StateContextId getContextId() {
        return conversation.getStateContextId();
    }

    public void lock() {
        conversation.lock();
    }

    public void unlock() {
        conversation.unlock();
    }

    public void active() {
        conversation.active();
    }

    public void deActive() {
        conversation.deActive();
    }

    public ConversationId getConversationId() {
        return conversation.getConversationId();
    }

    public StateContextId getStateContextId() {
        return conversation.getStateContextId();
    }

    public static TransactionalConversation beginTransaction(
            AbstractConversation conversation,
            TransactionLevel level) {
        if (log.isDebugEnable()) {
            log.debug("Enter fun beginTransaction");
            // The conversation id is read only when both arguments are non-null, so the logging
            // itself does not fail on null input.
            if (conversation != null && level != null) {
                log.debug("Transactional conversation is:" + conversation.getConversationId().getIdStr() +
                                " Transaction Level is:" + level.toString());
            }
        }
        TransactionalConversation trConversation = null;
        // A null level returns null. NONE gives a pass-through NoneLevelConversation, and every
        // other level gives a staging DefaultLevelConversation. The conversation argument is not
        // checked here.
        if (null != level) {
            trConversation = (level == TransactionLevel.NONE) ? new NoneLevelConversation(
                    conversation) : new DefaultLevelConversation(conversation);
        }
        if (log.isDebugEnable())
            log.debug("Exit fun beginTransaction");
        return trConversation;
    }

    public boolean isActive() {
        return conversation.isActive();
    }

    public ExecutionResult getExecutionResult() {
        return conversation.getExecutionResult();
    }

    public String toString() {
        // The text form is exactly the wrapped conversation's toString().
        StringBuffer strBuffer = new StringBuffer(conversation.toString());
        return strBuffer.toString();
    }

    public AbstractConversation getConversation() {
        return this.conversation;
    }
}
