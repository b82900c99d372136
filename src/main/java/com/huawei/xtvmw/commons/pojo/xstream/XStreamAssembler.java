/*
 * Post-processor that hands one shared XStream to each bean implementing XStreamAware, before that
 * bean's own initialization runs. Other beans pass through unchanged. The xstream property must be
 * injected, which afterPropertiesSet asserts, and order places this processor among the other
 * post-processors.
 */
package com.huawei.xtvmw.commons.pojo.xstream;

import com.thoughtworks.xstream.XStream;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

public class XStreamAssembler implements BeanPostProcessor, Ordered, InitializingBean
{
    
    private XStream xstream = null;
    
    private int order = Ordered.LOWEST_PRECEDENCE;
    
    public Object postProcessAfterInitialization(Object bean, String beanName)
    {
        return bean;
    }
    
    public Object postProcessBeforeInitialization(Object bean, String beanName)
    {
        Class beanClass = bean.getClass();
        if (XStreamAware.class.isAssignableFrom(beanClass))
        {
            XStreamAware xBean = (XStreamAware)bean;
            // Injected before initialization callbacks such as afterPropertiesSet, so the bean can
            // already use the XStream there.
            xBean.setXstream(xstream);
        }
        return bean;
    }
    
    public int getOrder()
    {
        return order;
    }
    
    public void setOrder(int order)
    {
        this.order = order;
    }
    
    public void afterPropertiesSet()
    {
        Assert.notNull(xstream, "property 'xstream' must be set.");
    }
    
    public void setXstream(XStream xstream)
    {
        this.xstream = xstream;
    }
    
}
