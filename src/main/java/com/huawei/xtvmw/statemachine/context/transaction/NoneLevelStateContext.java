/*
 * Wraps a state context with no buffering, so every change takes effect on the underlying context
 * at once. Each write, removal or clear is first passed to the state machine's attribute accessor
 * with the local state, and reads go through the accessor with the wrapped context's value. With
 * nothing held back, withdraw and destroy have nothing to undo and do nothing.
 */
package com.huawei.xtvmw.statemachine.context.transaction;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.engine.AttributeAccesser;

import java.util.Iterator;

import org.springframework.util.Assert;

class NoneLevelStateContext extends TransactionalStateContext {
    private static XtvLogger log = XtvLoggerFactory.getLogger(NoneLevelStateContext.class);
    
    public NoneLevelStateContext(AbstractStateContext stateContext,
			AbstractConversation conversation) {
		super(stateContext, conversation);
	}
	
    /**
     * Each attribute name gets a null written through the accessor under the wrapped context's
     * lock, and then the wrapped context is cleared in one call.
     */
    public void clear() {
        if (log.isDebugEnable()) {
            log.debug("Enter fun clear");
        }
        AttributeAccesser attrAccer = getAccesser();

        Assert.notNull(attrAccer);

        synchronized (super.getStateContext()) {
            // The names come from the wrapped context, because this class delegates
            // getAttributeNames.
            Iterator<String> iter = getAttributeNames();
            while (iter.hasNext()) {
                attrAccer.write(iter.next(), getLocalState(), null);
            }
            super.getStateContext().clear();
        }
        if (log.isDebugEnable()) {
            log.debug("Exit fun clear");
        }
    }

    public Object getAttribute(String key) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun getAttribute")
                    .append(" Key is:").append(key).toString());
        }
        Object value = null;
        AttributeAccesser attrAccer = getAccesser();

        Assert.notNull(attrAccer);
        // Unlike the mixed level, the value passed to the accessor is the wrapped context's shared
        // attribute, not a local one.
        value = attrAccer.read(key, getLocalState(), super.getStateContext()
                .getAttribute(key));
        if (log.isDebugEnable()) {
            log.debug("Exit fun getAttribute");
        }
        return value;
    }

    public Object removeAttribute(String key) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun removeAttribute").append(
                    " Key is:").append(key).toString());
        }
        Object value = null;
        AttributeAccesser attrAccer = getAccesser();

        Assert.notNull(attrAccer);
        // The accessor sees the removal as a null write, and then the value is removed directly
        // from the wrapped context, which supplies the return value.
        attrAccer.write(key, getLocalState(), null);
        value = super.getStateContext().removeAttribute(key);
        if (log.isDebugEnable()) {
            log.debug("Exit fun removeAttribute");
        }
        return value;
    }

    public void setAttribute(String key, Object value) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun setAttribute").append(
                    " Key is:").append(key).toString());
        }

        AttributeAccesser attrAccer = getAccesser();

        Assert.notNull(attrAccer);
        attrAccer.write(key, getLocalState(), value);
        // The write lands on the wrapped context right away, with no pending copy.
        super.getStateContext().setAttribute(key, value);
        if (log.isDebugEnable()) {
            log.debug("Exit fun setAttribute");
        }
    }

    /**
     * Changes have already been applied, so there is nothing to roll back.
     */
    public void withdraw() {

    }

    public void destroy() {

    }
}
