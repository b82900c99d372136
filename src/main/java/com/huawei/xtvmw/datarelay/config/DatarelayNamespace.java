/*
 * Spring namespace handler that sends the service element to a DatarelayConfigLoader parser.
 */
package com.huawei.xtvmw.datarelay.config;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class DatarelayNamespace extends NamespaceHandlerSupport {

    @Override
    public void init() {
        registerBeanDefinitionParser("service", new DatarelayConfigLoader());
    }
    
}
