/*
 * Picks the search engine types for a criteria from its entity class. As a Spring bean
 * post-processor it marks the entity type of each CompassRepository as compass-only and that of
 * each JdbcRepository as JDBC-only, as those beans are initialized. Classes with no registered
 * repository fall back to compass-only.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.spi.CompassRepository;
import com.huawei.xtvmw.repository.spi.JdbcRepository;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * <b>根据条件的类型来选择检索引擎</b>
 */
public class EntityTypeRouter implements SearchEngineRouter, BeanPostProcessor {

	private Map<Class, int[]> searchEngineMap = new HashMap<Class, int[]>();

	private static final int[] ONLY_COMPASS = { AwarableSearchEngine.COMPASS };
	
	private static final int[] GMDB_COMPASS = { 0, AwarableSearchEngine.COMPASS };

	private static final int[] ONLY_JDBC = { AwarableSearchEngine.JDBC };

	@Override
	public int[] getSearchEngineTypes(Criteria criteria) {
		int[] types = searchEngineMap.get(criteria.getKlass());
		return null == types ? ONLY_COMPASS : types;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		if (bean instanceof CompassRepository) {
			CompassRepository<?> cr = (CompassRepository<?>) bean;
			searchEngineMap.put(cr.getEntityType(), ONLY_COMPASS);
		}

		// A bean that is both kinds of repository ends up JDBC-only, because this put runs second.
		if (bean instanceof JdbcRepository) {
			JdbcRepository<?> cr = (JdbcRepository<?>) bean;
			searchEngineMap.put(cr.getEntityType(), ONLY_JDBC);
		}

		return bean;
	}

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		// do nothing
		return bean;
	}

}
