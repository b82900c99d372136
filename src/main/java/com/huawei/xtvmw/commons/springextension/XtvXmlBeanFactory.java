/*
 * Bean factory that reads its definitions from XML through XtvXmlBeanDefinitionReader. The
 * constructor loads one resource, and loadBeanDefinitions can add more later, skipping a null
 * resource.
 */
package com.huawei.xtvmw.commons.springextension;

import java.io.IOException;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.Resource;

/**
 * Spring的Bean工厂类.
 */
public class XtvXmlBeanFactory extends DefaultListableBeanFactory {

    /**
     * The field initializer runs after the superclass constructor and before the constructor body,
     * so the reader already exists when the body loads the first resource.
     */
    private final XmlBeanDefinitionReader reader = 
        new XtvXmlBeanDefinitionReader(this);

    /**
     * 创建一个新的{@link XtvXmlBeanFactory}
     *
     * 加载bean定义。
     *
     * @param resource XML资源
     */
    public XtvXmlBeanFactory(Resource resource) {
        // Passing null as the parent gives a factory with no parent.
        this(resource, null);
    }

    /**
     * 创建一个新的{@link XtvXmlBeanFactory}
     *
     * @param resource XML资源
     * @param parentBeanFactory 父类的Bean工厂
     */
    public XtvXmlBeanFactory(Resource resource, BeanFactory parentBeanFactory) {
        super(parentBeanFactory);
        this.reader.loadBeanDefinitions(resource);
    }
    
    /**
     * 加载Bean定义.
     * 
     * @param resource XML资源
     * @throws IOException 出现IO错误.
     */
    public void loadBeanDefinitions(Resource resource)
    		throws IOException {
    	if (null != resource) {
    		reader.loadBeanDefinitions(resource);
    	}
    }
}
