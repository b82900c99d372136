/*
 * Wires one RefreshableConfig into the other beans of a Spring container. Once its own properties
 * are set, it registers a bean post-processor. Before each later bean's init callbacks, that
 * post-processor hands the config to beans implementing RefreshableConfigAware or ConfigAware, and
 * adds beans implementing ConfigRefresher to a list. The same list object is passed to the config
 * through setRefreshers, so refreshers collected afterwards land in the list the config was given.
 */
package com.huawei.xtvmw.commons.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.PriorityOrdered;
import org.springframework.util.Assert;

/**
 * 
 * 配置装配器 负责装配配置
 * 
 */
public class ConfigAssembler implements BeanFactoryPostProcessor,
        InitializingBean, PriorityOrdered, BeanFactoryAware {
    /**
     * Set by the container in setBeanFactory, which Spring calls before afterPropertiesSet, so it
     * is available when the post-processor is registered.
     */
    private ConfigurableBeanFactory beanFactory;

    private RefreshableConfig config = null;

    private List<ConfigRefresher> refreshers = new ArrayList<ConfigRefresher>();

    @Override
    public void afterPropertiesSet() throws Exception {
        // Fails start-up if setConfig was never called, since both the post-processor and
        // setRefreshers depend on it.
        Assert.notNull(this.config, "property 'config' must be set.");
        beanFactory.addBeanPostProcessor(new DefaultAssembler(config,
                refreshers));
        config.setRefreshers(refreshers);
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public void postProcessBeanFactory(
            ConfigurableListableBeanFactory beanfactory) {
        return;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = (ConfigurableBeanFactory) beanFactory;
    }

    /**
     * 设置需要装配的配置
     *
     * @param datarelayConfig
     *            配置对象
     */
    public void setConfig(RefreshableConfig datarelayConfig) {
        this.config = datarelayConfig;
    }

    private static class DefaultAssembler implements BeanPostProcessor {

        private final RefreshableConfig config;

        private final List<ConfigRefresher> refreshers;

        DefaultAssembler(RefreshableConfig config,
                final List<ConfigRefresher> refreshers) {
            this.config = config;
            this.refreshers = refreshers;
        }

        @Override
        public Object postProcessAfterInitialization(Object bean,
                String beanName) {
            return bean;
        }

        @Override
        public Object postProcessBeforeInitialization(Object bean,
                String beanName) {
            // A bean implementing both aware interfaces gets only setRefreshableConfig, because
            // the ConfigAware branch sits behind the else.
            if (bean instanceof RefreshableConfigAware) {
                RefreshableConfigAware configAware = (RefreshableConfigAware) bean;
                configAware.setRefreshableConfig(config);
            }
            else if (bean instanceof ConfigAware) {
                ConfigAware configAware = (ConfigAware) bean;
                configAware.setConfig(config);
            }
            // Checked apart from the aware branches, so one bean can both receive the config and
            // be collected as a refresher.
            if (bean instanceof ConfigRefresher) {
                ConfigRefresher refresher = (ConfigRefresher) bean;
                refreshers.add(refresher);
            }
            return bean;
        }
    }
}
