/*
 * Spring namespace handler whose init maps the anno-state-machine element to an
 * AnnoStateMachineParser, which turns each such element into a bean definition.
 */
package com.huawei.xtvmw.statemachine.builder.impl.parser;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * 标注签方式的状态机处理器<br/>
 */
public class AnnoStateMachineHandler extends NamespaceHandlerSupport {

    
    @Override
    public void init() {
        registerBeanDefinitionParser("anno-state-machine", new AnnoStateMachineParser());
    }

}
