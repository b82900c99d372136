/*
 * Before each TypeDefinition bean is initialized, wires constraint creators into its
 * PropertyDefinitionProxy properties. For a proxy with creator names, each non-null name is
 * fetched as a bean and the list is passed to lazyInitlizeConstraint. For a proxy without names,
 * the PlatConstraintCreator bean goes to initMandatoryConstraint. Spring supplies the factory
 * through setBeanFactory before post-processing. The same bean instance is always returned.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.constraint.ConstraintCreator;
import com.huawei.xtvmw.type.entity.PropertyDefinition;
import com.huawei.xtvmw.type.entity.TypeDefinition;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.PriorityOrdered;

/**
 * 属性约束后期处理器
 *
 */
public class PropertyDefinitionProcessor implements BeanPostProcessor, BeanFactoryAware, PriorityOrdered 
{
    
    /**
     * 后期处理器的执行顺序
     */
    private static final int START_ORDER = 2;

    /**
     * 默认的creator
     */
    private static final String DEFAULT_CONSTRAINT_CREATOR = "PlatConstraintCreator";
    
    /**
     * 日志
     */
    private static final XtvLogger log = XtvLoggerFactory.getLogger(PropertyDefinitionProcessor.class);
    
    /**
     * beanFactory
     */
    private BeanFactory beanFactory = null;
    
    /**
     * {@inheritDoc}
     */
    public Object postProcessAfterInitialization(Object bean, String beanName)
    {
        return bean;
    }

    /**
     * {@inheritDoc}
     */
    public Object postProcessBeforeInitialization(Object bean, String beanName)
    {
        // The check uses the runtime class, so subclasses of TypeDefinition are handled too. Other
        // beans pass through unchanged.
        Class beanClass = bean.getClass();
        
        if(TypeDefinition.class.isAssignableFrom(beanClass))
        {
            TypeDefinition typeDefinition = (TypeDefinition)bean;
            
            for(PropertyDefinition propertyDefinition : typeDefinition.getPropertyDefintions())
            {
                if(propertyDefinition instanceof PropertyDefinitionProxy)
                {
                    PropertyDefinitionProxy propertyDefinitionProxy = (PropertyDefinitionProxy)propertyDefinition;
                    List<String> constraintCreatorNames = propertyDefinitionProxy.getConstraintCreatorNames();
                    List<ConstraintCreator> constraintCreators = new ArrayList<ConstraintCreator>();
                    if(constraintCreatorNames != null && constraintCreatorNames.size() >0)
                    {
                        for(String constraintCreatorName : constraintCreatorNames)
                        {
                            // Null names are skipped, so a list holding only nulls still calls
                            // lazyInitlizeConstraint, with an empty list.
                            if(null != constraintCreatorName)
                            {
                                // A missing bean, or a bean that is not a ConstraintCreator, is
                                // not caught here, so its exception stops creation of the
                                // TypeDefinition bean, unlike the default-creator path below.
                                ConstraintCreator constraintCreator = (ConstraintCreator)beanFactory.getBean(constraintCreatorName);
                                constraintCreators.add(constraintCreator);
                            }
                        }
                        propertyDefinitionProxy.lazyInitlizeConstraint(constraintCreators);
                    }
                    //字段没有配置Creator需要额外添加默认的Creator用于验证字段是否必选
                    else
                    {
                        try
                        {
                            // If no bean named PlatConstraintCreator exists, the BeansException is
                            // logged and the property is left without the mandatory constraint.
                            ConstraintCreator constraintCreator =  (ConstraintCreator)beanFactory.getBean(DEFAULT_CONSTRAINT_CREATOR);
                            propertyDefinitionProxy.initMandatoryConstraint(constraintCreator);
                        }
                        catch(BeansException ex)
                        {
                            log.error("[exception]", ex);
                        }
                    }
                }
            }
            
        }
        
        return bean;
    }

    /**
     * {@inheritDoc}
     */
    public void setBeanFactory(BeanFactory beanFactory)
    {
        this.beanFactory = beanFactory;
        
    }

    /**
     * {@inheritDoc}
     */
    public int getOrder()
    {
        // Among PriorityOrdered processors, lower values run earlier, so this one runs after those
        // with order 0 or 1.
        return START_ORDER;
    }

}
