package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.type.entity.TypeDefinition;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * 
 * 模型定义注册器 
 * 
 */
public class TypeDefinitionInitor extends NamespaceHandlerSupport {

    @Override
    public void init() {
        // Elements named "typedefinition" in this handler's namespace are handled by
        // TypeDefinitionParser.
        registerBeanDefinitionParser(TypeDefnitionParseConstants.TYPE_DEFINITION, new TypeDefinitionParser());
    }
    
    /**
     * 
     * 通过路径和唯一标识获取TypeDefinition的Bean
     * @param path
     * @param id
     * @return
     */
    public static TypeDefinition getTypeDefinitionById(String path, String id){
        // Each call builds a new factory from the classpath file, so the XML is parsed again and
        // no beans are shared between calls. getBean throws if the id is unknown, and the cast
        // fails if the bean is not a TypeDefinition.
        // org.springframework.core.io.ClassPathResource
        Resource resource = new ClassPathResource(path);
        
        // org.springframework.beans.factory.xml.XmlBeanFactory
        BeanFactory factory = new XmlBeanFactory(resource);

        return (TypeDefinition)factory.getBean(id);
    }
}
