/*
 * Maps database rows that describe a Boss endpoint (IP address, port, SOAP address and FTP
 * settings) into Boss objects, reading every SQL statement from configuration under a
 * converter.boss* key. getAllId collects the ids, and load then queries each id on its own through
 * converter2Boss. fatch instead runs one statement over a key range and hands each mapped Boss to
 * a callback, and getIdZone computes the id Zone for this table. Failures in getAllId and in the
 * per-id lookup are rethrown as DMCConverterException with code 0011.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Boss;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.MEMFTPUtil;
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

/**
 * 将数据库按BOSS参数索引到的结果装换成BOSS对象
 * 
 */
public class BossConverter extends Converter<Boss> {
	
    /**
     * Row mapper for one Boss row, shared by the per-id lookup (wrapped in BOSS_CONVERTER) and the
     * range fetch; it reads only the current row and never advances the cursor.
     */
    private static final JdbcQueryHelper.ObjectConverter<Boss> SINGLE_BOSS_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<Boss>() {

                @Override
                public Boss convert(ResultSet rs)
                        throws SQLException {
                	Boss boss = new Boss();
                	
                	String bossId = rs.getString("id");
                	boss.setBossId(bossId);
                	
                	String ipaddress = rs.getString("ipaddress");
                	String port = rs.getString("port");
                    String soapaddress = rs.getString("soapaddress");
                    boss.setBossIp(ipaddress);
                    boss.setBossPort(port);
                    boss.setSoapAddr(soapaddress);
                    
                    String datatime = rs.getString("datatime");
                    String ftpName = rs.getString("ftpname");
                    String ftpPassword = rs.getString("ftppassword");
                    boss.setDatatime(datatime);
                    boss.setFtpName(ftpName);
                    // The stored ftppassword column is passed through MEMFTPUtil.decrypt first, so
                    // the Boss carries the value decrypt returns rather than the raw column text.
                    ftpPassword = MEMFTPUtil.decrypt(ftpPassword);
                    boss.setFtpPassword(ftpPassword);
                    
                    String ftpPath = rs.getString("ftppath");
                    String bossParamType = rs.getString("BSSParamType");
                    String ftpip = rs.getString("ftpip");
                    boss.setFtpPath(ftpPath);
                    boss.setBossParamType(bossParamType);
                    boss.setFtpIp(ftpip);
                    
                    return boss;
                }

            };
            
    /**
     * Adapts the row mapper for JdbcQueryHelper.singleQuery, which converter2Boss uses.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Boss> BOSS_CONVERTER =
            singleQueryConverter(SINGLE_BOSS_CONVERTER);
    
    /**
     * Reads only the id column; getAllId turns each returned row into one id string with it.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> BOSS_ID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

                @Override
                public String convert(ResultSet rs)
                        throws SQLException {
                	String bossId = rs.getString("id");
                	if(log.isDebugEnable()){
                		log.debug(StringUtil.toString(bossId));
                	}
                    return bossId;

                }

            };
    
    /**
     * Declared after the converters that use it, but it is only read when a converter or method
     * runs, by which time class initialisation has set it.
     */
    private static XtvLogger log  = XtvLoggerFactory.getLogger(BossConverter.class);
    
     /**
     * 将单个ID转换成对应的BOSS
     *
     * @param id
     *            BOSS的ID
     * @param conn
     *            DB的连接
     * @return BOSS对象
     */
     private Boss converter2Boss(final String id,Connection conn) {
		if (log.isDebugEnable()) {
			log.debug("Enter func[converter2Boss]");
		}

		// The configured statement takes the Boss id as its single placeholder, bound in the
		// setter below.
		String sql = getConfig().getString("converter.boss", "");
		
		try {
			Boss boss = JdbcQueryHelper.singleQuery(conn, BOSS_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
				@Override
				public void setParameter(PreparedStatement stmt) throws SQLException {
					stmt.setString(1,id);
				}
			});
			if (log.isDebugEnable()) {
				log.debug("Enter func[converter2Boss]");
			}
			return boss;
		} catch (Exception e) {
			log.error("[Exception]:converter2BOSS faild!");
			// Any exception escaping the query is wrapped with code 0011, so callers only have to
			// handle DMCConverterException.
			throw new DMCConverterException("0011", e);
		}
    }
     
     /**
      * 查询所有BOSSID
      *
      * @param conn
      *            DB的连接
      * @return bossIds
      */
	@Override
	public Set<String> getAllId(Connection conn) {
		if (log.isDebugEnable()) {
			log.debug("Enter func[getAllId]");
		}
		
		List<String> retList = null;

		String sql = getConfig().getString("converter.boss_id", "");
		try {
			// The id statement has no placeholders, so the setter binds nothing.
			retList = JdbcQueryHelper.query(conn, BOSS_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
				@Override
				public void setParameter(PreparedStatement stmt) throws SQLException {}
			});

			if (log.isDebugEnable()) {
				log.debug("Exit func[getAllId]");
			}

			// An empty or null result gives null rather than an empty set, so callers must check
			// for null; duplicate ids collapse in the HashSet, whose order does not follow the
			// query order.
			return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);
		} catch (Exception e) {
			log.error("[Exception]:query BOSS-ids faild!");
			throw new DMCConverterException("0011", e);
		}
	}
	
	/**
     * 根据BossID批量转换Boss对象
     *
     * @param idList
     *            需要转换的BossId集合
     * @param conn
     *            DB的连接
     * @return Boss对象的集合
     */
	@Override
	public List<Boss> load(List<String> idList, Connection conn) {
		if (log.isDebugEnable()) {
			log.debug("Enter func[load]");
		}

		List<Boss> bossList = new LinkedList<Boss>();
		
		Boss boss = null;
		// Each id costs one query. A null lookup result is skipped, while an exception from
		// converter2Boss ends the loop and propagates, and the bosses already collected are
		// dropped.
		for (String id : idList) {
			boss = converter2Boss(id,conn);
			if (null != boss) {
				bossList.add(boss);
			}
		}

		if (log.isDebugEnable()) {
			log.debug("Enter func[load]");
		}

		return bossList;
	}
	
	/**
     * 批量查询指定键值范围内的BOSS对象
     * 
     * @param conn
     *            DB的连接
     */
	public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<Boss, X> callback)
			throws SQLException, X {

		String sql = getConfig().getString("converter.boss_fatch", "");
		// The range and callback go to the inherited fatchEntities together with the bare row
		// mapper, not the single-query adapter used by converter2Boss.
		fatchEntities(conn, sql, range, callback, SINGLE_BOSS_CONVERTER);
		
	}
	
	/**
     * 查询DB中的IdZone
     * 
     * @param conn
     *            DB的连接
     * @return Zone对象
     * @throws SQLException 
     */
	public Zone getIdZone(Connection conn) throws SQLException {
        
        String sql = getConfig().getString("converter.boss_zone", "");
        // Runs the converter.boss_zone statement with no extra parameters to build this table's id
        // Zone.
        return getIdZoneBySql(conn, sql);
        
    }
}
