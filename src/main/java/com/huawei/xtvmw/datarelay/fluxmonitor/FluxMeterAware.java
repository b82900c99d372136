/*
 * Callback through which FluxMeasurableAssembler hands each implementing bean the shared flux
 * meter.
 */
package com.huawei.xtvmw.datarelay.fluxmonitor;

public interface FluxMeterAware {
    void setFluxMeter(FluxMeasurable fluxMeter);
}
