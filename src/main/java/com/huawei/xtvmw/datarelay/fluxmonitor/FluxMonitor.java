package com.huawei.xtvmw.datarelay.fluxmonitor;

/**
 * Rates are bytes per second per sample window, as last computed by the calculator thread.
 */
public interface FluxMonitor {

    /**
     * 
     * getAverageFluxSpeed(当前平均流量)
     * 
     * @return 当前平均流量
     */
    long getAverageFluxSpeed();

    /**
     * 
     * getFluxSpeed(当前采样时间片内流量(默认60S))
     * 
     * @return 当前采样时间片内流量
     */
    long getFluxSpeed();

    /**
     * 清空当前流量信息
     */
    void clearFlux();
}
