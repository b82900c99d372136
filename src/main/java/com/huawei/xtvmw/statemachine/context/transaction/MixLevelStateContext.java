/*
 * Wraps a state context so that attribute changes are buffered and applied to the underlying
 * context only on update. Writes and removals go through the state machine's attribute accessor,
 * are recorded in a pending-set map or a pending-removal set, and are also passed to the wrapped
 * context's local attribute storage. The inner local operator collects value operations handed to
 * it. update copies pending sets and removals into the wrapped context under its lock, then
 * submits the collected operations and updates the conversation. withdraw drops the pending
 * changes, and destroy also removes the collected operations.
 */
package com.huawei.xtvmw.statemachine.context.transaction;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.engine.AttributeAccesser;
import com.huawei.xtvmw.statemachine.util.LocalOperator;
import com.huawei.xtvmw.statemachine.util.ValueOper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

class MixLevelStateContext extends TransactionalStateContext {
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(MixLevelStateContext.class);

    /**
     * Pending writes, keyed by attribute name. A key is never here and in removedAttrs at the same
     * time, because set and remove each drop the key from the other collection.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * 要移除的属性名set列表。
     */
    private Set<String> removedAttrs = new HashSet<String>();

    /**
     * Value operations registered through localOper; it is cleared only by localOper.clear.
     */
    private List<ValueOper> valueList = new LinkedList<ValueOper>();

    /**
     * Submitting leaves valueList intact, while clear calls remove on each operation and then
     * empties the list.
     */
    private LocalOperator localOper = new LocalOperator() {
        public void addOperator(ValueOper oper) {
            valueList.add(oper);
        }

        public void clear() {
            for (ValueOper valueOper : valueList) {
                valueOper.remove();
            }
            valueList.clear();
        }

        public void submit() {
            for (ValueOper valueOper : valueList) {
                valueOper.submit();
            }
        }
    };

    public MixLevelStateContext(AbstractStateContext stateContext,
            AbstractConversation conversation) {
        super(stateContext, conversation);
    }

    @Override
    public void destroy() {
        if (log.isDebugEnable()) {
            log.debug("Enter fun destroy");
        }
        attributes.clear();
        removedAttrs.clear();
        localOper.clear();
        if (log.isDebugEnable()) {
            log.debug("Exit fun destroy");
        }
    }

    @Override
    public void update() {
        if (log.isDebugEnable()) {
            log.debug("Enter fun update");
        }

        // Locking the wrapped context keeps other holders of the same lock from seeing a
        // half-applied batch.
        synchronized (super.getStateContext()) {
            // 更新attrs里面的属性。
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                // Pending writes are applied first and pending removals second. Because the two
                // collections never share a key, the order does not change the result.
                super.getStateContext().setAttribute(entry.getKey(),
                        entry.getValue());
            }

            if (log.isDebugEnable()) {
                log.debug(new StringBuffer("Update attributes map")
                        .toString());
            }

            // 更新已经移除的属性。
            for (String key : removedAttrs) {
                super.getStateContext().removeAttribute(key);
            }

            if (log.isDebugEnable()) {
                log.debug(new StringBuffer(
                        "Update removed attributes map contains:")
                        .toString());
            }

            // The collected local operations are submitted while the lock is still held.
            localOper.submit();
        }

        // Updates the conversation after the lock is released.
        super.update();
        if (log.isDebugEnable()) {
            log.debug("Exit fun update");
        }
    }

    @Override
    public void withdraw() {
        if (log.isDebugEnable()) {
            log.debug("Enter fun withdraw");
        }

        // Pending sets and removals are discarded, so the wrapped context never receives them, but
        // the collected local operations are still submitted.
        attributes.clear();
        removedAttrs.clear();
        localOper.submit();
        if (log.isDebugEnable()) {
            log.debug("Exit fun withdraw");
        }
    }

    @Override
    public void clear() {
        if (log.isDebugEnable()) {
            log.debug("Enter fun clear");
        }
        AttributeAccesser attrAccer = getAccesser();

        Assert.notNull(attrAccer);

        synchronized (super.getStateContext()) {
            Iterator<String> localNames = super.getStateContext()
                    .getLocalAttributeNames();
            // Each local attribute is written as null through the accessor and marked for removal.
            // Any pending write for the same name is dropped, so a later update removes it.
            while (localNames.hasNext()) {
                String key = localNames.next();
                attrAccer.write(key, getLocalState(), null);
                removedAttrs.add(key);
                attributes.remove(key);
            }
            // Passes localOper so that the wrapped context's local clear can register operations
            // in valueList.
            clearLocal(localOper);
        }
        if (log.isDebugEnable()) {
            log.debug("Exit fun clear");
        }
    }

    @Override
    public Object getAttribute(String key) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun getAttribute")
                    .append(" Key is:").append(key).toString());
        }
        Object value = null;
        AttributeAccesser attrAccer = getAccesser();

        Assert.notNull(attrAccer);
        // The accessor receives the key, the local state and the wrapped context's local value,
        // and its result is returned. Pending writes in the attributes map are not consulted here.
        value = attrAccer.read(key, getLocalState(), super.getStateContext().getLocalAttribute(key));
        if (log.isDebugEnable()) {
            log.debug("Exit fun getAttribute");
        }
        return value;
    }

    @Override
    public Object removeAttribute(String key) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun removeAttribute").append(
                    " Key is:").append(key).toString());
        }
        Object value = null;
        AttributeAccesser attrAccer = getAccesser();

        Assert.notNull(attrAccer);
        // The key moves from pending writes to pending removals before the wrapped context's local
        // copy is removed.
        attrAccer.write(key, getLocalState(), null);
        removedAttrs.add(key);
        attributes.remove(key);
        value = super.getStateContext().removeLocalAttribute(key, localOper);
        if (log.isDebugEnable()) {
            log.debug("Exit fun removeAttribute");
        }
        return value;
    }

    @Override
    public void setAttribute(String key, Object value) {
        if (log.isDebugEnable()) {
            log.debug(new StringBuffer("Enter fun setAttribute").append(
                    " Key is:").append(key).toString());
        }

        AttributeAccesser attrAccer = getAccesser();

        Assert.notNull(attrAccer);
        attrAccer.write(key, getLocalState(), value);
        // Setting a key that was pending removal cancels that removal, so the later update writes
        // the key instead of deleting it.
        removedAttrs.remove(key);
        attributes.put(key, value);
        super.getStateContext().setLocalAttribute(key, value, localOper);
        if (log.isDebugEnable()) {
            log.debug("Exit fun setAttribute");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Clears buffers and collected operations if the object is collected without an explicit
        // destroy.
        destroy();
        super.finalize();
    }

}
