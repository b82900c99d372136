/*
 * Spring bean post-processor that routes event types to handlers. While the context builds beans,
 * it hands itself as the EventHandlerProvider to each EventHandlerProviderAware bean before that
 * bean initializes. After each EventHandler bean initializes, it records that bean under its event
 * type. Lookups by type return the recorded handler, or the required default handler when the type
 * is unknown.
 */
package com.huawei.xtvmw.datarelay.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

/**
 * <p>事件处理器分发器</p>
 *
 */
public class EventHandlerDispatcher implements BeanPostProcessor, EventHandlerProvider, Ordered, InitializingBean {

    /**
     * Integer.MAX_VALUE is the lowest precedence under Ordered, so this processor sorts after
     * other ordered post-processors unless setOrder changes it.
     */
    private int order = Integer.MAX_VALUE;

    /**
     * ConcurrentHashMap rejects null keys, so a handler whose getEventType returns null makes put
     * throw NullPointerException, and getEventHandler(null) throws as well.
     */
    private Map<String, EventHandler> handlerMapping = new ConcurrentHashMap<String, EventHandler>();

    private EventHandler defaultEventHandler = null;

    /**
     * Registration happens after initialization, so a handler is only mapped once its bean is
     * ready; a second handler with the same type replaces the first.
     */
    public Object postProcessAfterInitialization(final Object bean, String beanName) {
        Class<?> beanClass = bean.getClass();
        if (EventHandler.class.isAssignableFrom(beanClass)) {
            EventHandler handler = (EventHandler) bean;
            handlerMapping.put(handler.getEventType(), handler);
        }
        return bean;
    }

    /**
     * Injection happens before initialization, so aware beans already hold the provider inside
     * their own init callbacks.
     */
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        Class<?> beanClass = bean.getClass();
        if (EventHandlerProviderAware.class.isAssignableFrom(beanClass)) {
            EventHandlerProviderAware aware = (EventHandlerProviderAware) bean;
            aware.setEventHandlerProvider(this);
        }
        return bean;
    }

    @Override
    public EventHandler getEventHandler(String type) {
        EventHandler handler = handlerMapping.get(type);
        // For example, with only "A" mapped, "A" returns its handler and "B" returns
        // defaultEventHandler.
        return (null == handler) ? defaultEventHandler : handler;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void afterPropertiesSet() {
        // Fails the context start with IllegalArgumentException when no default was set, so
        // unknown types have a handler to fall back to.
        Assert.notNull(defaultEventHandler, "property 'defaultEventHandler' must be set.");
    }

    public void setDefaultEventHandler(EventHandler defaultEventHandler) {
        this.defaultEventHandler = defaultEventHandler;
    }

}
