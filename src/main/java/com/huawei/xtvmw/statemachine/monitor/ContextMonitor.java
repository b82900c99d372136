/*
 * Access to running state contexts: list them or fetch one by id, and force a state change or
 * deliver an event within a conversation, each reporting success.
 */
package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.statemachine.monitor.access.StateContextInfo;

import java.util.List;

/**
 * 状态机上下文监控
 */
public interface ContextMonitor
{
    public List<StateContextInfo> getStateContext();

    public StateContextInfo getStateContext(String stateContextId);

	public boolean changeState(String stateContextId, String conversationId,
			String nextStateId);

	public boolean handleEvent(String stateContextId, String conversationId, String eventId);
}
