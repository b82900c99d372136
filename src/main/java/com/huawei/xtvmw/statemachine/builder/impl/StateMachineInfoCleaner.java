/*
 * Runnable that, when run, removes the stored information for the state machine id given at
 * construction from the state engine monitor.
 */
package com.huawei.xtvmw.statemachine.builder.impl;

import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.monitor.StandardMachineMonitor;

/**
 * 状态机信息清理类<br/>
 */
class StateMachineInfoCleaner implements Runnable
{
    
    private final StateMachineId stateMachineId;
    
    public StateMachineInfoCleaner(StateMachineId stateMachineId)
    {
        this.stateMachineId = stateMachineId;
    }
    
    /**
     * The monitor from the context holder is cast to StandardMachineMonitor, so any other monitor
     * type makes run throw ClassCastException.
     */
    @Override
    public void run()
    {
        ((StandardMachineMonitor)SpringContextHolder.
                getStateMachineMonitor()).getStateEngineMonitor().removeStateMachineInfo(stateMachineId);
    }
}
