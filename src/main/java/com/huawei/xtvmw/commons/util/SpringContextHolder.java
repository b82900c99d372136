/*
 * Keeps the Spring ApplicationContext in a static field so that code outside Spring can look up
 * beans by fixed ids. The context arrives either through setApplicationContext, when Spring
 * creates this class as an ApplicationContextAware bean, or through setSpringContext. Both
 * overwrite the same static field, so the last call wins. getBean and its named wrappers return
 * null until a context is set, whereas getBeanOfType and the bean-definition methods use the
 * context directly.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.springextension.XtvXmlWebApplicationContext;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;

/**
 * 提供给服务获取Spring上下文
 * 
 * 
 */
public final class SpringContextHolder implements ApplicationContextAware {
    private static final String SERVICE_TYPE_REGISTRY_NAME = "serviceTypeRegistry";
    private static final String SERVICE_REGISTRY_NAME      = "serviceRegistry";
    private static final String STATE_MACHINE_BUILDER_NAME = "stateMachineBuilder";
    private static final String STATECONTEXT_MANAGER_NAME = "stateContextManager";
    private static final String STATEMACHINE_MONITOR_NAME = "standardMachineMonitor";
    private static final String COMPASS = "compass";

    /**
     * Spring上下文
     */
    private static ApplicationContext springContext         = null;

    private SpringContextHolder() {
    }

    public static void setSpringContext(ApplicationContext context) {
        springContext = context;
    }

    public static ApplicationContext getSpringContext() {
        return springContext;
    }

    public static Object getServiceTypeRegistry() {
        return getBean(SERVICE_TYPE_REGISTRY_NAME);
    }

    public static Object getServiceRegistry() {
        return getBean(SERVICE_REGISTRY_NAME);
    }

    public static Object getStateMachineBuilder() {
        return getBean(STATE_MACHINE_BUILDER_NAME);
    }
    
    public static Object getStateContextManager() {
        return getBean(STATECONTEXT_MANAGER_NAME);
    }
    
    public static Object getStateMachineMonitor() {
        return getBean(STATEMACHINE_MONITOR_NAME);
    }
    
    public static Object getCompass() {
        return getBean(COMPASS);
    }

    public static Object getBean(String id) {
        // With no context this returns null; with a context, an unknown id makes Spring throw
        // instead.
        return null == springContext ? null : springContext.getBean(id);
    }
    
    /**
     * The held context must be an XtvXmlWebApplicationContext, otherwise the cast throws
     * ClassCastException; with no context the call throws NullPointerException. The same holds for
     * the remove and reload methods below.
     */
    public static void loadBeanDefinitions(Resource resource) throws IOException{
        ((XtvXmlWebApplicationContext)getSpringContext()).loadBeanDefinitions(resource);
    }
    
    public static void removeBeanDefinitions(Resource resource) throws IOException{
        ((XtvXmlWebApplicationContext)getSpringContext()).removeBeanDefinitions(resource);
    }

    public static void reloadBeanDefinitions(Resource resource) throws IOException{
        ((XtvXmlWebApplicationContext)getSpringContext()).reloadBeanDefinitions(resource);
    }
    
    /**
     * Has no null check, so it must only be called after a context has been set.
     */
    public static Map getBeanOfType(Class klass) {
        return springContext.getBeansOfType(klass);
    }

    /**
     * Spring's callback; it writes the same static field as setSpringContext.
     */
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        springContext = context;
    }
}
