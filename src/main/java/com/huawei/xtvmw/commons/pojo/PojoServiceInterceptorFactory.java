/*
 * Client side of the POJO remoting: each remote service's interceptor is wrapped so that every
 * call travels as XML through the single pojoInvoke method. afterCreateInterceptor points a
 * RemoteInvocationBasedAccessor at the service URL with PojoService as its interface and puts a
 * PojoService proxy over it. It returns a PojoInterceptor that turns each MethodInvocation into a
 * RemoteInvocation, serializes it with XStream, sends it and reads the reply back. xstream must be
 * set, and it is checked before the superclass initialization runs.
 */
package com.huawei.xtvmw.commons.pojo;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.rmi.AbstractInterceptorFactory;
import com.huawei.xtvmw.commons.rmi.ServiceInterceptorProvider;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.thoughtworks.xstream.XStream;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationBasedAccessor;
import org.springframework.util.Assert;

/**
 * 
 * <p>Title: PojoServiceInterceptorFactory</p>
 * <p>
 * Description: <br>
 * 实现PojoService的通用客户端接口，以达到远程POJO MethodInterceptor的实现<br>
 * 由于执行远程调用时，需要通过类型为<code>PojoService</code>的service将RemoteInvocation序列化后发送出去
 * 
 * 
 * <p>
 * 
 *
 */
public class PojoServiceInterceptorFactory extends AbstractInterceptorFactory {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(PojoServiceInterceptorFactory.class);
    
    private XStream xstream;
    
    /**
     * 设置用于序列化的XStream实例
     * @param xstream
     */
    public void setXstream(XStream xstream) {
        this.xstream = xstream;
    }

    /**
     * @throws Exception 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        // Runs before super.afterPropertiesSet, so a missing xstream fails before any base-class
        // setup.
        Assert.notNull(xstream, "property 'xstream' must be set.");
        super.afterPropertiesSet();
    }

    protected void registerService() {
        // Registers this factory under a fixed name, exposed through the
        // ServiceInterceptorProvider interface.
        ServiceServer.registerService("commons.rmi.ServiceInterceptorProvider", new ServiceObject(this, ServiceInterceptorProvider.class));
    }

    protected MethodInterceptor afterCreateInterceptor(MethodInterceptor interceptor, String serviceUrl, Class serviceType, ClassLoader clsLoader) {
        if(logger.isDebugEnable()) { logger.debug(new StringBuffer("create POJO MethodInterceptor for service: ").append(serviceType)
                    .append(", service-url: ").append(serviceUrl).toString()); }
        // Only accessor interceptors are reconfigured; any other interceptor is wrapped as it is.
        if(interceptor instanceof RemoteInvocationBasedAccessor) {
            RemoteInvocationBasedAccessor remoteAccessor = (RemoteInvocationBasedAccessor)interceptor;
            remoteAccessor.setServiceUrl(serviceUrl);
            // The remote interface is PojoService rather than serviceType, which matches the
            // PojoService that the provider side sets on its exporters. afterPropertiesSet is
            // called only after both the URL and the interface are set, so the accessor is built
            // from these values.
            remoteAccessor.setServiceInterface(PojoService.class);
            remoteAccessor.afterPropertiesSet();
        }
        // Built in the caller's class loader. Each pojoInvoke call on this proxy is handled by the
        // interceptor configured above.
        PojoService pojoService = (PojoService) new ProxyFactory(PojoService.class, interceptor).getProxy(clsLoader);
        
        // Replaces the original interceptor, so methods of serviceType reach the remote side only
        // as a pojoInvoke string.
        return new PojoInterceptor(pojoService, this.xstream);
    }


    
    
    /**
     * Holds no state per call; each invoke is one independent remote round trip.
     */
    private static class PojoInterceptor implements MethodInterceptor {
        private static XtvLogger logger = XtvLoggerFactory.getLogger(PojoInterceptor.class);
        private PojoService pojoService;
        private XStream xstream;
        
        PojoInterceptor(PojoService pojoService, XStream xstream) {
            this.pojoService = pojoService;
            this.xstream = xstream;
        }

        public Object invoke(MethodInvocation mi) {
            // Takes the method name, parameter types and arguments from the invocation. All of
            // them, arguments included, must be serializable by XStream in the next step.
            RemoteInvocation invocation = new RemoteInvocation(mi);
            if(logger.isDebugEnable()) { logger.debug(new StringBuffer().append("POJO invoked : ").append(invocation).toString()); }
            String xml = xstream.toXML(invocation);
            
            String resultXml = pojoService.pojoInvoke(xml);
            
            // A null reply becomes null. Otherwise the decoded object is returned as the result of
            // the original call, e.g. a string returned on the server comes back as that string.
            return (null == resultXml)?null:xstream.fromXML(resultXml);
        }
    }

}
