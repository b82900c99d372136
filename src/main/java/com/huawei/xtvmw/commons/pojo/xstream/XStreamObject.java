/*
 * Spring factory bean that builds one XStream in afterPropertiesSet and exposes it as a singleton.
 * Setup runs in this order: create the XStream with the optional reflection provider, open the
 * type allow-list, register the built-in ConcurrentHashMap converter, then register the converters
 * given as classes, as instances and as ConverterObjects. getObject returns null until
 * afterPropertiesSet has run. Each converter source is optional, and a null array is skipped.
 */
package com.huawei.xtvmw.commons.pojo.xstream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteInvocation;

public class XStreamObject implements FactoryBean, InitializingBean
{
    
    private XStream xStream = null;
    
    private Class[] converterClasses = null;
    
    private Converter[] converters = null;
    
    /**
     * When null, XStream is created with its own default reflection provider.
     */
    private ReflectionProvider provider = null;
    
    private ConverterObject[] converterObjects = null;
    
    /**
     * Protected so a subclass can change the converters every instance gets. It runs before any
     * configured converter is registered.
     */
    protected void registerInnerConverters()
    {
        xStream.registerConverter(new ConcurrentHashMapConverter(xStream.getMapper()));
    }
    
    public void setConverterClasses(Class[] converterClasses)
    {
        this.converterClasses = converterClasses;
    }
    
    public void setConverterObjects(ConverterObject[] converterObjects)
    {
        this.converterObjects = converterObjects;
    }
    
    public void setConverters(Converter[] converters)
    {
        this.converters = converters;
    }
    
    public void setProvider(ReflectionProvider provider)
    {
        this.provider = provider;
    }
    
    public Object getObject()
    {
        return xStream;
    }
    
    public Class getObjectType()
    {
        return XStream.class;
    }
    
    public boolean isSingleton()
    {
        return true;
    }
    
    public void afterPropertiesSet() throws Exception
    {
        if (null != provider)
        {
            xStream = new XStream(provider);
        }
        else
        {
            xStream = new XStream();
        }
        // XStream 1.4.18+ reads only the types it is allowed: the invocations and the project's own beans
        xStream.allowTypeHierarchy(RemoteInvocation.class);
        // The ** wildcard covers every subpackage of the project's own package root. Types outside
        // this list and XStream's built-in permissions are rejected when reading.
        xStream.allowTypesByWildcard(new String[] {"com.huawei.**"});
        
        // Runs before the configured converters, so they are all registered after it.
        registerInnerConverters();
        
        if (null != converterClasses)
        {
            for (int i = 0; i < converterClasses.length; ++i)
            {
                // Built with the mapper when the class takes one, else with its no-arg constructor.
                Converter converter = new ConverterObject(converterClasses[i]).getConverter(xStream.getMapper());
                // Always uses the default priority; to set one, use converterObjects instead.
                xStream.registerConverter(converter);
            }
        }
        
        if (null != converters)
        {
            for (int i = 0; i < converters.length; ++i)
            {
                // Instances are registered as given, at XStream's default priority.
                xStream.registerConverter(converters[i]);
            }
        }
        
        if (null != converterObjects)
        {
            for (int i = 0; i < converterObjects.length; ++i)
            {
                ConverterObject converterObject = converterObjects[i];
                // A negative priority means none, the same rule ConverterAssembler applies. A
                // failing reflective build propagates out of afterPropertiesSet and fails this
                // bean.
                if (converterObject.getPriority() >= 0)
                {
                    xStream.registerConverter(converterObject.getConverter(xStream.getMapper()),
                        converterObject.getPriority());
                }
                else
                {
                    xStream.registerConverter(converterObject.getConverter(xStream.getMapper()));
                }
            }
        }
    }
    
}
