/*
 * Spring bean that, once its properties are set, collects every DataConverter bean from the bean
 * factory. It indexes each converter by root class and by topic, then publishes itself through
 * ServiceServer as the ConverterDepot. Spring calls setBeanFactory before afterPropertiesSet, and
 * the lookup needs that order; the bean factory post-processor hook does nothing.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.Ordered;

/**
 * 
 *按实体类型和主题登记DataConverter
 * 
 */
public class ConverterFacade implements ConverterDepot, BeanFactoryPostProcessor,
		InitializingBean, Ordered, BeanFactoryAware {

	private Map<Class<?>, DataConverter<?>> ccMapping = new ConcurrentHashMap<Class<?>, DataConverter<?>>();

	private Map<String, DataConverter<?>> caMapping = new ConcurrentHashMap<String, DataConverter<?>>();
	
	private ListableBeanFactory beanFactory;

	public ConverterFacade() {
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Entity> DataConverter<T> getDataConverter(Class<T> entityType) {
		// Gives null for a type with no registered converter; the lookup is by exact class, so a
		// converter registered for a superclass is not found.
		return (DataConverter<T>) ccMapping.get(entityType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Entity> DataConverter<T> getDataConverter(String alias) {
		return (DataConverter<T>) caMapping.get(alias);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Map<String, DataConverter> converterMap = 
			beanFactory.getBeansOfType(DataConverter.class);
		for (DataConverter<?> converter : converterMap.values()) {
			// Converters with no root class are left out of both maps; when two share a root class
			// or a topic, the one visited last replaces the other.
			if (null != converter.getRootClass()) {
				ccMapping.put(converter.getRootClass(), converter);
				caMapping.put(converter.getTopic(), converter);
			}
		}
		// Registered only after both maps are filled, so a depot found through ServiceServer
		// already holds the collected converters.
		ServiceServer.registerService(ConverterDepot.class.getName(),
				new ServiceObject(this, ConverterDepot.class));
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory)
			throws BeansException {
	}

	public int getOrder() {
		return 0;
	}

	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// The cast requires a ListableBeanFactory, which the getBeansOfType lookup depends on.
		this.beanFactory = (ListableBeanFactory) beanFactory;
	}
}
