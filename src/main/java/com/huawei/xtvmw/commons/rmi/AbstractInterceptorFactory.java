/*
 * Builds method interceptors for a service URL in three steps that createInterceptor runs in
 * order: a no-op hook, creatingInterceptor, and the abstract afterCreateInterceptor for subclass
 * setup. creatingInterceptor asks a lazily looked-up RemoteInvocationClassProvider for the class
 * bound to the URL, instantiates it, and passes the stored timeout on if the instance is
 * Overtimable. As a Spring bean it calls registerService from afterPropertiesSet, reports a
 * settable order, and does nothing in postProcessBeanFactory.
 */
package com.huawei.xtvmw.commons.rmi;

import com.huawei.xtvmw.commons.rmi.interceptor.RemoteInvocationClassProvider;
import com.huawei.xtvmw.commons.util.ServiceServer;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

/**
 * 抽象的拦截器工厂对象，该类屏蔽除MethodInterceptor以外的其他类都应该屏蔽的差异
 * 
 * 
 */
public abstract class AbstractInterceptorFactory implements BeanFactoryPostProcessor, Ordered, InitializingBean,
                                                ServiceInterceptorProvider, Overtimable {
    /**
     * 该类依赖于一个重道类查找提供者
     */
    private RemoteInvocationClassProvider invocationClassProvider = null;

    /**
     * Integer.MIN_VALUE is the highest precedence under Spring's Ordered, so by default this
     * post-processor sorts ahead of others.
     */
    private int order = Integer.MIN_VALUE;

    /**
     * 重道超时时间，单位毫秒
     */
    private int timeout = 0;

    /**
     * @see com.huawei.xtvmw.commons.rmi.Overtimable#setTimeout(int)
     */
    @Override
    public void setTimeout(int timeout) {
        // The value is read only when an interceptor is created, so interceptors built earlier
        // keep their old timeout.
        this.timeout = timeout;
    }

    /**
     * 该函数仅用于获取提供者对象，为了能够在子类中访问该对象，将其修饰符号设置成为了protect，已经不是私有的了。
     *
     * @return 获取重道类查找提供者
     */
    protected RemoteInvocationClassProvider getRemoteInvocationClassProvider() {
        // The provider is fetched from ServiceServer on first use. If the lookup yields null, the
        // field stays null and the lookup is repeated on the next call.
        if (null == invocationClassProvider) {
            this.setRemoteInvocationClassProvider((RemoteInvocationClassProvider) ServiceServer
                .getInstance("commons.rmi.RemoteInvocationClassProvider"));
        }
        return invocationClassProvider;
    }

    protected void setRemoteInvocationClassProvider(RemoteInvocationClassProvider p) {
        this.invocationClassProvider = p;
    }

    protected void beforeCreateInterceptor(String serviceUrl, Class serviceInterface, ClassLoader classLoader) {
        // 此处默认代码无预处理，有部分拦截器，需要进行一些预先的动作。而预先动作需要在
        // 创建creatingInterceptor之前执行，故提供了本预处理接口;
    }
    
    /**
     * 本方法为拦截器创建函数。如果本方法创建的拦截器是重道拦截器，则应该完成下列功能： 
     * 1，获取类；
     * 2，完成设置超时时间。 
     * 其他功能由{@link #afterCreateInterceptor} 方法执行;
     *
     * @param serviceUrl 操作地址
     * @param serviceInterface 接口
     * @return 创建好的, 符合要求的拦截器对象(本状态下仅实现设置超时)
     */
    protected MethodInterceptor creatingInterceptor(String serviceUrl, Class serviceInterface,
                                                    ClassLoader classLoader) {
        // This call sits outside the try block, so a failure in the lookup itself is not rewrapped
        // below.
        RemoteInvocationClassProvider invocationClassProvider = getRemoteInvocationClassProvider();
        try {
            // A null provider makes this line throw NullPointerException. The catch block turns
            // that into IllegalArgumentException.
            Class<?> remoteAccessorClass = invocationClassProvider.getRemoteInvocationClass(serviceUrl);
            // Spring's Assert throws IllegalArgumentException for a null class. The catch block
            // below then rewraps it with the same message.
            Assert.notNull(remoteAccessorClass, "unknown engine type.");
            // The class needs an accessible no-argument constructor and must implement
            // MethodInterceptor. Otherwise the reflection error or ClassCastException is rewrapped
            // as IllegalArgumentException.
            MethodInterceptor inteceptor = (MethodInterceptor) remoteAccessorClass.newInstance();
            if (inteceptor instanceof Overtimable) {
                ((Overtimable) inteceptor).setTimeout(timeout);
            }
            return inteceptor;
        } catch (Exception e) {
            throw new IllegalArgumentException("unknown engine type.", e);
        }
    }

    /**
     * 本方法为拦截器创建后调用函数。如果本方法创建的拦截器是重道拦截器，则应该完成下列功能： 
     * 1，设置操作地址； 
     * 2，设置服务接口； 
     * 其他功能，应由子类实现。
     *
     * @param interceptor 要操作生命周期的拦截器对象
     * @param serviceInterface 要配置到拦截器中的远道接口
     * @param serviceUrl 要配置到拦截中的操作地址
     * @return 创建好的, 符合要求的拦截器对象
     */
    protected abstract MethodInterceptor afterCreateInterceptor(MethodInterceptor interceptor, String serviceUrl,
                                                                Class serviceInterface, ClassLoader classLoader);

    /**
     * @see com.huawei.xtvmw.commons.rmi.ServiceInterceptorProvider#createInterceptor(java.lang.String,
     *            java.lang.Class, java.lang.ClassLoader)
     */
    @Override
    public MethodInterceptor createInterceptor(String serviceUrl, Class serviceInterface, ClassLoader classLoader) {
        // The hook runs before the interceptor exists, and the subclass step receives the finished
        // instance, so this order must be kept.
        beforeCreateInterceptor(serviceUrl, serviceInterface, classLoader);
        MethodInterceptor interceptor = creatingInterceptor(serviceUrl, serviceInterface, classLoader);
        return afterCreateInterceptor(interceptor, serviceUrl, serviceInterface, classLoader);
    }

    /**
     * @see org.springframework.core.Ordered#getOrder()
     */
    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        // Called by Spring once properties are set, so registerService can rely on configured
        // values such as the timeout and order.
        registerService();
    }

    /**
     * 完成本地服务注册
     */
    protected abstract void registerService();

    /**
     * @see org.springframework.beans.factory.config.BeanFactoryPostProcessor#postProcessBeanFactory(org.springframework.beans.factory.config.ConfigurableListableBeanFactory)
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {

    }

    /**
     * Returns the field as it stands, without the lazy lookup, so it is null until
     * getRemoteInvocationClassProvider has run successfully.
     */
    public RemoteInvocationClassProvider getInvocationClassProvider() {
        return this.invocationClassProvider;
    }
}
