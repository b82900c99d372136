/*
 * A Spring BeanPostProcessor that hands one configured DistributedObjectOperator to every bean
 * implementing DistributedObjectOperatorAware, before that bean's own initialization callbacks
 * run. The operator arrives through setDistributedObjectOperator. If it was never set,
 * afterPropertiesSet stops startup with the IllegalArgumentException from Assert.notNull. getOrder
 * tells Spring where this processor sits among other ordered post-processors.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

public class DistributedObjectOperatorAssambler implements BeanPostProcessor, InitializingBean, Ordered
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DistributedObjectOperatorAssambler.class);
    
    /**
     * The same reference is handed to every aware bean, so all of them share one operator
     * instance.
     */
    private DistributedObjectOperator distributedObjectOperator = null;
    
    /**
     * postprocessor execution order adjustment
     */
    private int order = Integer.MAX_VALUE;

    /**
     * Beans pass through unchanged here; all injection happens in the before-initialization hook.
     */
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName)
    {
        return bean;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName)
    {
        if (bean instanceof DistributedObjectOperatorAware)
        {
            // assamble bean
            ((DistributedObjectOperatorAware) bean).setDistributedObjectOperator(distributedObjectOperator);
            if (logger.isDebugEnable())
            {
                logger.debug(new StringBuffer().append("bean '").append(beanName)
                        .append("'was awared DistributionOperatorFactory.").toString());
            }
        }
        return bean;
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        Assert.notNull(distributedObjectOperator, "property 'distributedObjectOperator' must be set.");
    }

    @Override
    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public void setDistributedObjectOperator(DistributedObjectOperator distributedObjectOperator)
    {
        this.distributedObjectOperator = distributedObjectOperator;
    }
}
