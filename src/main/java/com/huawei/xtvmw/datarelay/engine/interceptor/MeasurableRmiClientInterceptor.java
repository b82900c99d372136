package com.huawei.xtvmw.datarelay.engine.interceptor;

import com.huawei.xtvmw.commons.rmi.interceptor.OvertimableRmiClientInterceptor;
import com.huawei.xtvmw.datarelay.fluxmonitor.FluxMeasurable;
import com.huawei.xtvmw.datarelay.fluxmonitor.FluxMeterAware;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.support.RemoteInvocation;

/**
 * Rmi client of the data relay that counts the outgoing traffic. FluxMeterAware lets the assembler
 * inject the meter before this bean initializes.
 */
public class MeasurableRmiClientInterceptor extends OvertimableRmiClientInterceptor implements FluxMeterAware {
    private FluxMeasurable fluxMeter = null;

    @Override
    public void setFluxMeter(FluxMeasurable fluxMeter) {
        this.fluxMeter = fluxMeter;
    }

    @Override
    protected RemoteInvocation createRemoteInvocation(MethodInvocation methodInvocation) {
        RemoteInvocation invocation = super.createRemoteInvocation(methodInvocation);
        prepareRemoteInvoke(invocation);
        return invocation;
    }

    /**
     * Before each remote call, adds the serialized size of the invocation to outgoing traffic.
     * This is skipped when no meter was injected.
     */
    protected void prepareRemoteInvoke(RemoteInvocation invocation) {
        if (null != fluxMeter) {
            int size = fluxMeter.getObjectSize(invocation);
            fluxMeter.postOutFlux(size);
        }
    }
}
