/*
 * Exports DatarelayService through the TCP remote-invocation exporter, with this object as the
 * service, and dispatches events by type to handlers from the EventHandlerProvider. Initialisation
 * publishes it under "datarelay.service" and requires a "local.address" URL from the config. It
 * uses that URL's port when present, names the service "DatarelayService" and then runs the
 * superclass initialisation.
 */
package com.huawei.xtvmw.datarelay.engine;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.tcprmi.RemoteInvocationExporter;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.handler.EventHandler;
import com.huawei.xtvmw.datarelay.handler.EventHandlerProvider;
import com.huawei.xtvmw.datarelay.handler.EventHandlerProviderAware;

import java.net.URL;

import org.springframework.util.Assert;

public class TcpServiceProvider extends RemoteInvocationExporter implements TransportEngine, DatarelayService,
        EventHandlerProviderAware,ConfigAware {

    private EventHandlerProvider handlerProvider;
    
    private Config config;

    public TcpServiceProvider() {

        super();

        // Service and interface are set in the constructor so they exist before initialisation.
        this.prepareProvider();
    }

    @Override
    public Result handle(Event event) {

        // Null result when no provider is set or no handler matches the event type.
        if (null == handlerProvider) {

            return null;
        }

        EventHandler handler = handlerProvider.getEventHandler(event.getType());

        if (null == handler) {

            return null;
        }

        return handler.handle(event);
    }

    protected void prepareProvider() {
        this.setService(this);
        this.setServiceInterface(DatarelayService.class);
        
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        
        // Published before the config is read, so a failed address check still leaves the service
        // registered.
        this.registerSerivce();

        ConfigReader reader = new ConfigReader(this.config);
        URL url = reader.getURL("local.address");

        Assert.notNull(url, "service url must be configurated.");

        // getPort is -1 for a URL with no port, and then the superclass's own registry port stays.
        // A URL ending in ":9000" sets port 9000.
        if (url.getPort() > 0) {

            this.setRegistryPort(url.getPort());
        }

        this.setServiceName("DatarelayService");

        super.afterPropertiesSet();
    }

    protected void registerSerivce() {

        ServiceServer.registerService("datarelay.service", new ServiceObject(this, DatarelayService.class));
    }

    @Override
    public void setEventHandlerProvider(EventHandlerProvider provider) {

        this.handlerProvider = provider;
    }

    public void setConfig(Config config) {

        this.config = config;

    }

}
