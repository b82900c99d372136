package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.statemachine.monitor.access.StandardContextMonitor;
import com.huawei.xtvmw.statemachine.monitor.access.StandardEngineMonitor;

public class StandardMachineMonitor implements StateMachineMonitor
{
    private StandardContextMonitor contextMonitor;

    private StandardEngineMonitor engineMonitor;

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
    public StandardContextMonitor getStateContextMonitor()
    {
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
        // Non-positive values are ignored; 6 is already the default, so passing it changes
        // nothing.
        if(maxThreadCount > 0 &&
                maxThreadCount != 6)
        {
            this.maxThreadCount = maxThreadCount;
        }
    }
}
