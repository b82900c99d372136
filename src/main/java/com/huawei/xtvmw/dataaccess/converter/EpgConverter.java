/*
 * Loads EPG server records from configured SQL. getAllId turns the epgid column into a set, and
 * load calls converter2EPG for each id and keeps the non-null results. fatch and getIdZone hand
 * their configured queries to the inherited fatchEntities and getIdZoneBySql. SINGLE_EPG_CONVERTER
 * is the one row mapping, and EPG_ALL_CONVERTER wraps it through singleQueryConverter for the
 * per-id lookup. Query failures in converter2EPG and getAllId become DMCConverterException code
 * 0008.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Epg;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class EpgConverter extends Converter<Epg> {
	/**
	 * Copies eighteen columns into an Epg, so the column labels must match the configured queries.
	 * The integer columns use getInt, so a SQL NULL yields 0.
	 */
	private static final JdbcQueryHelper.ObjectConverter<Epg> SINGLE_EPG_CONVERTER = new JdbcQueryHelper.ObjectConverter<Epg>(){

		@Override
		public Epg convert(ResultSet rs) throws SQLException {
			Epg epg = new Epg();
			epg.setEpgid(rs.getInt("epgid"));
			epg.setGroupid(rs.getInt("groupid"));
			epg.setManageAddr(rs.getString("manageaddr"));
			epg.setManagePort(rs.getInt("manageport"));
			epg.setServiceAddr(rs.getString("serviceaddr"));
			epg.setServiceAddrIPv6(rs.getString("serviceaddrIPv6"));
			epg.setServicePort(rs.getInt("serviceport"));
			epg.setEpgdes(rs.getString("epgdes"));
			epg.setEpgStatus(rs.getInt("epgstatus"));
			epg.setMaxConcurrentRequestCount(rs.getInt("MaxConcurrentRequestCount"));
			epg.setMaxOnlineUserCount(rs.getInt("MaxOnlineUserCount"));
			epg.setSupportmulticast(rs.getInt("supportmulticast"));
			epg.setIsAuditEPG(rs.getInt("isAuditEPG"));
			epg.setEpgDistributeId(rs.getInt("distributeId"));
			epg.setBackUpCenterEpgId(rs.getInt("backupcenterepgid"));
			epg.setMainCenterEpgId(rs.getInt("maincenterepgid"));
			epg.setUserBizDomain(rs.getString("userbizdomain"));
			epg.setDataBizDomain(rs.getString("databizdomain"));
			return epg;
		}
		
	};
	/**
	 * Built from the row mapper for singleQuery, which converter2EPG uses to fetch at most one Epg
	 * per id.
	 */
	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Epg> EPG_ALL_CONVERTER = singleQueryConverter(SINGLE_EPG_CONVERTER);
	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EPG_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>(){
		@Override
		public String convert(ResultSet rs) throws SQLException {
			String epgId = rs.getString("epgid");
			// log is declared below, but this body runs only when a row is converted, which
			// happens after static initialization has assigned it.
			if(log.isDebugEnable()){
				log.debug(StringUtil.toString(epgId));
			}
			return epgId;
		}
	};
	/**
	 * Static fields initialize in text order, so no initializer above this line may read this
	 * field; the converters use it only inside method bodies.
	 */
	private static XtvLogger log=XtvLoggerFactory.getLogger(EpgConverter.class);

	private Epg converter2EPG(final String id,Connection conn) {
		if(log.isDebugEnable()){
			log.debug("Enter func[converter2EPG]");
		}
		String sql = this.getConfig().getString("converter.epg", "");
		try {
			Epg epg = JdbcQueryHelper.singleQuery(conn, EPG_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter(){
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                	// Binds the id as a string, unlike the integer binding used for EDS ids, so no
                	// numeric parsing happens here.
                	stmt.setString(1, id);
                }
			});
			if(log.isDebugEnable()){
				log.debug("Enter func[converter2EPG]");
 			}
			return epg;
		} catch (Exception e) {
			log.error("[Exception]:converter to EPG faild!");
			// Every failure, checked or unchecked, is rethrown as DMCConverterException 0008 with
			// the cause attached.
			throw new DMCConverterException("0008", e);
		}
    }
	@Override
	public Set<String> getAllId(Connection conn) {
		if(log.isDebugEnable()){
			log.debug("Enter func[getAllId]");
		}
		String sql = this.getConfig().getString("converter.epg_id", "");
		try {
			List<String> retList = JdbcQueryHelper.query(conn, EPG_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter(){

				@Override
				public void setParameter(PreparedStatement stmt) throws SQLException {
				
				}
				
			});
			if(log.isDebugEnable()){
				log.debug("Exit func[getAllId]");
			}
			// An empty id list gives null instead of an empty set.
			return null != retList && !retList.isEmpty()? new HashSet<String>(retList):null;
		} catch (Exception e) {
			log.error("[Exception]:query EPG-ids faild!");
            throw new DMCConverterException("0008", e);
		}
	}

	@Override
	public List<Epg> load(List<String> idList, Connection conn) {
		// Each id triggers its own query. Ids with no matching row are skipped, so the result can
		// be shorter than idList while keeping its order.
		List<Epg> epgList = new LinkedList<Epg>();
		for(String id:idList){
			Epg epg = converter2EPG(id,conn);
			if(null != epg){
				epgList.add(epg);
			}
		}
		return epgList;
	}

	public <X extends Exception> void fatch(Connection conn, Zone.Range range,
			DataConverter.FatchCallback<Epg, X> callback) throws SQLException, X {
		String sql = this.getConfig().getString("converter.epg_fatch", "");
		// Shares SINGLE_EPG_CONVERTER with the per-id path, so both paths build Epg objects from
		// the same columns in the same way.
		fatchEntities(conn, sql, range, callback, SINGLE_EPG_CONVERTER);
	}

	public Zone getIdZone(Connection conn) throws SQLException {
		String sql = this.getConfig().getString("converter.epg_zone", "");
		return getIdZoneBySql(conn, sql);
	}

}
