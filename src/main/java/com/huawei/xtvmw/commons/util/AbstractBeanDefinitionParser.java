/*
 * Base for Spring XML namespace parsers that turns one element into one registered
 * RootBeanDefinition. parse fills a fresh definition by calling the subclass first for the bean
 * class and then for its properties. When the context's delegate is an
 * XtvBeanDefinitionParserDelegate, it checks the id and aliases for uniqueness. It then registers
 * the definition in the context's registry under the id, with aliases taken from the name
 * attribute. Subclasses may override getBeanName and getAliase to read these values from other
 * attributes.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.springextension.XtvBeanDefinitionParserDelegate;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

/**
 * 抽象BeanDefinitionParser,减少BeanDefinitionParser编写难度
 * 
 * 
 */
public abstract class AbstractBeanDefinitionParser implements
        BeanDefinitionParser {

    public AbstractBeanDefinitionParser() {
    }

    /**
     * setBeanClass runs before createBeanDefinition, so the property code can rely on the class
     * already being set on def.
     */
    public BeanDefinition parse(Element element, ParserContext parserContext) {
        RootBeanDefinition def = new RootBeanDefinition();
        setBeanClass(def);
        createBeanDefinition(element, def);
        checkNameUniqueness(element, parserContext);
        registerBeanDefinition(element, parserContext, def);
        return def;
    }

    private void registerBeanDefinition(Element element, ParserContext parserContext,
            RootBeanDefinition def) {
        BeanDefinitionHolder idHolder = new BeanDefinitionHolder(def,
                getBeanName(element), getAliases(getAliase(element)));
        BeanDefinitionReaderUtils.registerBeanDefinition(idHolder,
                parserContext.getRegistry());
    }

    private void checkNameUniqueness(Element element, ParserContext parserContext) {
        BeanDefinitionParserDelegate delegate = parserContext.getDelegate();
        // With any other delegate type, the uniqueness check is skipped and registration goes
        // ahead directly.
        if (delegate instanceof XtvBeanDefinitionParserDelegate) {
            XtvBeanDefinitionParserDelegate xtvBeanDefinitionParserDelegate = (XtvBeanDefinitionParserDelegate) delegate;
            List<String> aliases = Arrays.asList(getAliases(getAliase(element)));
            xtvBeanDefinitionParserDelegate.checkNameUniqueness(
                    getBeanName(element), aliases, element);
        }
    }

    private String[] getAliases(String nameAttr) {
        String[] aliases = new String[0];
        // Example: name="a, b;c" splits on comma, semicolon or space into a, b and c, with tokens
        // trimmed and empty ones dropped; a null or zero-length attribute yields no aliases.
        if (StringUtils.hasLength(nameAttr)) {
            aliases = StringUtils.tokenizeToStringArray(nameAttr, ",; ");
            return aliases;
        }
        return aliases;
    }

    /**
     * 实现类必须实现的方法，设置Bean定义所对应的实际类
     * 
     * @param clazz
     */
    public abstract void setBeanClass(AbstractBeanDefinition clazz);

    /**
     * 实现类必须实现的方法，设置Bean定义的property值
     * 
     * @param element
     * @param def
     */
    public abstract void createBeanDefinition(Element element,
            AbstractBeanDefinition def);
    
    /**
     * 提供可扩展的Bean的ID获取方法
     * @param element 
     * @return Bean的ID
     */
    protected String getBeanName(Element element) {
    	// Called up to twice per parse, once for the uniqueness check and once for registration,
    	// so overrides should return the same value each time.
    	return element.getAttribute("id");
    }
    
    /**
     * 提供可扩展的别名获取方法
     * @param element 
     * @return Bean的别名
     */
    protected String getAliase(Element element) {
    	return element.getAttribute("name");
    }
}
