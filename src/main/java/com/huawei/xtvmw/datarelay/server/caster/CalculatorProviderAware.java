/*
 * Lets a bean receive the shared calculator provider during Spring post-processing.
 */
package com.huawei.xtvmw.datarelay.server.caster;

public interface CalculatorProviderAware
{
    void setBroadcasterProvider(CalculatorProvider provider);
}
