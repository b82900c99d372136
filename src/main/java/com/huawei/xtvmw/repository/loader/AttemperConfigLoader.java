/*
 * Parses an attemper element: it creates the provider class named in the element by reflection and
 * asks it for a value for the resource path. It then loads more bean definitions from a
 * DescriptionResource built from that path, the pattern and the value.
 */
package com.huawei.xtvmw.repository.loader;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class AttemperConfigLoader implements BeanDefinitionParser {

    private static XtvLogger log = XtvLoggerFactory.getLogger(AttemperConfigLoader.class);

    public BeanDefinition parse(Element element, ParserContext parserContext) {
        String providerClassName = element.getAttribute("provider");
        String recourcePath = element.getAttribute("resource");
        String pattern = element.getAttribute("pattern");
        String attemper = null;
        // Any failure here, such as an unknown class, no usable constructor, a wrong type or a
        // provider error, is only logged. The value stays null and loading goes on.
        try {
            Class providerClass = Class.forName(providerClassName);
            AttemperProvider provider = (AttemperProvider) providerClass.newInstance();
            attemper = provider.getAttemper(recourcePath);
        } catch (Exception e) {
            log.error("[Exception]parse XML file faild.", e);
        }
        DescriptionResource resource = new DescriptionResource(recourcePath, pattern);
        resource.setAttemper(attemper);
        parserContext.getReaderContext().getReader().loadBeanDefinitions(resource);
        // Returns null because the beans are registered by the nested load above.
        return null;
    }

}
