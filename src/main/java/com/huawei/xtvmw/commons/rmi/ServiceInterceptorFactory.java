/*
 * Registers itself in ServiceServer as the ServiceInterceptorProvider that
 * RemoteInvocationProxyBean looks up, and finishes each created interceptor that is a
 * UrlBasedRemoteAccessor by giving it the service URL and interface and initializing it.
 */
package com.huawei.xtvmw.commons.rmi;

import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.remoting.support.UrlBasedRemoteAccessor;

/* 本类是ServiceInterceptorProvider的工厂类，将自身注册为服务，并为基于URL的远程访问拦截器设置服务URL和接口
 *
 */
public class ServiceInterceptorFactory extends AbstractInterceptorFactory {

    //将服务注册至服务管理器中
    protected void registerService() {
        // Only the first factory registers; a later instance leaves the existing registration in
        // place.
        if (null == ServiceServer.findServiceObject("commons.rmi.ServiceInterceptorProvider")) {
            ServiceServer.registerService("commons.rmi.ServiceInterceptorProvider", 
                    new ServiceObject(this, ServiceInterceptorProvider.class));
        }
    }
    protected MethodInterceptor afterCreateInterceptor(final MethodInterceptor interceptor, 
            final String serviceUrl, final Class serviceType, final ClassLoader classLoader) {

        // Interceptors of other types are returned untouched; for accessors, afterPropertiesSet
        // must run after both setters because it is where JmxClientInterceptor and
        // TcpRmiClientInterceptor parse the URL.
        if (interceptor instanceof UrlBasedRemoteAccessor) {
            ((UrlBasedRemoteAccessor) interceptor).setServiceUrl(serviceUrl);
            ((UrlBasedRemoteAccessor) interceptor).setServiceInterface(serviceType);
            
            ((UrlBasedRemoteAccessor) interceptor).afterPropertiesSet();
        }
        return interceptor;
    }
}
