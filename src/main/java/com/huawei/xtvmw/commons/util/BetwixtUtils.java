/*
 * Converts between XML and beans with Commons Betwixt. Each reader builds a fresh BeanReader per
 * call, switches off external entity and DTD loading, registers the target class and parses. Each
 * checked exception is logged and turned into a null result, which callers cannot tell apart from
 * a document that parsed to nothing. The writer prepends a fixed UTF-8 declaration and returns the
 * bean as text under a caller-chosen root element.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.lang.ResourceUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.springframework.core.io.Resource;
import org.xml.sax.SAXException;

/**
 * xml2bean & bean2xml
 * 
 */
public class BetwixtUtils {
	private static XtvLogger logger = XtvLoggerFactory.getLogger(BetwixtUtils.class);
	
	private static final String XML_HEAD = "<?xml version='1.0' encoding='UTF-8'?>\n";
	
	/**
	 * 禁止解析外部实体
	 * @param beanReader
	 */
	private static void disableExternalEntities(BeanReader beanReader) {
		// If the parser rejects one feature, the ones after it in this block are not set, and
		// parsing still goes ahead with only a warning.
		try {
			beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			beanReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			logger.warn("ParserConfigurationException catched,detail is " + e.getMessage());
		} catch (SAXException e) {
			logger.warn("SAXException catched,detail is " + e.getMessage());
		}
	}
	
	/**
	 * xml source 2 bean
	 * @param clazz
	 * @param is
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseXML2BeanByInputStream(Class<T> clazz, InputStream is) {
		BeanReader beanReader = new BeanReader();
		disableExternalEntities(beanReader);
		
		try {
			
			beanReader.registerBeanClass(clazz);
			// Primitive properties are read from child elements rather than attributes, and
			// id/idref mapping is off.
			beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(false);
			beanReader.getBindingConfiguration().setMapIDs(false);
			
			// The stream is not closed here; the caller that opened it still owns it.
			Object obj =  beanReader.parse(is);
			
			if(null == obj) {
				return null;
			}
			
			// The cast is unchecked, so a root element mapped to another class fails only where
			// the caller assigns the result.
			return (T) obj;		
			
		} catch (IntrospectionException e) {
			logger.error("IntrospectionException catched,detail is " + e.getMessage());
		} catch (IOException e) {
			logger.error("IOException catched,detail is " + e.getMessage());
		} catch (SAXException e) {
			logger.error("SAXException catched,detail is " + e.getMessage());
		}	
		
		return null;
	}
	
	/**
	 * xml source 2 bean
	 * @param clazz
	 * @param filePath
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseXML2BeanByFilePath(Class<T> clazz, String filePath) {
		BeanReader beanReader = new BeanReader();
		disableExternalEntities(beanReader);
		Resource resource = null;
		InputStream in = null;
		
		try {
			
			beanReader.registerBeanClass(clazz);
			
			resource = ResourceUtils.getResource(filePath);
			
			if(null == resource) {
				return null;
			}
			
			in = resource.getInputStream();
			// Unlike the stream variant, this parse keeps Betwixt's default primitive and ID
			// settings.
			Object obj =  beanReader.parse(in);
			
			if(null == obj) {
				return null;
			}
			
			return (T) obj;		
			
		} catch (IntrospectionException e) {
			logger.error("IntrospectionException catched,detail is " + e.getMessage());
		} catch (IOException e) {
			logger.error("IOException catched,detail is " + e.getMessage());
		} catch (SAXException e) {
			logger.error("SAXException catched,detail is " + e.getMessage());
		} finally {
			// Runs on every exit, including the early null returns, so the stream is closed
			// whenever it was opened.
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					logger.warn("IOException catched,detail is " + e.getMessage());
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Bean to XML string
	 * @param rootName
	 * @param bean
	 * @return
	 */
	public static <T> String parseBean2XML(String rootName, T bean) {
		StringWriter out = new StringWriter();
		out.write(XML_HEAD);
		BeanWriter writer = new BeanWriter(out);
		// When writing, primitive properties become attributes of their element.
		writer.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
		writer.getBindingConfiguration().setMapIDs(false);
		String result = null;
		try {
			writer.write(rootName, bean);
			out.flush();
			result = out.toString();
		} catch (IOException e) {
			logger.error("IOException catched,detail is " + e.getMessage());
		} catch (SAXException e) {
			logger.error("SAXException catched,detail is " + e.getMessage());
		} catch (IntrospectionException e) {
			logger.error("IntrospectionException catched,detail is " + e.getMessage());
		}
		
		// Null on any error; a partly written document is discarded.
		return result;
	}
}
