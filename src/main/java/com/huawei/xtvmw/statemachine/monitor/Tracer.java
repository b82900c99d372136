/*
 * Callbacks through which a state context reports what it does: state entry and exit, action entry
 * and exit, transitions, events, exceptions, attribute and state locking, and the lifecycle of
 * conversations identified by transaction id.
 */
package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.statemachine.util.AttributeAction;

/**
 * statemachine状态机信息描述
 */
public interface Tracer
{
    public void entryState(String name);

    public void exitState();

    /**
     * Returns a handle that the caller passes back to exitAction, pairing the end of the action
     * with its start.
     */
    public long entryAction(String name);

    public void exitAction(long handle);

    public void setActionAttributeInfo(AttributeAction attributeAction);

    public void handleEvent(String name, String status);

    public void raiseException(Throwable exception);

    /**
     * 锁定属性
     */
    public void lockAttribute();

    /**
     * 解锁属性
     */
    public void unlockAttribute();

    /**
     * 锁定状态变更
     */
    public void lockState();

    /**
     * 解锁状态变更
     */
    public void unlockState();

    public void entryTransition(String trigger, String fromState, String toState);

    public void exitTransition(boolean status);

    /**
     * Conversations are keyed by transId; the remove, lock, unlock, active and suspend calls below
     * take that same id.
     */
    public void createCoversation(long transId , String uri);

    public void removeConversation(long transId);

    public void lockConversation(long transId);

    public void unlockConversation(long transId);

    public void activeConversation(long transId);

    public void suspendConversation(long transId);

}
