/*
 * Maps service URL prefixes to the interceptor classes that handle them and publishes that mapping
 * through ServiceServer as a RemoteInvocationClassProvider. The map starts with rmi:, http:, tcp:
 * and jmx: entries and takes extra or replacement entries from setAccessorClasses. As a bean
 * factory post processor it also adds singleton RemoteInvocationClass beans by their protocol.
 * Lookups return the class of the first key that prefixes the URL.
 */
package com.huawei.xtvmw.commons.rmi.interceptor;

import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

public class RemoteInvocationClassFactory 
                implements BeanFactoryPostProcessor, InitializingBean,
                    RemoteInvocationClassProvider, PriorityOrdered {

    /**
     * A ConcurrentHashMap, so null keys or values are rejected with NullPointerException and
     * iteration order is unspecified.
     */
    private Map<String, Class> accessorClasses = new ConcurrentHashMap<String, Class>();
    
    /**
     * One step above the lowest precedence among priority-ordered post processors.
     */
    private int order = Ordered.LOWEST_PRECEDENCE - 1;
    
    public RemoteInvocationClassFactory() {
        //rmi
        this.accessorClasses.put("rmi:", 
                OvertimableRmiClientInterceptor.class);
        //httpInvoker
        this.accessorClasses.put("http:", 
                OvertimableHttpInvokerClientInterceptor.class);
        //tcprmi
        this.accessorClasses.put("tcp:", 
                TcpRmiClientInterceptor.class);
        //jmx
        this.accessorClasses.put("jmx:", 
                JmxClientInterceptor.class);
    }

    /**
     * @see com.huawei.xtvmw.commons.rmi.interceptor.RemoteInvocationClassProvider#getRemoteInvocationClass(java.lang.String)
     * 通过URL获取相应的响应对象
     */
    public Class getRemoteInvocationClass(String url) {
        Iterator itr = this.accessorClasses.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry remoteInvocation = (Map.Entry) itr.next();
            if (url.startsWith((String) remoteInvocation.getKey())) {
                return (Class) remoteInvocation.getValue();
            }
        }
        
        return null;
    }

    /**
     * Setter method for the property <tt>accessorClasses</tt>.
     * The given entries are added to the existing ones.
     */
    public void setAccessorClasses(Map<String, Class> accessorClasses) {
        // An entry with the same key replaces the built-in class, for example a custom http:
        // mapping.
        this.accessorClasses.putAll(accessorClasses);
    }

    /**
     * Getter method for the property <tt>accessorClasses</tt>.
     * @return the property value of <tt>accessorClasses</tt>
     */
    protected Map<String, Class> getAccessorClasses() {
        return accessorClasses;
    }

    /**
     * 将RemoteInvocationClassProvider类注册为服务
     */
    protected void registerService() {
        ServiceServer.registerService(
                "commons.rmi.RemoteInvocationClassProvider", 
                new ServiceObject(this, RemoteInvocationClassProvider.class));
    }
    
    public void afterPropertiesSet() {
        // Spring runs this when the post processor is created, before postProcessBeanFactory; the
        // registered object is this instance, so later lookups also see entries added afterwards.
        registerService();
    }

    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        // Non-singletons are skipped and no eager initialization is allowed; a bean's protocol
        // overrides a built-in entry with the same key.
        Map beanMap = beanFactory.getBeansOfType(RemoteInvocationClass.class, false, false);
        Iterator itr = beanMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            RemoteInvocationClass invocationClassBean = (RemoteInvocationClass) entry.getValue();
            this.accessorClasses.put(invocationClassBean.getProtocol(), 
                    invocationClassBean.getRemoteAccessor());
        }
    }

    /**
     * @see org.springframework.core.Ordered#getOrder()
     */
    public int getOrder() {
        return this.order;
    }

    /** Set the order value for this object in sorted objects.
     * Higher values are interpreted as lower priorities.
     * @param order The order to set.
     */
    public void setOrder(int order) {
        this.order = order;
    }
}
