/*
 * Reads platform-area pairs, each holding a platform id and an area id, from JDBC using SQL taken
 * from converter.platformareas_* configuration keys. getAllId lists area ids, and load fetches one
 * record per id through converter2PlatFormAreas. getIdZone and fatch serve ranged loading, and
 * fatch shares SINGLE_PLATFORMAREAS_CONVERTER with load. Query failures in getAllId and load are
 * wrapped in DMCConverterException with code 0063.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.PlatFormAreas;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlatFormAreasConverter extends Converter<PlatFormAreas>{
	
	private static XtvLogger log = XtvLoggerFactory.getLogger(PlatFormAreasConverter.class);

	@Override
	public Set<String> getAllId(Connection conn) {
		if (log.isDebugEnable()) {
			log.debug("Enter func[PlatFormAreasConverter.getAllId]:");
		}
		String sql = getConfig().getString("converter.platformareas_id", "");

		List<String> retList = null;
		try {
			retList = JdbcQueryHelper.query(conn, PRIMARY_KEY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
				@Override
				public void setParameter(PreparedStatement stmt) throws SQLException {
				}
			});
		} catch (Exception e) {
			log.error("[Exception]:query PlatFormAreasConverter  faild!");
			throw new DMCConverterException("0063", e);
		}

		if (log.isDebugEnable()) {
			log.debug("Exit func[PlatFormAreasConverter]");
		}
		// A null or empty result gives null rather than an empty set; duplicate area ids collapse
		// into one entry.
		return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);
	}

	public Zone getIdZone(Connection conn) throws SQLException {
		String sql = getConfig().getString("converter.platformareas_zone", "");
		// No parameters are passed; the zone is built by the inherited result-set callback.
		return JdbcTemplate.execute(conn, sql, null, getZoneResultSetCallback());
	}

	public <X extends Exception> void fatch(Connection conn, Zone.Range range,
			DataConverter.FatchCallback<PlatFormAreas, X> callback) throws SQLException, X {

		String sql = getConfig().getString("converter.platformareas_fatch", "");

		// The null feeder binds no parameters and range is not passed on, so each call runs the
		// configured statement unchanged.
		fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, callback, SINGLE_PLATFORMAREAS_CONVERTER);

	}

	@Override
	public List<PlatFormAreas> load(List<String> idList, Connection conn) {
		if (log.isDebugEnable()) {
			log.debug("Enter func[PlatFormAreasConverter.load]");
		}

		// A null list yields null, while an empty list yields an empty list.
		if (idList == null) {
			return null;
		}

		List<PlatFormAreas> result = new ArrayList<PlatFormAreas>();

		for (String id : idList) {
			PlatFormAreas record = converter2PlatFormAreas(id, conn);
			// Ids with no matching row are skipped, so the result can be shorter than idList.
			if (null != record) {
				result.add(record);
			}
		}

		if (log.isDebugEnable()) {
			log.debug("Exit func[OperatingPlatFormConverter.load]");
		}
		return result;
	}

	private PlatFormAreas converter2PlatFormAreas(final String id, Connection conn) {
		if (log.isDebugEnable()) {
			log.debug("Enter func[PlatFormAreasConverter.converter2PlatFormAreas]");
		}
		String sql = getConfig().getString("converter.platformareas_load", "");
		List<PlatFormAreas> retList = null;

		try {
			retList = JdbcQueryHelper.query(conn, SINGLE_PLATFORMAREAS_CONVERTER, sql,
					new JdbcQueryHelper.ParameterSetter() {
						@Override
						public void setParameter(PreparedStatement stmt) throws SQLException {
							stmt.setString(1, id);
						}
					});
		} catch (Exception e) {
			log.error("[Exception]:query PlatFormAreas faild!");
			throw new DMCConverterException("0063", e);
		}

		if (log.isDebugEnable()) {
			log.debug("Exit func[PlatFormAreasConverter.converter2PlatFormAreas]");
		}
		// When the query returns several rows for one id, only the first is kept.
		return (null == retList || retList.isEmpty()) ? null : retList.get(0);

	}

	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRIMARY_KEY_CONVERTER =
			new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

		@Override
		public String convert(ResultSet rs) throws SQLException {
			// The area id is the value getAllId reports as each entity's id.
			return rs.getString("areaid");
		}
	};

	private static final JdbcQueryHelper.ObjectConverter<PlatFormAreas> SINGLE_PLATFORMAREAS_CONVERTER =
			new JdbcQueryHelper.ObjectConverter<PlatFormAreas>() {
		@Override
		public PlatFormAreas convert(ResultSet rs) throws SQLException {
			PlatFormAreas record = new PlatFormAreas();
			record.setPlatFormId(rs.getInt("platformid"));
			record.setAreaId(rs.getInt("areaid"));
			return record;
		}
	};
}
