/*
 * Turns bulletin rows into Bulletin objects, binding to every query a time window computed at call
 * time: the current day as yyyyMMdd followed by 000000, and DateHelper.adjustDay one day ahead
 * with 000000 appended. getAllId lists SN values under that window, and load fetches each bulletin
 * by SN through convert2Bulletin. fatch streams a key range to a callback, and getIdZone computes
 * the zone with the same window values. Each statement comes from a converter.bulletin*
 * configuration key, and its placeholders must match the binding order in its setter. Failures in
 * getAllId and convert2Bulletin become DMCConverterException with code 0013.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Bulletin;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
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

/**
 * 数据转换类，从数据库查询后，数据在该类进行转换。<br/>
 * <br/>
 * 1、取id（数据库字段）/查询主要参数 <br/>
 * 2、转换成数据对象<br/>
 * 3、根据不同场景取对象集合<br/>
 * 
 */
public class BulletinConverter extends Converter<Bulletin> {
	  
	private static XtvLogger logger = XtvLoggerFactory
			.getLogger(BulletinConverter.class);
    /**
     * Reads SN as a string, so ids travel through getAllId and load as strings; convert2Bulletin
     * parses them back into an int.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> BULLETINID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

                @Override
                public String convert(ResultSet rs)
                        throws SQLException {
                    return rs.getString("SN");

                }

            };
            
    /**
     * Row mapper for one bulletin row, shared by the per-id query (through BULLETIN_CONVERTER) and
     * the range fetch.
     */
    private static final JdbcQueryHelper.ObjectConverter<Bulletin> SINGLE_BULLETIN_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<Bulletin>() {

                @Override
                public Bulletin convert(ResultSet rs)
                        throws SQLException {
                    Bulletin record = new Bulletin();
                    
                    record.setCoverId(rs.getString("coverid"));
                    String title1 = rs.getString("title1");
                    String title2 = rs.getString("title2");
                    // A missing second-language title falls back to the first-language one, so the
                    // second field is set whenever title1 is; the content fields below follow the
                    // same rule.
                    if (null == title2) {
                        title2 = title1;
                    }
                    record.setTitlelang1(title1);
                    record.setTitlelang2(title2);
                    
                    String content1 = rs.getString("content1");
                    String content2 = rs.getString("content2");
                    if (null == content2) {
                        content2 = content1;
                    }
                    record.setContentlang1(content1);
                    record.setContentlang2(content2);
                    
                    // areaid and sn are read with getInt, so a SQL NULL in either column becomes
                    // 0.
                    record.setAreaId(rs.getInt("areaid"));
    				record.setStartTime(rs.getString("starttime"));
    				record.setEndTime(rs.getString("endtime"));
    				record.setVersion(rs.getString("version"));
                    record.setSn(rs.getInt("sn"));
                    
                    return record;
                }

            };
            
