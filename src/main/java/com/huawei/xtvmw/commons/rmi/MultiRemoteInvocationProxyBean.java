/*
 * A Spring FactoryBean that exposes one singleton proxy of serviceInterface. afterPropertiesSet
 * requires the interface and defaults the strategy to StaticInvocationStrategy. It then builds one
 * proxy per configured URL through a lazily looked-up ServiceInterceptorProvider and attaches each
 * to the strategy if it is a WareableInvocationStrategy. Finally it creates the exposed proxy,
 * whose interceptor asks the strategy for a target. After each failure it asks again with the
 * exception, until the strategy gives null or its first target again.
 */
package com.huawei.xtvmw.commons.rmi;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.lang.reflect.InvocationTargetException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 根据多个操作地址生成远程服务代理的FactoryBean，调用失败时按重道策略切换到其他服务对象
 * 
 * 
 */
public class MultiRemoteInvocationProxyBean implements FactoryBean, BeanClassLoaderAware, InitializingBean {
    /**
     * 服务拦截器生成器
     */
    private ServiceInterceptorProvider interceptorProvider = null;

    /**
     * 服务接口类
     */
    private Class serviceInterface;

    /**
     * 扩展类加载
     */
    private ClassLoader beanClassLoader;

    /**
     * Chooses the target for each call; only afterPropertiesSet replaces a null with the default
     * strategy.
     */
    private InvocationStrategy strategy = null;

    /**
     * Stays null until afterPropertiesSet has run.
     */
    private Object serviceProxy = null;

    /**
     * Each entry yields one service object that is attached to the strategy.
     */
    private String[] serviceUrl = null;

    /**
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject() {
        return serviceProxy;
    }

    /**
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
        return serviceInterface;
    }

    /**
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        // One proxy is built per bean, in afterPropertiesSet, and the same instance is always
        // returned.
        return true;
    }

    /**
     * @see org.springframework.beans.factory.BeanClassLoaderAware#setBeanClassLoader(java.lang.ClassLoader)
     */
    public void setBeanClassLoader(ClassLoader beanClassLoader) {
        this.beanClassLoader = beanClassLoader;
    }

    /**
     * 设置重道策略。当且仅当利用该bean生成的REMOTE对象上的操作需要转入到备份机上时，才会使用该策略。
     * 所以，如果不设置策略，则默认执行队列中的默认生成策略 {@link StaticInvocationStrategy#getInvocationObject(Exception)}
     *
     * @param strategy 重道策略 该策略定义了本handler中的操作如何向备机进行动作倒换
     */
    public void setStrategy(InvocationStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(serviceInterface, "Property 'serviceInterface' must be set.");

        // A strategy set before initialisation is kept. Only a missing one is replaced.
        if (null == strategy) {
            strategy = new StaticInvocationStrategy();
        }

        // Service objects are attached before the proxy is published, so the strategy already
        // holds its targets when the first call arrives.
        prepareServiceObjects();

        // The proxy is created with the class loader set by Spring through setBeanClassLoader.
        this.serviceProxy = new ProxyFactory(serviceInterface, new RemoteInvocationInterceptor(strategy)).getProxy(beanClassLoader);
    }

    protected ServiceInterceptorProvider getServiceInterceptorProvider() {
        if (null == interceptorProvider) {
            // Looked up from ServiceServer on first use. A null result is looked up again on the
            // next call.
            this.setServiceInterceptorProvider((ServiceInterceptorProvider) ServiceServer
                .getInstance("commons.rmi.ServiceInterceptorProvider"));
        }
        return interceptorProvider;
    }

    protected void setServiceInterceptorProvider(ServiceInterceptorProvider interceptors) {
        this.interceptorProvider = interceptors;
    }

    protected MethodInterceptor getMethodInterceptor(String serviceURL, Class serviceType, ClassLoader classLoader) {
        return getServiceInterceptorProvider().createInterceptor(serviceURL, serviceType, classLoader);
    }

    /**
     * 拦截器配置配置完毕之后，需要根据配置类型选择不同的处理策略。本方法得出返回的对象类型将为重道类型的对象
     */
    protected void prepareServiceObjects() {
        // With no URLs nothing is attached. When the strategy is not a WareableInvocationStrategy,
        // the objects are built and then dropped.
        if (null != serviceUrl) {
            for (int i = 0; i < serviceUrl.length; i++) {
                Object serviceObject = getServiceObject(serviceUrl[i], serviceInterface, beanClassLoader);
                if (null != serviceObject && strategy instanceof WareableInvocationStrategy) {
                    ((WareableInvocationStrategy) strategy).attachServiceObject(serviceObject);
                }
            }
        }
    }

    protected Object getServiceObject(String serviceURL, Class serviceType, ClassLoader classLoader) {
        // Each service object is itself a proxy of serviceType around the interceptor the provider
        // creates for that URL.
        return new ProxyFactory(serviceType, getMethodInterceptor(serviceURL, serviceType, classLoader))
            .getProxy(classLoader);

    }

    /**
     * @param serviceUrl The serviceUrl to set.
     */
    public void setServiceUrl(String[] serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /**
     * @return Returns the serviceInterface.
     */
    protected Class getServiceInterface() {
        return serviceInterface;
    }

    /**
     * @param serviceInterface The serviceInterface to set.
     */
    public void setServiceInterface(Class serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    /**
     * @see InvocationStrategy;
     */
    private static class RemoteInvocationInterceptor implements MethodInterceptor {
        private static XtvLogger logger = XtvLoggerFactory.getLogger(RemoteInvocationInterceptor.class);
        private InvocationStrategy strategy;

        RemoteInvocationInterceptor(InvocationStrategy strategy) {
            super();
            this.strategy = strategy;
        }

        /**
         * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
         */
        public Object invoke(MethodInvocation mi) throws Exception {
            // The first request passes a null exception, meaning no failure has happened yet.
            Object targetObject = this.strategy.getInvocationObject(null);
            Object firstObject = targetObject;
            // If the strategy gives null at the start, no target is called and null is returned.
            while (null != targetObject) {
                try {
                    return mi.getMethod().invoke(targetObject, mi.getArguments());
                } catch (Exception e) {
                    // 记录异常后由策略选择下一个操作对象
                    logger.error("remote invocation raised an exception.", e);
                    // The strategy receives the exception, so it can choose the next target by
                    // what failed.
                    targetObject = this.strategy.getInvocationObject(e);

                    // 如果返回的对象为null或者和第一次返回的对象相同，则不执行循环操作
                    if (null == targetObject || firstObject == targetObject) {
                        // Reaching here means the strategy gave null or cycled back to the first
                        // target. With PollInvocationStrategy over [A,B], the first request gives
                        // B; after B fails it gives A; after A fails it gives B again, so each
                        // target is tried once. The reflection wrapper is then removed so the
                        // caller sees the target's own exception.
                        if (e instanceof InvocationTargetException) {
                            Throwable cause = ((InvocationTargetException) e).getTargetException();
                            if (cause instanceof Exception) {
                                throw (Exception) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                        }
                        // An exception that is not a reflection wrapper, or whose cause is neither
                        // Exception nor Error, is rethrown unchanged.
                        throw e;
                    }
                }
            }
            return null;
        }
    }

	/**
	 * Returns the field directly. It stays null until getServiceInterceptorProvider has looked it
	 * up or it has been set.
	 */
	public ServiceInterceptorProvider getInterceptorProvider() {
		return interceptorProvider;
	}
    
    
}
