/*
 * Registry that maps a distribution mode to its calculator and picks one per message from the
 * event's distributive mode, e.g. mode 2 selects ExcludeSourceCalculator.
 */
package com.huawei.xtvmw.datarelay.server.caster;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.message.DrMessage;

import java.util.HashMap;
import java.util.Map;

class CalculatorProviderImpl implements CalculatorProvider
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(CalculatorProviderImpl.class);
    
    /**
     * Keyed by getSupportModel(); a second calculator with the same mode replaces the first, so
     * registering two mode-2 calculators keeps only the later one.
     */
    private Map<Integer, BroadCastorCalculator> broadCasterMap = new HashMap<Integer, BroadCastorCalculator>();
    
    @Override
    public BroadCastorCalculator getBroadcaster(DrMessage message)
    {
        if (logger.isDebugEnable()) {
            logger.debug("Entre func [BroadCastorCalculator]");
        }
        
        // A message without an event makes this throw NullPointerException.
        final Event event = message.getEvent();
        int model = event.getDistributiveMode();
        
        BroadCastorCalculator caster = this.broadCasterMap.get(model);
        // A mode with no calculator is logged and null is returned, so callers must handle a null
        // result.
        if (null == caster)
        {
            logger.error(new StringBuffer().append("There is no suitable caster for This Message, Because the MessageType is")
            		.append(message.getEvent().getDistributiveMode()).toString());
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func [BroadCastorCalculator]");
        }
        
        return caster;
    }
    
    @Override
    public void registeMessageBroadCaster(BroadCastorCalculator broadcaster)
    {
        // Null registrations are ignored rather than stored.
        if (null == broadcaster)
        {
            return;
        }
        
        int type = broadcaster.getSupportModel();
        this.broadCasterMap.put(type, broadcaster);
    }
    
}
