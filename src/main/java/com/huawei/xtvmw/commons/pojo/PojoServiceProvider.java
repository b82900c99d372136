package com.huawei.xtvmw.commons.pojo;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.thoughtworks.xstream.XStream;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.aopalliance.aop.Advice;
import org.springframework.aop.TargetSource;
import org.springframework.aop.framework.AopInfrastructureBean;
import org.springframework.aop.framework.ProxyConfig;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.target.SingletonTargetSource;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

/**
 * 
 * <p>
 * Title: PojoServiceProvider
 * </p>
 * <p>
 * Description: <br>
 * POJO服务声明<br>
 * <br>
 * 将MI数据透明打包，以同一个远程服务发送远程调用请求及返回响应，<br>
 * 从而实现服务间POJO(Plain Old Java Object)方式的透明调用<br>
 * <p>
 * 
 * 
 */
public class PojoServiceProvider extends ProxyConfig implements
        BeanPostProcessor, BeanClassLoaderAware, PriorityOrdered,
        AopInfrastructureBean, InitializingBean {
    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(PojoServiceProvider.class);

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 4103716855655332670L;

    private int order = Ordered.LOWEST_PRECEDENCE;

    private transient ClassLoader beanClassLoader;

    private transient XStream xstream = null;

    private PojoServiceFilter[] pojoFilters = null;

    /** Cache keys of the beans that have been POJO proxied */
    private final Set<String> advisedBeans = Collections
            .synchronizedSet(new HashSet<String>());

    /**
     * Default constructor.
     */
    public PojoServiceProvider() {
        beanClassLoader = ClassUtils.getDefaultClassLoader();
        setProxyTargetClass(true);
    }

    /**
     * <p>
     * Create proxy for pojo.
     * </p>
     * 
     * @param clazz
     *            实现类
     * @param beanName
     *            beans id
     * @param tSource
     *            {@link TargetSource}
     * @param advice
     *            advice
     * @return proxy
     */
    protected Object createProxy(Class clazz, String beanName,
            TargetSource tSource, Advice advice) {
        ProxyFactory proxyFactory = new ProxyFactory();
        proxyFactory.copyFrom(this);

        proxyFactory.addInterface(PojoService.class);
        proxyFactory.addAdvice(advice);
        proxyFactory.setTargetSource(tSource);
        proxyFactory.setFrozen(true);

        return proxyFactory.getProxy(this.beanClassLoader);

    }

    protected String getCacheKey(Class clazz, String beanName) {
        return clazz.getName() + '_' + beanName;
    }

    /**
     * <br>
     * {@inheritDoc}
     */
    public void afterPropertiesSet() {
        Assert.notNull(xstream, "property 'xstream' must be set.");
    }

    /**
     * 后处理Bean
     * 
     * @see org.springframework.beans.factory.config.BeanPostProcessor#postProcessAfterInitialization(java.lang.Object,
     *      java.lang.String)
     */
    public Object postProcessAfterInitialization(Object bean, String beanName) {

        return bean;
    }

    protected Class getProxiableClass(Object bean, String beanName) {
        if (null != pojoFilters && pojoFilters.length > 0) {
            for (int i = 0; i < pojoFilters.length; i++) {
                Class clazz = pojoFilters[i].getProxiableClass(bean, beanName);
                if (null != clazz) {
                    return clazz;
                }
            }

        } else {
            Class clazz = bean.getClass();
            if (RemoteExporter.class.isAssignableFrom(clazz)) {
                RemoteExporter remote = (RemoteExporter) bean;
                return remote.getServiceInterface();
            }
        }

        return null;
    }

    /**
     * <br>
     * {@inheritDoc}
     */
    public Object postProcessBeforeInitialization(final Object bean,
            String beanName) {
        String cacheKey = getCacheKey(bean.getClass(), beanName);

        Class serviceClass = getProxiableClass(bean, beanName);
        if (null != serviceClass) {
            advisedBeans.add(cacheKey);

            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '").append(
                        beanName).append(
                        "' has bean POJO instrumented.").toString());
            }
            Object proxy = createProxy(
                    bean.getClass(),
                    beanName,
                    new SingletonTargetSource(bean),
                    new PojoServiceExecutor(serviceClass, xstream,
                            ((RemoteExporter) bean).getService()));

            ((RemoteExporter) proxy).setService(proxy);
            ((RemoteExporter) proxy).setServiceInterface(PojoService.class);
            return proxy;
        }
        return bean;
    }

    /**
     * <br>
     * {@inheritDoc}
     */
    public void setBeanClassLoader(ClassLoader clsLoader) {
      this.beanClassLoader = clsLoader;

    }

    /**
     * <br>
     * {@inheritDoc}
     */
    public int getOrder() {
        return order;
    }

    /**
     * <p>
     * Set {@link PojoServiceProvider#xstream}{@link XStream}, the value of
     * {@link PojoServiceProvider#xstream}{@link XStream}
     * </p>
     * 
     * @param xstm
     *            {@link PojoServiceProvider#xstream}{@link XStream}
     */

    public void setXstream(XStream xstm) {
        this.xstream = xstm;
    }

    /**
     * <p>
     * Set the order for PojoServiceProvider to be load up.
     * </p>
     * 
     * @param order
     *            the order for PojoServiceProvider to be load up
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * <p>
     * Set the filters that decide which beans are POJO proxied.
     * </p>
     * 
     * @param filters
     *            the filters for pojo
     */
    public void setPojoFilters(PojoServiceFilter[] filters) {
        pojoFilters = filters;
    }

}
