package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.statemachine.monitor.access.StandardContextMonitor;
import com.huawei.xtvmw.statemachine.monitor.access.StandardEngineMonitor;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.DelayWriter;

public class StandardMachineMonitor implements StateMachineMonitor
{
    /**
     * The process-wide StandardContextMonitor, the same one TracerFactory hands tracers from. It is
     * fetched on first use, because creating it clears the trace directory.
     */
    private StandardContextMonitor contextMonitor;

    private StandardEngineMonitor engineMonitor = new StandardEngineMonitor();

    /**
     * Both monitoring flags stay off until set.
     */
    private boolean context = false;

    private boolean engine = false;

    /**
     * Default is 6; only the setter below changes it.
     */
    private int maxThreadCount = 6;

    public void setContext(boolean monitor)
    {
        this.context = monitor;
    }

    public void setEngine(boolean monitor)
    {
        this.engine = monitor;
    }

    @Override
    public boolean isContextMonitor()
    {
        return this.context;
    }

    @Override
    public boolean isEngineMonitor()
    {
        return this.engine;
    }

    @Override
    public synchronized StandardContextMonitor getStateContextMonitor()
    {
        if (this.contextMonitor == null)
        {
            this.contextMonitor = StandardContextMonitor.getInstance();
            // The trace writer exists once the context monitor does.
            DelayWriter.getInstance().setMaxThreadCount(this.maxThreadCount);
        }
        return this.contextMonitor;
    }

    @Override
    public StandardEngineMonitor getStateEngineMonitor()
    {
        return this.engineMonitor;
    }

    public int getMaxThreadCount()
    {
        return maxThreadCount;
    }

    public void setMaxThreadCount(int maxThreadCount)
    {
        // Non-positive values are ignored.
        if(maxThreadCount > 0)
        {
            this.maxThreadCount = maxThreadCount;
        }
    }
}
