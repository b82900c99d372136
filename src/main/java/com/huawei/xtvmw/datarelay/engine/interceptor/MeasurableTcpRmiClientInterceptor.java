/*
 * TCP RMI client interceptor that, before a remote invoke, asks an injected flux meter for the
 * serialized size of the invocation and records that size as outgoing traffic.
 */
package com.huawei.xtvmw.datarelay.engine.interceptor;

import com.huawei.xtvmw.commons.rmi.interceptor.TcpRmiClientInterceptor;
import com.huawei.xtvmw.datarelay.fluxmonitor.FluxMeasurable;
import com.huawei.xtvmw.datarelay.fluxmonitor.FluxMeterAware;

import org.springframework.remoting.support.RemoteInvocation;

public class MeasurableTcpRmiClientInterceptor extends TcpRmiClientInterceptor implements FluxMeterAware {
    private FluxMeasurable fluxMeter = null;

    @Override
    public void setFluxMeter(FluxMeasurable fluxMeter) {
        this.fluxMeter = fluxMeter;
    }

    protected void prepareRemoteInvoke(RemoteInvocation invocation) {
        // With no meter injected the call goes ahead unmeasured; DefaultFluxSurveillance, as the
        // meter, returns size 0 and drops the post while it is stopped.
        if (null != fluxMeter) {
            int size = fluxMeter.getObjectSize(invocation);
            fluxMeter.postOutFlux(size);
        }
    }
}
