/*
 * Spring bean post-processor that maps each URL reported by an initialised HttpServiceProvider to
 * that provider as a request handler. All other beans pass through unchanged.
 */
package com.huawei.xtvmw.datarelay.engine;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.web.servlet.handler.AbstractUrlHandlerMapping;

public class HttpServiceMapping extends AbstractUrlHandlerMapping implements BeanPostProcessor {

    public Object postProcessAfterInitialization(Object bean, String beanName) {

        Class beanClass = bean.getClass();

        if (HttpServiceProvider.class.isAssignableFrom(beanClass)) {

            HttpServiceProvider handler = (HttpServiceProvider) bean;
            // Runs after the provider's afterPropertiesSet, which has already asserted that this
            // array is not empty.
            String[] urls = handler.getServiceUrl();

            for (int i = 0; i < urls.length; i++) {

                registerHandler(urls[i], handler);
            }
        }

        return bean;
    }

    public Object postProcessBeforeInitialization(Object bean, String beanName) {

        return bean;
    }

}
