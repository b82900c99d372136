/*
 * Read access to the state machine definitions the engine knows, either as a full list or by
 * machine id.
 */
package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.monitor.access.StaticStateMachineInfo;

import java.util.List;

public interface EngineMonitor
{
    public List<StaticStateMachineInfo> getStateMahineList();

    public StaticStateMachineInfo getStateMachineInfo(StateMachineId stateMachineId);
}
