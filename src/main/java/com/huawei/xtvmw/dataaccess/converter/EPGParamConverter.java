/*
 * Builds the single EPG parameter entity from the name/value rows of a configured query. getAllId
 * offers exactly one id, taken from a freshly built EPGParam, and load and convert2EPGParam run
 * the query only for that id. The row converter and fatch both fold every row into a map keyed by
 * the lower-cased name, with each value passed through MEMFTPUtil.decryptEpgParmValue, and then
 * hand that map to EPGParam.refresh. getIdZone reports a fixed zone, and fatch ignores the range
 * it receives.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EPGParam;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.MEMFTPUtil;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EPGParamConverter extends Converter<EPGParam> {

	private static XtvLogger logger = XtvLoggerFactory
			.getLogger(EPGParamConverter.class);

	/**
	 * Reads the whole result set rather than one row, so a single EPGParam covers every parameter
	 * row. Names that differ only in case collapse into one key, and the later row wins.
	 */
	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<EPGParam> EPGPARAM_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<EPGParam>() {

		@Override
		public EPGParam convert(ResultSet rs) throws SQLException {
			Map<String, String> tmpMap = new HashMap<String, String>();
			while (rs.next()) {
				String parmName = rs.getString("parmName");
				String parmValue = rs.getString("parmValue");
				if (logger.isDebugEnable()) {
					logger.debug("paraName : " + parmName);
					logger.debug("parmValue : " + parmValue);
				}
				parmValue = MEMFTPUtil.decryptEpgParmValue(parmName, parmValue);
				// Locale.US keeps the lower-casing independent of the server's default locale, so
				// the same name always yields the same key.
				tmpMap.put(parmName.toLowerCase(Locale.US), parmValue);
			}
			EPGParam epgParam = new EPGParam();
			epgParam.refresh(tmpMap);
			return epgParam;
		}
	};

	@Override
	public Set<String> getAllId(Connection conn) {
		if (logger.isDebugEnable()) {
			logger.debug("Enter func[EPGParamConverter.getAllId]");
		}
		Set<String> retSet = new HashSet<String>();
		// The only id is whatever a new EPGParam reports, so the set always holds exactly one
		// element.
		retSet.add(new EPGParam().getEpgParamId());
		if (logger.isDebugEnable()) {
			logger.debug("Exit func[EPGParamConverter.getAllId]");
		}
		return retSet;
	}

	@Override
	public List<EPGParam> load(List<String> idList, Connection conn) {
		if (logger.isDebugEnable()) {
			logger.debug("Enter func[EPGParamConverter.load]");
		}
		List<EPGParam> epgParams = new ArrayList<EPGParam>();
		// Ids other than the EPGParam id produce null and are left out, so the list holds at most
		// one entry per matching id.
		for (String id : idList) {
			EPGParam epgParam = convert2EPGParam(id, conn);
			if (epgParam != null) {
				epgParams.add(epgParam);
			}
		}
		if (logger.isDebugEnable()) {
			logger.debug("Exit func[EPGParamConverter.load]");
		}
		return epgParams;
	}

	private EPGParam convert2EPGParam(final String id, Connection conn) {
		// The empty default means a missing configuration key leaves the query text empty.
		String sql = this.getConfig().getString("converter.epgparams", "");
		EPGParam epgParam = null;
			// The id is compared against a fresh EPGParam's id. Any other id skips the query and
			// returns null.
			if (new EPGParam().getEpgParamId().equals(id)) {
				try {
					epgParam = JdbcQueryHelper.singleQuery(conn,
							EPGPARAM_CONVERTER, sql,
							new JdbcQueryHelper.ParameterSetter() {
								public void setParameter(PreparedStatement stmt)
										throws SQLException {
								}
							});
				} catch (Exception e) {
					logger.error("[Exception]:query EPGParam faild!");
					// Any failure surfaces as DMCConverterException code 0012, with the cause
					// attached.
					throw new DMCConverterException("0012", e);
				}
			}
		return epgParam;
	}

	public <X extends Exception> void fatch(Connection conn, Zone.Range range,
			DataConverter.FatchCallback<EPGParam, X> callback) throws SQLException, X {
		String sql = this.getConfig().getString("converter.epgparams", "");
		EPGParam epgParam = new EPGParam();
		// Passes null where a parameter setter would go, and the range argument is never used, so
		// every parameter row is read on each call.
		epgParam.refresh(JdbcTemplate.execute(conn, sql, null, new JdbcTemplate.ResultSetCallback<Map<String,String>, X>() {

			@Override
			public Map<String,String> doWithResultSet(ResultSet rs) throws X, SQLException {
				Map<String, String> paramMap = new HashMap<String, String>();
				while (rs.next()) {
					String parmName = rs.getString("parmName");
					String parmValue = rs.getString("parmValue");
					parmValue = MEMFTPUtil.decryptEpgParmValue(parmName, parmValue);
					paramMap.put(parmName.toLowerCase(Locale.US), parmValue);
				}
				return paramMap;
			}
			
		}));
		// The callback receives exactly one entity per call, after refresh has applied all rows.
		callback.doWithEntity(epgParam);
	}

	/**
	 * The connection is not consulted, so the zone is constant.
	 */
	public Zone getIdZone(Connection conn) throws SQLException {
		return new Zone(1);
	}

}
