/*
 * Spring namespace handler whose init maps the xml-state-machine element to an
 * XmlStateMachineParser, which turns each such element into a bean definition.
 */
package com.huawei.xtvmw.statemachine.builder.impl.parser;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * xml方式的状态机处理器<br/>
 */
public class XmlStateMachineHandler extends NamespaceHandlerSupport {

    
    @Override
    public void init() {
        registerBeanDefinitionParser("xml-state-machine", new XmlStateMachineParser());

    }

}
