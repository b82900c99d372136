/*
 * Buffers attribute writes and removals until update() copies them into the wrapped state context,
 * while withdraw() and destroy() drop them without applying them. Pending sets live in attributes
 * and pending removals in removedAttrs, and setAttribute and removeAttribute keep each key in at
 * most one of the two. Each set, removal and clear is also passed to the AttributeAccesser from
 * getAccesser() with getLocalState(). Each read goes through that accesser's read method, so the
 * accesser sees changes before they are committed.
 */
package com.huawei.xtvmw.statemachine.context.transaction;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.engine.AttributeAccesser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

class WriteOffLevelStateContext extends TransactionalStateContext {
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(WriteOffLevelStateContext.class);

    /**
     * Pending values keyed by attribute name; a stored null still counts as set and shadows the
     * wrapped context.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Names that update() will remove from the wrapped context.
     */
    private Set<String> removedAttrs = new HashSet<String>();

    public WriteOffLevelStateContext(AbstractStateContext stateContext,
                                     AbstractConversation conversation) {
        super(stateContext, conversation);
    }

    @Override
    public void destroy() {
        if (log.isDebugEnable())
            log.debug("Enter fun destroy");
        attributes.clear();
        removedAttrs.clear();
        if (log.isDebugEnable())
            log.debug("Exit fun destroy");
    }

    @Override
    public void update() {
        if (log.isDebugEnable())
            log.debug("Enter fun update");
        // Both loops run while holding the wrapped context's monitor, so code that synchronizes on
        // it sees either none or all of this batch; sets are applied before removals.
        synchronized (super.getStateContext()) {
            for (Map.Entry<String, Object> entry : attributes.entrySet())
                super.getStateContext().setAttribute(entry.getKey(),
                        entry.getValue());

            if (log.isDebugEnable())
                log.debug(new StringBuffer("Update Attributes Map").toString());

            for (String key : removedAttrs)
                super.getStateContext().removeAttribute(key);

            if (log.isDebugEnable())
                log.debug(new StringBuffer("Removed Attributes Map").toString());
        }
        // The parent update runs only after the buffered changes are copied, and outside the lock.
        super.update();
        if (log.isDebugEnable())
            log.debug("Exit fun update");
    }

    @Override
    public void withdraw() {
        if (log.isDebugEnable())
            log.debug("Enter fun withdraw");
        // Discards pending changes without touching the wrapped context; writes already passed to
        // the accesser are not reverted here.
        attributes.clear();
        removedAttrs.clear();
        if (log.isDebugEnable())
            log.debug("Exit fun withdraw");
    }

    @Override
    public void clear() {
        if (log.isDebugEnable())
            log.debug("Enter fun clear");
        AttributeAccesser attrAcce = super.getAccesser();
        Assert.notNull(attrAcce);

        synchronized (super.getStateContext()) {
            // Every name reported by getAttributeNames() is written as null to the accesser and
            // queued for removal. Any buffered value for that name is dropped, so the key never
            // sits in both collections.
            Iterator<String> iter = getAttributeNames();
            while (iter.hasNext()) {
                String key = iter.next();
                attrAcce.write(key, getLocalState(), null);
                if (!removedAttrs.contains(key))
                    removedAttrs.add(key);

                if (attributes.containsKey(key)) {
                    attributes.remove(key);
                }
            }
            // Buffered keys still left are ones the name iterator did not report, and they get the
            // same null write and removal mark. Example: names {a} with buffered {a, b} ends with
            // removedAttrs {a, b} and attributes empty.
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                attrAcce.write(entry.getKey(), getLocalState(), null);
                removedAttrs.add(entry.getKey());
            }
            attributes.clear();
        }

        if (log.isDebugEnable()) {
            StringBuffer strBuffer = new StringBuffer(
                    "Removed Attributes is:");
            for (String key : removedAttrs) {
                strBuffer.append(' ').append(key);
            }
            strBuffer.append("Exit fun clear");
            log.debug(strBuffer.toString());
        }
    }

    @Override
    public Object getAttribute(String key) {
        if (log.isDebugEnable())
            log.debug(new StringBuffer("Enter fun getAttribute").append(
                    " Key is:").append(key).toString());
        AttributeAccesser attrAcce = super.getAccesser();
        Assert.notNull(attrAcce);
        Object value = null;
        // Lookup order is the buffered value, then null for a pending removal, then the wrapped
        // context. The accesser's read receives this value, and its return is what the caller
        // gets.
        if (this.attributes.containsKey(key))
            value = attributes.get(key);
        else {
            if (removedAttrs.contains(key))
                value = null;
            else
                value = super.getStateContext().getAttribute(key);
        }
        value = attrAcce.read(key, getLocalState(), value);
        if (log.isDebugEnable())
            log.debug("Exit fun getAttribute");
        return value;
    }

    @Override
    public Object removeAttribute(String key) {
        if (log.isDebugEnable())
            log.debug(new StringBuffer("Enter fun removeAttribute").append(
                    " Key is:").append(key).toString());
        Object value = null;
        AttributeAccesser attrAcce = super.getAccesser();
        Assert.notNull(attrAcce);
        // The accesser learns of the removal first, and the key is then marked removed. The return
        // value is the buffered one if there is one, otherwise the wrapped context's current
        // value.
        attrAcce.write(key, getLocalState(), null);
        removedAttrs.add(key);

        if (this.attributes.containsKey(key)) {
            value = this.attributes.remove(key);
        } else {
            value = super.getStateContext().getAttribute(key);
        }
        if (log.isDebugEnable())
            log.debug("Exit fun removeAttribute");
        return value;
    }

    @Override
    public void setAttribute(String key, Object value) {
        if (log.isDebugEnable())
            log.debug("Enter fun setAttribute");
        AttributeAccesser attrAcce = super.getAccesser();
        Assert.notNull(attrAcce);
        // Clearing the removal mark keeps update() from deleting the value just set.
        attrAcce.write(key, getLocalState(), value);
        this.attributes.put(key, value);
        if (removedAttrs.contains(key))
            removedAttrs.remove(key);
        if (log.isDebugEnable())
            log.debug("Exit fun setAttribute");
    }

}
