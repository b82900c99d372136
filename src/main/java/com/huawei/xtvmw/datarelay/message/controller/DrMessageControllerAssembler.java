/*
 * Collects message controllers from the Spring context and hands them out by message code. As a
 * bean post-processor, it injects itself as provider into each DrMessageControllerProviderAware
 * bean before that bean initializes, which lets their afterPropertiesSet assertions pass. After
 * initialization it records each DrMessageController bean under its getMessageCode value. Once its
 * own properties are set, it registers itself as a provider service.
 */
package com.huawei.xtvmw.datarelay.message.controller;

import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.message.DrMessageController;
import com.huawei.xtvmw.datarelay.message.DrMessageControllerProvider;
import com.huawei.xtvmw.datarelay.message.DrMessageControllerProviderAware;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;

/**
 * 消息调度控制器注册,将消息调度控制器bean后处理器
 */
public class DrMessageControllerAssembler implements BeanPostProcessor, DrMessageControllerProvider, Ordered,
        InitializingBean {
    /**
     * Integer.MAX_VALUE places this post-processor last among ordered ones unless setOrder changes
     * it.
     */
    private int order = Integer.MAX_VALUE;

    private Map<Integer, DrMessageController> controllerMap = new ConcurrentHashMap<Integer, DrMessageController>();

    /**
     * CONTINUE and COMPLETE are preloaded. A bean that reports the same code later replaces the
     * preloaded entry, because put overwrites.
     */
    public DrMessageControllerAssembler() {
        controllerMap.put(DrMessageHandler.CONTINUE, DrMessageController.CONTINUE);
        controllerMap.put(DrMessageHandler.COMPLETE, DrMessageController.COMPLETE);
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean instanceof DrMessageController) {
            DrMessageController controller = (DrMessageController)bean;
            // If two beans report the same code, the one processed last wins.
            controllerMap.put(controller.getMessageCode(), controller);
        }
        return bean;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        if (bean instanceof DrMessageControllerProviderAware) {
            ((DrMessageControllerProviderAware)bean).setDrMessageControllerProvider(this);
        }
        return bean;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    protected void registerService() {
        ServiceServer.registerService("datarelay.handler.DrMessageController", new ServiceObject(this,
                DrMessageControllerProvider.class));
    }

    @Override
    public void afterPropertiesSet() {
        registerService();
    }

    @Override
    public DrMessageController getDrMessageController(int messageCode) {
        DrMessageController controller = (controllerMap.get(messageCode));
        // An unregistered code, for example one no bean reports, falls back to COMPLETE instead of
        // null.
        return (null == controller) ? DrMessageController.COMPLETE : controller;
    }
}
