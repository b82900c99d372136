/*
 * Bean definition parser for the anno-state-machine element: the definition's bean class is fixed
 * to StateMachineInfo, and the element's class attribute is copied into its clazz property as a
 * plain string.
 */
package com.huawei.xtvmw.statemachine.builder.impl.parser;

import com.huawei.xtvmw.commons.util.AbstractBeanDefinitionParser;
import com.huawei.xtvmw.statemachine.builder.StateMachineInfo;

import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.w3c.dom.Element;

/**
* 标注签方式的状态机Parser<br/>
*/
public class AnnoStateMachineParser extends AbstractBeanDefinitionParser {


    @Override
    public void setBeanClass(AbstractBeanDefinition def) {
        def.setBeanClass(StateMachineInfo.class);

    }

    /**
     * 将元素的class属性设置为定义的clazz属性
     * @param element
     * @param definition
     */
    public void createBeanDefinition(Element element, AbstractBeanDefinition definition) {
        // DOM getAttribute returns an empty string rather than null when the attribute is absent,
        // so clazz is added even without a class attribute, with no check here.
        String className = element.getAttribute("class");

        definition.getPropertyValues().addPropertyValue("clazz", className);

    }

}
