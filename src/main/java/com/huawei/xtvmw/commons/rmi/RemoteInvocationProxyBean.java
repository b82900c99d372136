/*
 * Spring factory bean that turns a remote service URL into a local proxy of serviceInterface. Once
 * serviceInterface and serviceUrl are set, afterPropertiesSet fetches a ServiceInterceptorProvider
 * and asks it for a MethodInterceptor for that URL and interface. The provider is looked up lazily
 * from ServiceServer under the same name that ServiceInterceptorFactory registers itself with. The
 * interceptor is then wrapped in a proxy built with the bean class loader, so each call on the
 * proxy goes to that interceptor, and getObject hands Spring that one proxy every time.
 */
package com.huawei.xtvmw.commons.rmi;

import com.huawei.xtvmw.commons.util.ServiceServer;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/*将远程调用转换为本地代理调用
 * RemoteInvocationProxyBean的工作方式与org.springframework.remoting.rmi.RmiProxyFactoryBean类似，
 * 根据serviceUrl通过ServiceInterceptorProvider创建相应的方法拦截器，
 * 并为serviceInterface生成代理，形成统一的远程调用方式。
 */

public class RemoteInvocationProxyBean implements FactoryBean, BeanClassLoaderAware, InitializingBean{

    private ServiceInterceptorProvider interceptorProvider = null;

    private Class serviceInterface;
    
    private ClassLoader beanClassLoader;
    
    private Object serviceProxy = null;
    
    private String serviceUrl = null;
    
    /**
     * Returns null until afterPropertiesSet has built the proxy.
     */
    public Object getObject() throws Exception {
        return serviceProxy;
    }

    public Class getObjectType() {
        return this.serviceInterface;
    }

    public boolean isSingleton() {

        return true;
    }

    public void setBeanClassLoader(ClassLoader beanClassLoader) {
        this.beanClassLoader = beanClassLoader;

    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     * 该方法是Spring中每个Bean的初始化方法，用来指示Spring在初始化完Bean的各个属性以后所做的处理。
     * 它为这个业务创建了相应的代理
     */
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.serviceInterface, "Property 'serviceInterface' is required.");
        Assert.notNull(this.serviceUrl, "Property 'serviceUrl' is required.");
        
        // A ProxyFactory given an interface and one interceptor yields a proxy that implements the
        // interface and routes every method to the interceptor; the bean class loader is passed so
        // the proxy is defined where Spring loaded this bean.
        this.serviceProxy = new ProxyFactory(this.serviceInterface, 
                getMethodInterceptor(this.serviceUrl, this.serviceInterface, this.beanClassLoader))
                        .getProxy(this.beanClassLoader);
    }

    /** 调用被转发的远程服务URL
     * @param serviceUrl String
     */
    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /** 要代理的业务接口
     * @param serviceInterface Class
     */
    public void setServiceInterface(Class serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    
    protected Class getServiceInterface() {
        return serviceInterface;
    }
    
    
    
    protected ServiceInterceptorProvider getServiceInterceptorProvider() {
        // The lookup happens only once, and a provider injected through
        // setServiceInterceptorProvider beforehand is kept without consulting ServiceServer.
        if (null == this.interceptorProvider) {
            setServiceInterceptorProvider((ServiceInterceptorProvider) 
                    ServiceServer.getInstance("commons.rmi.ServiceInterceptorProvider"));
        }
        return this.interceptorProvider;
    }
    
    /** 拦截器设定
     * @param interceptors ServiceInterceptorProvider
     */
    protected void setServiceInterceptorProvider(ServiceInterceptorProvider interceptors) {
        this.interceptorProvider = interceptors;
    }
    
    
    
    protected MethodInterceptor getMethodInterceptor(String serviceURL, Class serviceType, ClassLoader classLoader) {
        return getServiceInterceptorProvider().createInterceptor(serviceURL, serviceType, classLoader);
    }
    
    /**
     * Unlike getServiceInterceptorProvider this does no lookup, so it returns null until a
     * provider has been set or looked up.
     */
    public ServiceInterceptorProvider getInterceptorProvider() {
        return interceptorProvider;
    }

}
