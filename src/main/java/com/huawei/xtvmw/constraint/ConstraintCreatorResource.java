package com.huawei.xtvmw.constraint;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.PriorityOrdered;

/**
 * ClassName: ConstraintCreatorResource <br/>
 * Description: how to register in spring XML of mainfile.<br/>
 * 
 */
public class ConstraintCreatorResource implements BeanPostProcessor, PriorityOrdered
{
    
    /**
     * Returned as the PriorityOrdered order; among priority-ordered post-processors, lower values
     * run earlier.
     */
    private int order = 1;
    
    public void setOrder(int order)
    {
        this.order = order;
    }
    
    /**
     * Description: algorithm of the implementation of spring BeanPostProcessor.
     * 
     * @param bean
     * @param beanName
     * @return the bean itself
     */
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // Every bean passes through here after initialization. Only ConstraintCreator
        // implementations are recorded, under their bean name, and every bean is returned
        // unchanged.
        Class beanClass = bean.getClass();
        /**
         * through the implement of BeanPostProcessor to dispose each bean, the creator class of constraint is selected to
         * register.
         */
        if(ConstraintCreator.class.isAssignableFrom(beanClass))
        {
            // if the bean implement the constraint class, put into registry.
            ConstraintCreatorRegistry.registryConstraintCreator(beanName, (ConstraintCreator)bean);
            return bean;
        }
        else
        {
            return bean;
        }
        
    }
    
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        return bean;
    }
    
    @Override
    public int getOrder() {
        return this.order;
    }
    
}
