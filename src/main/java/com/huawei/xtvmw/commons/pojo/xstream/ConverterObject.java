/*
 * Describes one XStream converter to register, either as a ready instance or as a class to
 * instantiate later, with an optional priority where -1 means none. getConverter returns the given
 * instance. Otherwise it builds one on the first call, preferring a public constructor that takes
 * the Mapper and falling back to the no-argument constructor, and keeps it so later calls return
 * the same object. ConverterAssembler and XStreamObject read getPriority to choose between
 * prioritized and default registration.
 */
package com.huawei.xtvmw.commons.pojo.xstream;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.lang.reflect.Constructor;

public class ConverterObject
{
    
    /**
     * Any value below zero means registration at XStream's default priority.
     */
    private int priority = -1;
    
    private Converter converter = null;
    
    private Class converterClass = null;
    
    @SuppressWarnings("unchecked")
    public ConverterObject(Class converterClass)
    {
        // Checking here makes a non-converter class fail at construction rather than at the cast
        // in getConverter.
        if (!Converter.class.isAssignableFrom(converterClass))
        {
            throw new IllegalArgumentException("converterClass must super for Class "
                    + Converter.class.getName());
        }
        this.converterClass = converterClass;
    }
    
    @SuppressWarnings("unchecked")
    public ConverterObject(Class converterClass, int priority)
    {
        if (!Converter.class.isAssignableFrom(converterClass))
        {
            throw new IllegalArgumentException("converterClass must super for Class "
                    + Converter.class.getName());
        }
        this.converterClass = converterClass;
        this.priority = priority;
    }
    
    public ConverterObject(Converter converter)
    {
        this.converter = converter;
    }
    
    public ConverterObject(Converter converter, int priority)
    {
        this.converter = converter;
        this.priority = priority;
    }
    
    /**
     * Returns null when neither a converter nor a class is held, for example after construction
     * with a null Converter.
     */
    public Converter getConverter(Mapper mapper) throws Exception
    {
        if (null != converter)
        {
            return converter;
        }
        else if (null != converterClass)
        {
            Constructor constructor = null;
            try
            {
                // getConstructor finds only public constructors, so a non-public Mapper
                // constructor also leads to the no-argument path.
                constructor = converterClass.getConstructor(Mapper.class);
            }
            catch (NoSuchMethodException e)
            {
                // no Mapper constructor, use the no-argument constructor
            }
            if (null != constructor)
            {
                // Reflection failures, such as no usable constructor or a constructor that throws,
                // reach the caller as checked exceptions.
                converter = (Converter)constructor.newInstance(mapper);
            }
            else
            {
                converter = (Converter)converterClass.newInstance();
            }
            
            return converter;
        }
        
        return null;
    }
    
    public int getPriority()
    {
        return priority;
    }
    
}
