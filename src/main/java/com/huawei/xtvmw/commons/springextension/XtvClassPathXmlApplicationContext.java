package com.huawei.xtvmw.commons.springextension;

import java.io.IOException;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.ResourceEntityResolver;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 使用扩展的bean定义读取器的类路径xml容器.
 */
public class XtvClassPathXmlApplicationContext extends ClassPathXmlApplicationContext {
    
    /**
     * {@inheritDoc}
     */
    public XtvClassPathXmlApplicationContext(String configLocation) {
       // Passing true refreshes right away, and null means no parent context.
       super(new String[] {configLocation}, true, null); 
    }

    /**
     * {@inheritDoc}
     */
    public XtvClassPathXmlApplicationContext(String[] configLocations) {
        // Like the other constructors, this refreshes during construction, so the override below
        // runs before the constructor returns.
        super(configLocations);
    }

    /**
     * {@inheritDoc}
     */
    public XtvClassPathXmlApplicationContext(String path, Class clazz) {
        super(new String[] {path}, clazz);
    }

    /**
     * {@inheritDoc}
     */
    public XtvClassPathXmlApplicationContext(String[] paths, Class clazz) {
        super(paths, clazz, null);
    }

    /**
     * 重写此方法,使用重写的XtvXmlBeanDefinitionReader,加载bean定义.
     * 
     */
    @Override
    protected void loadBeanDefinitions(DefaultListableBeanFactory beanFactory) throws IOException {
    
        // 使用重写的XtvXmlBeanDefinitionReader
        XmlBeanDefinitionReader beanDefinitionReader = new XtvXmlBeanDefinitionReader(beanFactory);

        // Configure the bean definition reader with this context's
        // resource loading environment.
        beanDefinitionReader.setResourceLoader(this);
        // Mirrors the parent setup, except that the reader is XtvXmlBeanDefinitionReader, which
        // shares one document reader and parser delegate across files.
        beanDefinitionReader.setEntityResolver(new ResourceEntityResolver(this));

        // Allow a subclass to provide custom initialization of the reader,
        // then proceed with actually loading the bean definitions.
        initBeanDefinitionReader(beanDefinitionReader);
        // Calls the overload that takes the reader and loads every config location.
        loadBeanDefinitions(beanDefinitionReader);
    }

}
