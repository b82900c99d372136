/*
 * Contract for resolving a message's target group IDs under one distribution mode.
 */
package com.huawei.xtvmw.datarelay.server.caster;

import com.huawei.xtvmw.datarelay.message.DrMessage;

public interface BroadCastorCalculator
{
    String[] getBroadCasterByType(final DrMessage message) throws Exception;

    int getSupportModel();
}
