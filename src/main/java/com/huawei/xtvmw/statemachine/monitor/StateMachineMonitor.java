/*
 * Gives access to the context and engine monitors, with flags telling whether each kind of
 * monitoring is on.
 */
package com.huawei.xtvmw.statemachine.monitor;

/**
  * 状态机状态监控
  */
public interface StateMachineMonitor
{
    public ContextMonitor getStateContextMonitor();

    public EngineMonitor getStateEngineMonitor();

    public boolean isContextMonitor();

    public boolean isEngineMonitor();
}
