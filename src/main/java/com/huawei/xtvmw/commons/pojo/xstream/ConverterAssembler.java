/*
 * Spring bean post-processor that finds converter beans in the context and registers each one with
 * a single shared XStream, before that bean is initialized. Beans that are Converters are
 * registered as they are. For ConverterObject beans, the converter is obtained from getConverter
 * using the XStream's mapper. In both cases a non-negative priority selects prioritized
 * registration, and anything else falls back to XStream's default priority. The xstream property
 * must be injected, which afterPropertiesSet checks, and order places this processor among the
 * other post-processors.
 */
package com.huawei.xtvmw.commons.pojo.xstream;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;

import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

public class ConverterAssembler implements BeanPostProcessor, Ordered, InitializingBean
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ConverterAssembler.class);
    
    private XStream xstream = null;
    
    /**
     * The default runs this processor after post-processors that set a lower order, and setOrder
     * can move it.
     */
    private int order = Ordered.LOWEST_PRECEDENCE;
    
    /**
     * Leaves beans unchanged, because all registration happens before initialization.
     */
    public Object postProcessAfterInitialization(Object bean, String beanName)
    {
        return bean;
    }
    
    /**
     * Registers the bean when it is a converter or a ConverterObject. Every successful path
     * returns the same bean, so the container keeps using it as it was.
     */
    public Object postProcessBeforeInitialization(Object bean, String beanName)
    {
        Class beanClass = bean.getClass();
        if (Converter.class.isAssignableFrom(beanClass))
        {
            if (logger.isDebugEnable())
            {
                logger.debug(new StringBuffer().append("XStream Converter '").append(beanName)
                        .append("' loaded.").toString());
            }
            
            Converter converter = (Converter)bean;
            
            // -1 means "no priority": beans that are not Ordered, or whose order is negative, get
            // the default registration. For example, getOrder() returning 5 registers at priority
            // 5, while -3 uses the default.
            int priority = -1;
            if (Ordered.class.isAssignableFrom(beanClass))
            {
                priority = ((Ordered)bean).getOrder();
            }
            
            if (priority >= 0)
            {
                xstream.registerConverter(converter, priority);
            }
            else
            {
                xstream.registerConverter(converter);
            }
        }
        else if (ConverterObject.class.isAssignableFrom(beanClass))
        {
            if (logger.isDebugEnable())
            {
                logger.debug(new StringBuffer().append("XStream Converter '").append(beanName)
                        .append("' loaded.").toString());
            }
            
            ConverterObject converterObject = (ConverterObject)bean;
            // getConverter may build the converter by reflection, so any failure is wrapped in a
            // BeanInitializationException, which fails the creation of this bean.
            try
            {
                if (converterObject.getPriority() >= 0)
                {
                    xstream.registerConverter(converterObject
                            .getConverter(xstream.getMapper()), converterObject.getPriority());
                    
                }
                else
                {
                    xstream.registerConverter(converterObject.getConverter(xstream.getMapper()));
                }
            }
            catch (Exception e)
            {
                throw new BeanInitializationException("create Converter failed.", e);
            }
        }
        
        return bean;
    }
    
    public int getOrder()
    {
        return order;
    }
    
    /**
     * Fails at startup with an IllegalArgumentException when no XStream was injected, instead of a
     * NullPointerException at the first converter bean.
     */
    public void afterPropertiesSet()
    {
        Assert.notNull(xstream, "property 'xstream' must be set.");
    }
    
    public void setOrder(int order)
    {
        this.order = order;
    }
    
    public void setXstream(XStream xstream)
    {
        this.xstream = xstream;
    }
    
}
