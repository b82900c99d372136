/*
 * Swaps Spring's parser delegate for an XtvBeanDefinitionParserDelegate, creating it on the first
 * document and reusing it for every later one, so any state it keeps carries over between
 * resources. The public getter lets callers reach that shared delegate; it returns null until a
 * document has been parsed.
 */
package com.huawei.xtvmw.commons.springextension;

import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.DefaultBeanDefinitionDocumentReader;
import org.springframework.beans.factory.xml.XmlReaderContext;
import org.w3c.dom.Element;

/**
 * 扩展的xml文件的bean定义解析器.
 * 
 */
public class XtvBeanDefinitionDocumentReader 
extends DefaultBeanDefinitionDocumentReader {
    
	/**
	 * 自定义的bean定义解析器对象.
	 */
	private XtvBeanDefinitionParserDelegate beanDefinitionParserDelegate = null;

    
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected BeanDefinitionParserDelegate createHelper(
			XmlReaderContext readerContext, Element root) {
		// Only the reader context of the first call builds the delegate; the contexts of later
		// calls are ignored.
		BeanDefinitionParserDelegate delegate = getBeanDefinitionParserDelegate(readerContext);
		// Defaults are reread from each document's root element, so each file's default attributes
		// apply to its own beans.
		delegate.initDefaults(root);
		return delegate;
	}

	/**
	 * 获得自定义的bean定义解析器对象.
	 * 
	 * @param readerContext
	 * @return
	 */
	private BeanDefinitionParserDelegate getBeanDefinitionParserDelegate (
			XmlReaderContext readerContext) {
		if (null == beanDefinitionParserDelegate) {
			beanDefinitionParserDelegate = 
				new XtvBeanDefinitionParserDelegate(readerContext);
		}
		return beanDefinitionParserDelegate;
	}
	
	/**
	 * 获得已创建的自定义bean定义解析器对象.
	 * 
	 * @return
	 */
	public XtvBeanDefinitionParserDelegate getBeanDefinitionParserDelegate() {
		return beanDefinitionParserDelegate;
	}
}
