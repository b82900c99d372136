/*
 * Passes every attribute operation and the name iterator straight to the wrapped conversation, so
 * each change takes effect at once.
 */
package com.huawei.xtvmw.statemachine.conversation.transaction;

import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;

import java.util.Iterator;

class NoneLevelConversation extends TransactionalConversation {

    public NoneLevelConversation(AbstractConversation conversation) {
        super(conversation);
    }

    public void clear() {
        super.getConversation().clear();
    }

    public Object getAttribute(String key) {
        return super.getConversation().getAttribute(key);
    }

    public Object removeAttribute(String key) {
        return super.getConversation().removeAttribute(key);
    }

    public void setAttribute(String key, Object value) {
        super.getConversation().setAttribute(key, value);
    }

    /**
     * Nothing is staged, so update(), withdraw() and destroy() have nothing to apply or discard,
     * and withdraw() cannot undo earlier writes.
     */
    public void update() {
    }

    public void withdraw() {
    }

    public void destroy() {
    }

    public Iterator<String> getAttributeNames() {
        return super.getConversation().getAttributeNames();
    }

}
