/*
 * Answers "MS_GET_FLUX" with the current and average flux speeds read from the FluxMonitor
 * registered under "datarelay.flux.service". If no such service object is found, both speeds stay
 * 0 and the reply still reports code 0, so a missing monitor looks like zero traffic. The values
 * go into a FluxResponse in the message's existing result. The handler needs no injected
 * collaborators.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.fluxmonitor.FluxMonitor;
import com.huawei.xtvmw.datarelay.management.payload.FluxResponse;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

public class FluxMeasurableHandler extends OrderedMessageHandler
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(FluxMeasurableHandler.class);

    public FluxMeasurableHandler()
    {
        registerEventType("MS_GET_FLUX");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append("Received Message from Server ,The MessageType is \'").append(
                    message.getMessageType()).append("\'").toString());
        }
        long fluxSpeed = 0;
        long averageFluxSpeed = 0;
        // The service lookup runs on every message, and this handler caches nothing between calls.
        ServiceObject object = ServiceServer.findServiceObject("datarelay.flux.service");
        if (null != object)
        {
            // The registered instance is cast to FluxMonitor, so anything else registered under
            // this name throws ClassCastException, which is not caught here.
            FluxMonitor monitor = (FluxMonitor) object.getInstance();
            fluxSpeed = monitor.getFluxSpeed();
            averageFluxSpeed = monitor.getAverageFluxSpeed();
        }

        FluxResponse fluxResponse = new FluxResponse();
        fluxResponse.setAverageFluxSpeed(averageFluxSpeed);

        fluxResponse.setFluxSpeed(fluxSpeed);
        message.getMesneResult().setCode(0);
        message.getMesneResult().setPayload(fluxResponse);
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func [onDatarelayMessage]");
        }
        return CONTINUE;
    }

}
