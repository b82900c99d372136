/*
 * Static shortcut that returns the tracer for a context id from the process-wide
 * StandardContextMonitor.
 */
package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.statemachine.monitor.access.StandardContextMonitor;

public abstract class TracerFactory
{

    public static Tracer getTracer(String stateContextId)
    {
        return StandardContextMonitor.getInstance().getTracer(stateContextId);
    }

}
