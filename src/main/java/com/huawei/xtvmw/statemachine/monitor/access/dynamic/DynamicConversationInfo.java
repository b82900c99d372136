/*
 * Describes one conversation by a fixed id, source and target, plus two flags, locked and
 * activity, that can change afterwards. The id, source and target are final and set only in the
 * constructor, while the flags start as unlocked and active and can be changed only by code in
 * this package through the package-private setters.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.statemachine.monitor.access.ConversationInfo;

class DynamicConversationInfo implements ConversationInfo {

    private final long conversationId;

    private final String source;

    private final String target;

    private boolean locked = false;

    private boolean activity = true;

    DynamicConversationInfo(long conversationId, String source, String target) {
        this.conversationId = conversationId;
        this.source = source;
        this.target = target;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    @Override
    public long getConversationId() {
        return conversationId;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public boolean isActivity() {
        return activity;
    }

    void setActivity(boolean isActivity) {
        this.activity = isActivity;
    }

}
