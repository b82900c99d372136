/*
 * Wires a single FluxMeasurable into each bean that implements FluxMeterAware. Spring injects the
 * bean factory and the fluxMeasurable property, then afterPropertiesSet registers a bean
 * post-processor holding that meter, and every bean initialized after that gets setFluxMeter
 * before its own init callbacks. As a BeanFactoryPostProcessor it is created before ordinary
 * singletons, so the processor is in place before they are built; its postProcessBeanFactory does
 * nothing.
 */
package com.huawei.xtvmw.datarelay.fluxmonitor;

import org.springframework.beans.BeansException;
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
 * Bean 组装工具类，调用流量统计入口点实现类，监控组件组装
 * 
 */
public class FluxMeasurableAssembler implements BeanFactoryPostProcessor, PriorityOrdered, InitializingBean,
        BeanFactoryAware {
    private FluxMeasurable fluxMeasurable;
    /**
     * Default 1; as PriorityOrdered it runs among the first group of factory post-processors,
     * lower values first.
     */
    private int order = 1;

    private ConfigurableBeanFactory beanFactory;

    /**
     * setOrder
     * 
     * @param order
     *            order
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    private static class FluxAssembler implements BeanPostProcessor {
        private final FluxMeasurable fluxMeasurable;

        FluxAssembler(FluxMeasurable fluxMeasurable) {
            this.fluxMeasurable = fluxMeasurable;
        }

        public Object postProcessAfterInitialization(Object bean, String name) throws BeansException {
            return bean;
        }

        public Object postProcessBeforeInitialization(Object bean, String name) throws BeansException {
            // The check uses the runtime class, so a bean qualifies however it is wired, and each
            // one receives the same meter instance.
            if (FluxMeterAware.class.isAssignableFrom(bean.getClass())) {
                FluxMeterAware fluxMeterAware = (FluxMeterAware) bean;
                fluxMeterAware.setFluxMeter(fluxMeasurable);
            }
            return bean;
        }
    }

    /**
     * setBeanFactory and setFluxMeasurable must run first; a missing meter fails startup with the
     * IllegalArgumentException that Assert.notNull throws.
     */
    public void afterPropertiesSet() throws Exception {

        Assert.notNull(fluxMeasurable, "fluxMeasurable must be set");

        beanFactory.addBeanPostProcessor(new FluxAssembler(fluxMeasurable));
    }

    /**
     * setFluxMeasurable
     * 
     * @param fluxMeasurable
     *            fluxMeasurable
     */
    public void setFluxMeasurable(FluxMeasurable fluxMeasurable) {
        this.fluxMeasurable = fluxMeasurable;
    }

    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // do nothing

    }

    /**
     * The cast requires a configurable factory, which addBeanPostProcessor needs; any other
     * BeanFactory fails here with ClassCastException.
     */
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = (ConfigurableBeanFactory) beanFactory;

    }

}
