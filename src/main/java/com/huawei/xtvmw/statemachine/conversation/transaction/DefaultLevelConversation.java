/*
 * Presents the wrapped conversation with changes staged locally. getAttribute and
 * getAttributeNames lay the staged map and the removal set over the wrapped conversation's own
 * state. clear() and update() hold the wrapped conversation's monitor while they read or write it.
 * update() leaves the staged collections in place; only withdraw() or finalize() empties them.
 */
package com.huawei.xtvmw.statemachine.conversation.transaction;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Buffers attribute changes over the wrapped conversation until update(). withdraw() discards
 * them. A key is in at most one of attributes and removedAttrs. Unlike the state-context variant, nothing
 * is passed to an accesser.
 */
class DefaultLevelConversation extends TransactionalConversation {
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(DefaultLevelConversation.class);

    /**
     * Staged values; a key present here overrides the wrapped conversation, even when the staged
     * value is null.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();

    private Set<String> removedAttrs = new HashSet<String>();

    public DefaultLevelConversation(AbstractConversation conversation) {
        super(conversation);
    }

    public void clear() {
        if (log.isDebugEnable())
            log.debug("Enter fun clear");

        // Every name the wrapped conversation reports is marked removed and unstaged, and staged
        // keys it does not report are then marked too. Afterwards attributes is empty and
        // removedAttrs covers both groups.
        synchronized (super.getConversation()) {
            Iterator<String> iter = super.getConversation().getAttributeNames();
            while (iter.hasNext()) {
                String key = iter.next();
                removedAttrs.add(key);

                if (attributes.containsKey(key)) {
                    attributes.remove(key);
                }
            }
            for (Map.Entry<String, Object> entry : attributes.entrySet())
                removedAttrs.add(entry.getKey());
            attributes.clear();
        }
        if (log.isDebugEnable()) {
            StringBuffer strBuffer = new StringBuffer(
                    "Removed Attributes is:");
            for (String key : removedAttrs) {
                strBuffer.append("key:").append(key);
            }
            log.debug(strBuffer.toString());
            log.debug("Exit fun clear");
        }
    }

    public Object getAttribute(String key) {
        if (log.isDebugEnable())
            log.debug(new StringBuffer("Enter fun getAttribute").append(
                    " Key is").append(key).toString());
        Object value = null;
        if (attributes.containsKey(key))
            value = attributes.get(key);
        else {
            // A staged removal hides the wrapped value and yields null without asking the wrapped
            // conversation.
            if (removedAttrs.contains(key))
                return value;
            value = super.getConversation().getAttribute(key);
        }

        if (log.isDebugEnable())
            log.debug("Exit fun getAttribute");
        return value;
    }

    public Object removeAttribute(String key) {
        if (log.isDebugEnable())
            log.debug(new StringBuffer("Enter fun removeAttribute").append(
                    " Key is:").append(key).toString());
        Object value = null;
        // Returns the staged value if present, otherwise the wrapped conversation's value. The key
        // is marked removed either way, so later reads here return null until setAttribute stages
        // it again.
        if (attributes.containsKey(key))
            value = attributes.remove(key);
        else {
            value = super.getConversation().getAttribute(key);
        }
        removedAttrs.add(key);
        if (log.isDebugEnable())
            log.debug("Exit fun removeAttribute");
        return value;
    }

    public void setAttribute(String key, Object value) {

        if (log.isDebugEnable())
            log.debug(new StringBuffer("Enter fun setAttribute").append(
                    " Key is:").append(key).toString());

        // Unmarking the removal keeps update() from deleting the value it is about to write.
        this.attributes.put(key, value);
        if (this.removedAttrs.contains(key)) {
            this.removedAttrs.remove(key);
        }

        if (log.isDebugEnable())
            log.debug("Exit fun setAttribute");
    }

    public void update() {
        if (log.isDebugEnable())
            log.debug("Enter fun update");

        synchronized (super.getConversation()) {
            // Staged values are written before staged removals are applied; because a key is in at
            // most one collection, this order does not change the outcome.
            for (Map.Entry<String, Object> entry : this.attributes.entrySet()) {
                super.getConversation().setAttribute(entry.getKey(),
                        entry.getValue());
            }
            if (log.isDebugEnable()) {
                StringBuffer strBuffer = new StringBuffer("Update Attribute Map");
                log.debug(strBuffer.toString());
            }

            for (String key : removedAttrs) {
                super.getConversation().removeAttribute(key);
            }
            if (log.isDebugEnable()) {
                StringBuffer strBuffer = new StringBuffer("Update Removed Attribute Map");
                log.debug(strBuffer.toString());
            }
        }

        if (log.isDebugEnable())
            log.debug("Exit fun update");
    }

    public void withdraw() {
        if (log.isDebugEnable())
            log.debug("Enter fun withdraw");
        // Only the staging is discarded; the wrapped conversation is untouched because nothing
        // reached it before update().
        attributes.clear();
        removedAttrs.clear();

        if (log.isDebugEnable())
            log.debug("Exit fun withdraw");
    }

    public Iterator<String> getAttributeNames() {
        if (log.isDebugEnable())
            log.debug("Enter fun getAttributeNames");

        // Names are gathered into a fresh set, so the returned iterator does not reflect later
        // changes. Example: wrapped {a, b}, staged {c} and removed {b} give {a, c}.
        Set<String> keySet = new HashSet<String>();
        Iterator<String> iter = super.getConversation().getAttributeNames();
        while (iter.hasNext()) {
            keySet.add(iter.next());
        }

        for (Map.Entry<String, Object> entry : this.attributes.entrySet()) {
            String key = entry.getKey();
            if (!keySet.contains(key)) {
                keySet.add(key);
            }
        }

        for (String key : removedAttrs) {
            if (keySet.contains(key)) {
                keySet.remove(key);
            }
        }

        if (log.isDebugEnable()) {
            StringBuffer strBuffer = new StringBuffer("Get Attribute Names is:");
            for (String key : keySet) {
                strBuffer.append("key: ").append(key);
            }
            strBuffer.append(" Exit fun getAttributeNames");
            log.debug(strBuffer.toString());
        }

        return keySet.iterator();
    }

    /**
     * Empties the staging collections before the object is reclaimed; no changes are applied.
     */
    protected void finalize() throws Throwable {
        this.attributes.clear();
        this.removedAttrs.clear();
        super.finalize();
    }

}
