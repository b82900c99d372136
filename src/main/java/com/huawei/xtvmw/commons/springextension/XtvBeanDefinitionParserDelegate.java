/*
 * Spring bean definition parser delegate that keeps its own set of used bean names and aliases.
 * The check and the two remove methods share that set under one lock. Removing names lets a later
 * parse define beans with the same names again without a clash.
 */
package com.huawei.xtvmw.commons.springextension;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.XmlReaderContext;
import org.w3c.dom.Element;

/**
 * 扩展的bean定义解析代理：自己记录已使用的bean名称和别名，移除资源时可以把它们释放，
 * 以便同名的bean定义能再次加载.
 */
public class XtvBeanDefinitionParserDelegate extends BeanDefinitionParserDelegate {

    /**
     * 已使用的bean名称和别名.
     */
    private final Set<String> usedNames = new HashSet<String>();

    public XtvBeanDefinitionParserDelegate(XmlReaderContext readerContext) {
        super(readerContext);
    }

    /**
     * 检查bean名称和别名未被使用过，然后记录它们.
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void checkNameUniqueness(String beanName, List aliases, Element beanElement) {
        synchronized (usedNames) {
            String foundName = null;
            // A null or empty bean name is not checked. The name is tested before the aliases, and
            // only the first clash found is reported.
            if (null != beanName && beanName.length() > 0 && usedNames.contains(beanName)) {
                foundName = beanName;
            }
            for (Object alias : aliases) {
                if (null == foundName && usedNames.contains(alias)) {
                    foundName = (String) alias;
                }
            }
            if (null != foundName) {
                error("Bean name '" + foundName + "' is already used in this file", beanElement);
            }
            // Names are recorded after the check, so a later definition using any of them clashes
            // until they are removed.
            usedNames.add(beanName);
            usedNames.addAll((Collection<String>) aliases);
        }
    }

    public void removeBeanNames(List<String> beanNames) {
        synchronized (usedNames) {
            usedNames.removeAll(beanNames);
        }
    }

    public void removeAliases(List<String> aliases) {
        synchronized (usedNames) {
            usedNames.removeAll(aliases);
        }
    }
}
