/*
 * Variant of HitsResult that loads each entity through the DataConverter for the alias in its id
 * entry. Each element read opens its own connection from the factory and closes it again.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.LazyList;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>数据库存储的结果</b>
 */
public class JdbcHitsResult<T extends Entity> extends HitsResult {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private ConnectionFactory connFactory;

	public JdbcHitsResult(ConnectionFactory connFactory) {
		this.connFactory = connFactory;
	}

	@Override
	protected void createEntityList() {
		// Unlike the parent, this expects a non-null id list, and each entry needs an alias before
		// a comma.
		entityList = new LazyList(getIdList().size(), new LazyList.ValueEvaluator<T>() {
			public T get(int idx) {
				String idEntry = (String) getIdList().get(idx);
				// The limit of 2 splits only at the first comma, so "a,b,c" gives alias "a" and id
				// "b,c".
				String[] aliasAndId = idEntry.split(",", 2);
				String alias = aliasAndId[0];
				String id = aliasAndId[1];
				ConverterDepot converterDepot = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class
						.getName());
				DataConverter converter = converterDepot.getDataConverter(alias);
				Connection conn = null;
				try {
					conn = connFactory.getConnection();
					List<String> idList = new ArrayList<String>();
					idList.add(id);
					List<T> enList = converter.load(idList, conn);
					// Takes the first loaded entity, or null when the converter returns null.
					return enList != null ? enList.get(0) : null;
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					if (conn != null) {
						CommonUtils.closeQuietly(conn);
					}
				}
			}
		});
	}
}
