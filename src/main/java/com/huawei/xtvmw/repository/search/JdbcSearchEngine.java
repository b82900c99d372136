/*
 * Runs criteria searches against a database. It picks a JdbcTemplate by the lowercased simple name
 * of the criteria class, falling back to the default template. On that template's connection the
 * class's DataConverter returns the matching ids, which are stored in the holder with the entity
 * type. It registers as engine type JDBC.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.CacheableHitsResult;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class JdbcSearchEngine implements AwarableSearchEngine {

	private JdbcTemplate defaultJdbcTemplate = null;

	private Map<String,JdbcTemplate> routerTemplates = new HashMap<String,JdbcTemplate>();

	@Override
	public <T extends Entity> void search(CacheableHitsResult<T> resultHolder, final Criteria criteria) throws RepositoryException{

		List<String> idList;
		try {
			// The routing topic is the class's simple name in lower case under the US locale, so
			// class WisText gives "wistext".
			idList = 
				this.getJdbcTemplate(criteria.getKlass().getSimpleName().toLowerCase(Locale.US))
				.execute(new JdbcTemplate.JdbcCallback<List<String>,RepositoryException>() {

				@Override
				public List<String> doWithConnection(Connection connection) throws RepositoryException, SQLException {
					DataConverter<?> converter = getDataConverter(criteria.getKlass());
					if(null == converter) {
						// A class with no DataConverter fails with a RepositoryException.
						throw new RepositoryException("30");
					}
					return converter.searchId(criteria, connection);
				}
			});
			// entity type must be setted
			resultHolder.setEntityType(criteria.getKlass());
			// The type is set before the ids because a non-null id list is what marks the holder
			// as filled for other readers.
			resultHolder.setIdList(idList);
		} catch (SQLException e) {
			// SQLException is wrapped, while a RepositoryException raised in the callback passes
			// through unchanged.
			throw new RepositoryException("29",e);
		}

	}

	public void setDefaultConnectionFactory(ConnectionFactory connectionFactory) {
		this.defaultJdbcTemplate = new JdbcTemplate(connectionFactory);
	}

	public void setConnectionFactoryRouterMap(
			Map<List<String>, ConnectionFactory> routerMap) {
		for (Iterator<Entry<List<String>, ConnectionFactory>> it = routerMap.entrySet().iterator(); it.hasNext();) {
			Entry<List<String>, ConnectionFactory> entry =  it.next();
			List<String> topics = entry.getKey();
			JdbcTemplate jdbcTemplate = new JdbcTemplate(entry.getValue());
			for(String topic : topics) {
				// Every topic in a key list shares one template per factory, and a topic that
				// appears in several lists keeps the template from the last one iterated.
				this.routerTemplates.put(topic, jdbcTemplate);
			}
		}
	}

	private JdbcTemplate getJdbcTemplate(String topic) {
		JdbcTemplate jdbcTemplate = this.routerTemplates.get(topic);
		// Unknown topics use the default template, which stays null until
		// setDefaultConnectionFactory is called.
		return null == jdbcTemplate ? this.defaultJdbcTemplate : jdbcTemplate;
	}

	private DataConverter<?> getDataConverter(Class clazz){
		ConverterDepot converterDepot = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class.getName());
		return converterDepot.getDataConverter(clazz);
	}

	@Override
	public int getSearchEngineType() {
		return JDBC;
	}

}
