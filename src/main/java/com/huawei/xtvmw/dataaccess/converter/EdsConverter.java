/*
 * Loads EDS records from configured SQL. getAllId collects the edsid column into a set, and load
 * queries each id in turn through conver2Eds, keeping the first mapped row and skipping ids that
 * have no row. SINGLE_EDS_CONVERTER maps one row and is shared by two paths: the per-id query,
 * which uses it wrapped by queryConverter as EDS_CONVERTER, and fatch, which passes it with the
 * range to the inherited fatchEntities. Query failures in getAllId and conver2Eds both become
 * DMCConverterException code 0028.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Eds;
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

public class EdsConverter extends Converter<Eds> {
	private static XtvLogger logger = XtvLoggerFactory.getLogger(EdsConverter.class);
	/**
	 * Maps only the edsid column, as a string, so ids come back in the form that conver2Eds later
	 * parses with Integer.parseInt.
	 */
	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EDSID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>(){

		@Override
		public String convert(ResultSet rs) throws SQLException {
			return rs.getString("edsid");
		}
	};
	/**
	 * Maps one row to an Eds. edsid and edsport are read with getInt, so a SQL NULL there becomes
	 * 0, as ResultSet.getInt defines.
	 */
	private static final JdbcQueryHelper.ObjectConverter<Eds> SINGLE_EDS_CONVERTER = new JdbcQueryHelper.ObjectConverter<Eds>(){

		@Override
		public Eds convert(ResultSet rs) throws SQLException {
			Eds record = new Eds();
			record.setId(rs.getInt("edsid"));
			record.setIp(rs.getString("address"));
			record.setPort(rs.getInt("edsport"));
			record.setDescription(rs.getString("edsdes"));
			record.setIpv6(rs.getString("addressIPv6"));
			record.setBizDomain(rs.getString("bizdomain"));
			return record;
		}
	};
	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Eds> EDS_CONVERTER = queryConverter(SINGLE_EDS_CONVERTER);
	
	@Override
	public Set getAllId(Connection conn) {
		logger.debug("Enter func[EdsConverter.getAllId]");
		List<String> retList = null;
		String sql = this.getConfig().getString("converter.eds_id", "");
		try {
			retList = JdbcQueryHelper.query(
					conn, 
					EDSID_CONVERTER,
					sql,
					new JdbcQueryHelper.ParameterSetter(){
				@Override
				public void setParameter(PreparedStatement stmt) throws SQLException {
				}
			});
		} catch (Exception e) {
            logger.error("[Exception]:query EdsIds faild!");
            throw new DMCConverterException("0028", e);
        }
		logger.debug("Exit func[EdsConverter.getAllId]");
		// An empty result gives null, not an empty set, so callers must handle null.
		return null != retList && !retList.isEmpty()? new HashSet<String>(retList):null;
	}

	@Override
	public List load(List<String> idList, Connection conn) {
		logger.debug("Enter func[EdsConverter.load]");
		List<Eds> edsList = new ArrayList<Eds>();
		Eds eds = null;
		// idList must not be null, since the for-each loop dereferences it. Each id runs its own
		// statement.
		for(String id:idList){
			eds = conver2Eds(id,conn);
			if(eds!= null){
				edsList.add(eds);
			}
		}
		logger.debug("Exit func[EdsConverter.load]");
		return edsList;
	}
	
	private Eds conver2Eds(final String id,Connection conn){
		logger.debug("Enter func[EdsConverter.conver2Eds]");
		List<Eds> retList = null;
		String sql = this.getConfig().getString("converter.eds", "");
		try {
			retList = JdbcQueryHelper.query(
					conn, 
					EDS_CONVERTER,
					sql, 
					new JdbcQueryHelper.ParameterSetter(){
	
					@Override
					public void setParameter(PreparedStatement stmt) throws SQLException {
						// The id must be a decimal integer; for example "12" binds 12, while "12a"
						// makes Integer.parseInt throw NumberFormatException.
						stmt.setInt(1, Integer.parseInt(id));
					}
				});
		} catch (Exception e) {
            logger.error("[Exception]:query Eds faild!");
            throw new DMCConverterException("0028", e);
        }
		logger.debug("Exit func[EdsConverter.conver2Eds]");
		// Only the first row counts if the query returns several. No rows gives null, which load
		// drops.
		return null != retList && !retList.isEmpty()? retList.get(0):null;
	}

	
	public <X extends Exception> void fatch(Connection conn, Zone.Range range,
			DataConverter.FatchCallback<Eds, X> callback) throws SQLException, X {
		String sql = this.getConfig().getString("converter.eds_fatch", "");
		// Passes the per-row mapper, together with the range and the converter.eds_fatch SQL, to
		// the inherited fatchEntities.
		fatchEntities(conn, sql, range, callback, SINGLE_EDS_CONVERTER);
	}

	public Zone getIdZone(Connection conn) throws SQLException {
		// The zone comes from the converter.eds_zone query through getIdZoneBySql, so it depends
		// on the stored data.
		String sql = this.getConfig().getString("converter.eds_zone", "");
		return getIdZoneBySql(conn, sql);
	}
}
