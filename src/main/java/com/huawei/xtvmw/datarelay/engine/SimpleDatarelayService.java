/*
 * In-process DatarelayService that passes each event to the handler registered for its type. It
 * returns null when there is no provider or no matching handler. On initialisation it registers
 * itself in ServiceServer under the configured name, if a name was given.
 */
package com.huawei.xtvmw.datarelay.engine;

import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.handler.EventHandler;
import com.huawei.xtvmw.datarelay.handler.EventHandlerProvider;
import com.huawei.xtvmw.datarelay.handler.EventHandlerProviderAware;

import org.springframework.beans.factory.InitializingBean;

public class SimpleDatarelayService implements DatarelayService, EventHandlerProviderAware,InitializingBean {
    
    /**
     * Optional; when it is null, afterPropertiesSet registers nothing.
     */
    private String serviceName;

    private EventHandlerProvider handlerProvider;

    @Override
    public Result handle(Event event) {

        if (null == handlerProvider) {

            return null;
        }

        EventHandler handler = handlerProvider.getEventHandler(event.getType());

        if (null == handler) {

            return null;
        }

        return handler.handle(event);
    }

    @Override
    public void setEventHandlerProvider(EventHandlerProvider handlerProvider) {

        this.handlerProvider = handlerProvider;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void afterPropertiesSet() throws Exception {
        if(null!=this.serviceName){
            // Registers the object itself rather than a ServiceObject wrapper, unlike the
            // transport providers, so this entry's form differs from theirs.
            ServiceServer.registerService(this.serviceName, this);
        }
        
    }
}
