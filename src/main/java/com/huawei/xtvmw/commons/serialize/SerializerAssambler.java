/*
 * Spring post-processor that owns a SerializeHouse, fills it with every SerializeProcessor bean
 * once its own properties are set, and hands that house to each bean implementing SerializerAware.
 * The house is also reachable statically through getInstance, which returns null until
 * afterPropertiesSet has run.
 */
package com.huawei.xtvmw.commons.serialize;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;

public class SerializerAssambler implements BeanPostProcessor, InitializingBean, BeanFactoryAware, Ordered
{
    private SerializeHouse serializeHouse = new SerializeHouse();

    private ListableBeanFactory beanFactory;

    private static SerializerAssambler instance = null;

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException
    {
        // Every SerializerAware bean receives the same house instance, so processors registered in
        // afterPropertiesSet are visible to all of them.
        if (bean instanceof SerializerAware)
        {
            ((SerializerAware) bean).setSerializer(serializeHouse);
        }
        return bean;
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        Map<String, SerializeProcessor> map = beanFactory.getBeansOfType(SerializeProcessor.class);
        for (SerializeProcessor s : map.values())
        {
            serializeHouse.registerSerializer(s);
        }
        // The static instance is published only after the registration loop finishes.
        instance = this;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException
    {
        this.beanFactory = (ListableBeanFactory) beanFactory;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException
    {
        return bean;
    }

    @Override
    public int getOrder()
    {
        // Order 1 places it after CreatorFactory, a PriorityOrdered post-processor with order 0.
        return 1;
    }

    public static SerializerAssambler getInstance()
    {
        return instance;
    }

    public SerializeHouse getSerializeHouse()
    {
        return serializeHouse;
    }
}
