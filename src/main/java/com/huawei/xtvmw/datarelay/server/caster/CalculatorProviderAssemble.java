/*
 * Spring post-processor that wires the caster package together. Every bean implementing
 * CalculatorProviderAware receives the single shared CalculatorProviderImpl, and every other
 * BroadCastorCalculator bean is registered into that same provider. Aware beans hold the same
 * provider object, so calculators registered after them are still found at lookup time.
 */
package com.huawei.xtvmw.datarelay.server.caster;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;

class CalculatorProviderAssemble implements BeanPostProcessor, InitializingBean,
        Ordered
{
    private CalculatorProvider calculatorProvider = new CalculatorProviderImpl();
    
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName)
            throws BeansException
    {
        // The checks are exclusive: a bean that is both aware and a calculator gets the provider
        // but is never registered as a calculator.
        if (CalculatorProviderAware.class.isAssignableFrom(bean.getClass()))
        {
            final CalculatorProviderAware providerAware = (CalculatorProviderAware) bean;
            providerAware.setBroadcasterProvider(this.calculatorProvider);
            
            return providerAware;
        }
        else if (BroadCastorCalculator.class.isAssignableFrom(bean.getClass()))
        {
            final BroadCastorCalculator broadCastorCalculator = (BroadCastorCalculator) bean;
            
            this.calculatorProvider.registeMessageBroadCaster(broadCastorCalculator);
            
            return broadCastorCalculator;
        }
        
        return bean;
    }
    
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName)
            throws BeansException
    {
        return bean;
    }
    
    @Override
    public void afterPropertiesSet() throws Exception
    {
        if (null == this.calculatorProvider)
        {
            throw new IllegalArgumentException(
                    "broadcasterProvider must be set!");
        }
    }
    
    @Override
    public int getOrder()
    {
        // Lowest precedence, so this processor runs after the other ordered post-processors.
        return Integer.MAX_VALUE;
    }
}
