/*
 * Spring post-processor that builds the root node, cache_root, of the describable tree from cache
 * template beans and registers itself in ServiceServer so Describable.Utils.getDescribable can
 * start from it. The non-ranked template is added at construction; templates that are already
 * Describable are added as they are before initialization, while others are replaced after
 * initialization by a wrapper that records each cache it creates. LOWEST_PRECEDENCE places it
 * after post-processors with higher priority.
 */
package com.huawei.xtvmw.repository.cache;

import com.huawei.xtvmw.commons.util.ServiceServer;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;

/**<p>
 * Spring 可管理的缓存管理类，在初始化阶段将缓存模板注册为可描述的子节点<p>
 * 
 */
public class XtvCacheManager extends Describable.BrowseOnlyDescribable implements BeanPostProcessor,
        InitializingBean, Ordered {
    public XtvCacheManager() {
        setDescribeObject(XtvCacheTemplate.NON_RANKED_TEMPLETE.key(), XtvCacheTemplate.NON_RANKED_TEMPLETE);
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        Object beanObj = bean;
        // The wrapper is returned in place of the template, so later createCache calls on this
        // bean pass through it.
        if (bean instanceof XtvCacheTemplate && !(bean instanceof Describable)) {
            beanObj = new XtvCacheTemplateWrapper(beanName, (XtvCacheTemplate) bean);
            setDescribeObject(beanName, beanObj);

        }
        return beanObj;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        if (bean instanceof XtvCacheTemplate && bean instanceof Describable) {
            setDescribeObject(beanName, bean);
        }

        return bean;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        ServiceServer.registerService(XtvCacheManager.class.getName(), this);

    }

    @Override
    public String key() {
        return "cache_root";
    }

    private static class XtvCacheTemplateWrapper extends Describable.BrowseOnlyDescribable implements
            XtvCacheTemplate, InitializingBean {
        private String beanName;
        private XtvCacheTemplate template;

        XtvCacheTemplateWrapper(String beanName, XtvCacheTemplate template) {
            this.beanName = beanName;
            this.template = template;
        }

        @Override
        public <K, V> XtvCache<K, V> createCache(String name, Class<V> entityType) {
            XtvCache<K, V> cache = template.createCache(name, entityType);
            // The cache becomes a child under its own key if it is Describable, otherwise under
            // name.
            setDescribeObject(name, cache);
            return cache;
        }

        @Override
        public String key() {
            return beanName;
        }

        @Override
        public Object view() {
            return template;
        }

        @Override
        public int[] getOperations() {
            // Browse lists created caches; view returns the wrapped template itself.
            return BV;
        }

        @Override
        public void afterPropertiesSet() throws Exception {
            if (template instanceof InitializingBean) {
                ((InitializingBean) template).afterPropertiesSet();
            }
        }

    }

    @Override
    public int getOrder() {
        return Ordered.LOWEST_PRECEDENCE;
    }
}
