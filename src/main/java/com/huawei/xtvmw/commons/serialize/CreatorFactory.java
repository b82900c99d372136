/*
 * Spring post-processor that indexes every Creator bean by concrete class and by id, then hands
 * itself as the CreatorProvider to each bean implementing CreatorProviderAware. Spring calls
 * setBeanFactory before afterPropertiesSet, so the bean factory is ready when the maps are filled.
 * Being PriorityOrdered with order 0, it is registered ahead of plain Ordered post-processors such
 * as SerializerAssambler.
 */
package com.huawei.xtvmw.commons.serialize;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.PriorityOrdered;

public class CreatorFactory implements BeanPostProcessor, CreatorProvider, InitializingBean, BeanFactoryAware,
        PriorityOrdered
{

    private Map<Class, Creator> creatorClassMap = new HashMap<Class, Creator>();

    private Map<Integer, Creator> creatorTypeMap = new HashMap<Integer, Creator>();

    private ListableBeanFactory beanFactory;

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException
    {
        if (bean instanceof CreatorProviderAware)
        {
            ((CreatorProviderAware) bean).setCreatorProvider(this);
        }
        return bean;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException
    {
        return bean;
    }

    @Override
    public <E> Creator<E> getCreator(Class clazz)
    {
        // Lookup is by exact class, so a subclass of ArrayList finds no creator and the list
        // processor falls back to JDK serialization.
        return (Creator<E>) creatorClassMap.get(clazz);
    }

    @Override
    public <E> Creator<E> getCreator(int id)
    {
        return creatorTypeMap.get(id);
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        Map<String, Creator> map = beanFactory.getBeansOfType(Creator.class);
        for (Creator c : map.values())
        {
            creatorClassMap.put(c.getClazz(), c);
            // If two creators share a class or an id, the one visited later replaces the earlier
            // entry.
            creatorTypeMap.put(c.getId(), c);
        }
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException
    {
        this.beanFactory = (ListableBeanFactory) beanFactory;
    }

    @Override
    public int getOrder()
    {
        return 0;
    }
}
