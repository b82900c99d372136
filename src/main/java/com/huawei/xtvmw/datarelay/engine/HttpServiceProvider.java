/*
 * Serves DatarelayService over Spring's HTTP invoker, with this object as the exported service.
 * Each request is deserialised through a filtered stream. If the first argument is a REGISTER
 * event, its notice URL is rewritten with the caller's address and recorded in the name-space
 * service before the call runs. handle dispatches events by type, and initialisation publishes
 * this object under "datarelay.service" for in-process proxies.
 */
package com.huawei.xtvmw.datarelay.engine;

import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.handler.EventHandler;
import com.huawei.xtvmw.datarelay.handler.EventHandlerProvider;
import com.huawei.xtvmw.datarelay.handler.EventHandlerProviderAware;
import com.huawei.xtvmw.datarelay.payload.RegistrePayload;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.servlet.http.HttpServletRequest;

import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.util.Assert;

public class HttpServiceProvider extends HttpInvokerServiceExporter implements TransportEngine, DatarelayService,
        EventHandlerProviderAware {

    /**
     * Paths that HttpServiceMapping registers for this handler; they must be non-empty by the time
     * afterPropertiesSet runs.
     */
    private String[] serviceUrl = null;

    private EventHandlerProvider handlerProvider;

    /**
     * Must be set before any REGISTER event arrives, because fillRemoteAddress uses it without a
     * null check.
     */
    private NameSapceService nameSpaceProvider;

    public HttpServiceProvider() {

        super();

        // Done in the constructor so the exporter has its service and interface before any
        // initialisation.
        this.prepareProvider();
    }
    
    @Override
    protected RemoteInvocation readRemoteInvocation(HttpServletRequest request) throws IOException,
                                                    ClassNotFoundException {

        final RemoteInvocation invocation = super.readRemoteInvocation(request);
        // Spring's exporter runs the invocation only after this method returns, so the target sees
        // the rewritten payload.
        this.afterReadRemoteInvocation(request,invocation);
        return invocation;
    }

    /** The request body may come from any client, so only the classes a remote call carries are read. */
    @Override
    protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
        ObjectInputStream ois = super.createObjectInputStream(is);
        ois.setObjectInputFilter(CommonUtils.REMOTE_CALL_FILTER);
        return ois;
    }

    private void afterReadRemoteInvocation(HttpServletRequest request,RemoteInvocation invocation){

        Object[] arguments =invocation.getArguments();

        if(arguments.length<=0){
            return;
        }

        // Only the first argument is inspected, and only when it is a GenericEvent.
        if(!(arguments[0] instanceof GenericEvent)){
            return;
        }

        GenericEvent event = (GenericEvent)arguments[0];

        this.fillRemoteAddress(event,request);

    }

    private void fillRemoteAddress(GenericEvent event,HttpServletRequest request){

        if(event.getType().equals("REGISTER")){

            RegistrePayload payload =(RegistrePayload)event.getPayload();
            String ipAddress = request.getRemoteAddr();
            StringBuffer buffer = new StringBuffer();
            String[] urlParts =payload.getNoticeUrl().split("//");
            String newNoticeUrl =buffer.append(urlParts[0]).append("//").append(ipAddress).append(urlParts[1]).toString();
            payload.setNoticeUrl(newNoticeUrl);
            // The name space is keyed by the rewritten URL, so lookups must use that form.
            this.nameSpaceProvider.prepareNameSpace(newNoticeUrl,request);
        }
    }
    
   
    
    @Override
    public Result handle(Event event) {

        // Returns null both when no handler provider is set and when no handler matches the event
        // type.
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
    public void afterPropertiesSet() {

        // Registration happens before the URL assertion, so the service is published even if the
        // assertion then fails.
        this.registerSerivce();

        Assert.notEmpty(serviceUrl, "property 'serviceUrl' must be set.");
        
        super.afterPropertiesSet();
    }
    
    
    
    protected void registerSerivce() {

        ServiceServer.registerService("datarelay.service", new ServiceObject(this, DatarelayService.class));
    }

    String[] getServiceUrl() {

        return serviceUrl;
    }

    public void setServiceUrl(String[] serviceUrl) {

        this.serviceUrl = serviceUrl;
    }

    @Override
    public void setEventHandlerProvider(EventHandlerProvider provider) {

        this.handlerProvider = provider;
    }

    public NameSapceService getNameSpaceProvider() {
        return nameSpaceProvider;
    }

    public void setNameSpaceProvider(NameSapceService nameSpaceProvider) {
        this.nameSpaceProvider = nameSpaceProvider;
    }

    

    
}
