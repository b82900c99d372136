/*
 * Makes every document this reader parses go through one XtvBeanDefinitionDocumentReader, created
 * lazily and kept for the reader's lifetime. Reusing it keeps the shared parser delegate's state
 * across resources, and the public getter lets a context reach that delegate.
 */
package com.huawei.xtvmw.commons.springextension;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.BeanDefinitionDocumentReader;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

/**
 * 扩展的xml文件的bean定义读取器,继承自spring的XmlBeanDefinitionReader,利用重写该类,
 * 来完成自有的业务扩展.
 */
public class XtvXmlBeanDefinitionReader 
extends XmlBeanDefinitionReader {

	/**
	 * 自定义的xml的bean定义文档解析器.
	 */
	private XtvBeanDefinitionDocumentReader beanDefinitionDocumentReader = null;
	
	
	/**
	 * {@inheritDoc}
	 */
	public XtvXmlBeanDefinitionReader(BeanDefinitionRegistry beanFactory) {
		super(beanFactory);
	}
	
	/**
	 * 利用getBeanDefinitionDocumentReader()方法,动态创建XtvBeanDefinitionDocumentReader
	 * 类型对象.
	 */
	protected BeanDefinitionDocumentReader createBeanDefinitionDocumentReader() {
		// Spring asks for a document reader for each loaded resource; returning the cached
		// instance, not a new one, is what keeps the state.
		return getBeanDefinitionDocumentReader();
	}

	
	/**
	 * 动态创建自定义的XtvBeanDefinitionDocumentReader,并实现延后加载.
	 * 
	 * @return
	 */
	public XtvBeanDefinitionDocumentReader getBeanDefinitionDocumentReader() {
		if (null == beanDefinitionDocumentReader) {
			beanDefinitionDocumentReader = new XtvBeanDefinitionDocumentReader();
		}
		return beanDefinitionDocumentReader;
	}
}
