/*
 * Spring XML namespace handler that sends the attemper element to AttemperConfigLoader for
 * parsing.
 */
package com.huawei.xtvmw.repository.loader;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class AtemperNamespace extends NamespaceHandlerSupport {

    public void init() {
        registerBeanDefinitionParser("attemper", new AttemperConfigLoader());
    }

}