    /**
     * Adapts the row mapper for JdbcQueryHelper.query, which returns a list; convert2Bulletin
     * keeps only its first element.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Bulletin> BULLETIN_CONVERTER =
            queryConverter(SINGLE_BULLETIN_CONVERTER);
	
    /**
     * 查询公告id
     * 
     * @param conn
     *            DB的连接
     * @return bulletinIds
     */
	@Override
	public Set<String> getAllId(Connection conn) {
		if (logger.isDebugEnable()) {
			logger.debug("Enter func[BulletinConverter.getAllId]");
		}

		// The id statement takes two placeholders: the window start, then the window end.
		String sql = getConfig().getString("converter.bulletin_id", "");
        List<String> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, BULLETINID_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {

                        @Override
                        public void setParameter(PreparedStatement stmt)
                                throws SQLException {
                    	    //(1) 时间为系统时间；
                        	//(2) 时间为YYYYMMDD+000000组成的14位数字；
                            String currentDay = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMdd");
            		   	    // The eight yyyyMMdd digits plus six zeros give a 14-digit stamp for
            		   	    // midnight at the start of the current day.
            		   	    String currentTime = currentDay + "000000";   		   
            		   	    //推算出明天的日期，以最大边界
            		   	    String tomorrowTime = DateHelper.adjustDay(DateHelper.getNowDate(), 1) + "000000";
            		   	    
            		   	    // The counter binds placeholders 1 and 2 in order; any further
            		   	    // parameter has to be appended after them.
            		   	    int i = 1;
                            stmt.setString(i++, currentTime); 
                            stmt.setString(i++, tomorrowTime);
                        }

                    });
        } catch (Exception e) {
        	logger.error("[Exception]:query BulletinIds faild!");
            // Any exception escaping the query, including one thrown inside the setter, is wrapped
            // with code 0013.
            throw new DMCConverterException("0013", e);
        }
        
        if (logger.isDebugEnable()) {
            logger.debug("Exit func[BulletinConverter.getAllId]");
        }
        // An empty or null result gives null rather than an empty set; duplicate SN values
        // collapse in the HashSet.
        return (null == retList || retList.isEmpty()) ? null
                : new HashSet<String>(retList);

	}

	/**
     * 根据id批量从数据库查询Bulletin
     * 
     * @param idList
     *            需要查询的Bulletinid
     * @param conn
     *            DB连接
     * @return Bulletin
     */
	@Override
	public List<Bulletin> load(List<String> idList, Connection conn) {
		if (logger.isDebugEnable()) {
			logger.debug("Enter func[BulletinConverter.load]");
		}

		List<Bulletin> bulletines = new ArrayList<Bulletin>();
		Bulletin bulletin = null;
		// Bulletins are queried one id at a time. A null result is skipped, and a null element in
		// idList throws NullPointerException at toString.
		for (Object id : idList) {
			bulletin = convert2Bulletin(id.toString(), conn);
			if (bulletin != null) 
				bulletines.add(bulletin);
		}
		
		if (logger.isDebugEnable()) {
			logger.debug("Exit func[BulletinConverter.load]");
		}
		return bulletines;
	}
	
    /**
      * 根据id从数据库查询Bulletin
      *
      * @param id
      *          需要查询的Bulletinid
      * @param conn
      *          DB连接
      * @return Bulletin
      */
	private Bulletin convert2Bulletin(final String id, Connection conn) {
		// The bulletin statement takes the window start, the window end and then the SN, so the SN
		// is the third placeholder.
		String sql = getConfig().getString("converter.bulletin", "");
        List<Bulletin> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, BULLETIN_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {

                        @Override
                        public void setParameter(PreparedStatement stmt)
                                throws SQLException {
                    	    //(1) 时间为系统时间；
                        	//(2) 时间为YYYYMMDD+000000组成的14位数字；
                            String currentDay = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMdd");
            		   	    // The window is recomputed on every call, so if getAllId and load run
            		   	    // on either side of midnight they bind different days.
            		   	    String currentTime = currentDay + "000000";   		   
            		   	    //推算出明天的日期，以最大边界
            		   	    String tomorrowTime = DateHelper.adjustDay(DateHelper.getNowDate(), 1) + "000000";
            		   	    
            		   	    int i = 1;
                            stmt.setString(i++, currentTime); 
                            stmt.setString(i++, tomorrowTime);
                            // The SN is bound as an int, so the id must be a decimal integer
                            // string; otherwise Integer.parseInt throws NumberFormatException from
                            // inside the setter.
                            stmt.setInt(i++, Integer.parseInt(id));
                        }

                    });
        } catch (Exception e) {
        	logger.error("[Exception]:query Bulletin faild!");
            throw new DMCConverterException("0013", e);
        }
        
		// Only the first returned row is used; no rows gives null, which load skips.
		return (null == retList || retList.isEmpty()) ? null
                : retList.get(0);
	}
	
	/**
     * 批量查询指定键值范围内的对象
     * 
     * @param conn
     *            DB的连接
     */
	public <X extends Exception> void fatch(Connection conn, Zone.Range range,
			DataConverter.FatchCallback<Bulletin, X> callback) throws SQLException, X {
		
		// Unlike the other bulletin statements, the fetch statement takes the range offsets first
		// (placeholders 1 and 2) and the window after them (3 and 4), so the configured SQL must
		// use that order.
		String sql = getConfig().getString("converter.bulletin_fatch", "");
        
		// This fatchEntities overload takes a parameter feeder instead of the range, so the feeder
		// binds the range offsets itself along with the window.
		fatchEntities(conn, sql, new JdbcTemplate.ParameterFeeder() {
            
            public void setParameter(PreparedStatement stmt) throws SQLException {
            	String currentDay = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMdd");
		   	    String currentTime = currentDay + "000000";
		   	    
		   	    //推算出明天的日期，以最大边界
		   	    String tomorrowTime = DateHelper.adjustDay(DateHelper.getNowDate(), 1) + "000000";
		   	    
		   	    stmt.setString(1, range.getStartOffset()); 
                stmt.setString(2, range.getEndOffset());
                stmt.setString(3, currentTime); 
                stmt.setString(4, tomorrowTime);
            }
        }, callback, SINGLE_BULLETIN_CONVERTER);
		
	}

	/**
     * 查询数据库里面的每段id的偏移量
     * 
     * @param conn
     *            DB的连接
     * @return Zone对象
     * @throws SQLException 
     */
	public Zone getIdZone(Connection conn) throws SQLException {
        // The zone statement takes only the window start and end, binding the same values as
        // getAllId.
        String sql = getConfig().getString("converter.bulletin_zone", "");       
        return getIdZoneBySql(conn, sql, new JdbcTemplate.ParameterFeeder() {
            
            public void setParameter(PreparedStatement stmt) throws SQLException {
            	
            	String currentDay = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMdd");
		   	    String currentTime = currentDay + "000000";
		   	  
		   	    //推算出明天的日期，以最大边界
		   	    String tomorrowTime = DateHelper.adjustDay(DateHelper.getNowDate(), 1) + "000000";
		   	    
                stmt.setString(1, currentTime);
                stmt.setString(2, tomorrowTime);               
            }});
	}

}
