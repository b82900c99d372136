/*
 * Finds the calculator that fits a message and accepts calculators to register.
 */
package com.huawei.xtvmw.datarelay.server.caster;

import com.huawei.xtvmw.datarelay.message.DrMessage;

public interface CalculatorProvider
{
    BroadCastorCalculator getBroadcaster(DrMessage msgToPush);

    void registeMessageBroadCaster(BroadCastorCalculator broadCaster);
}
