/*
 * Base context monitor that adds, per context id, tracer lookup and the creation and removal of
 * monitored state contexts.
 */
package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.statemachine.monitor.access.StateContextInfo;

public abstract class AbstractContextMonitor implements ContextMonitor
{
	public abstract Tracer getTracer(String stateContextId);

	public abstract StateContextInfo createStateContext(String stateContextId);

	public abstract void removeStateContext(String stateContextId);
}
