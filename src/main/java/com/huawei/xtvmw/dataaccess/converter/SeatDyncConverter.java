/*
 * Loads dynamic focus-image seat entries for the repository layer; each entry is identified by the
 * pair of seatid and begintime. Because the key has two parts, getAllId encodes each pair as one
 * string joined by '|'. converter2SeatDyncEntity splits that string back into two query
 * parameters, so both steps must keep the same separator and the same order. fatch reads rows
 * without binding the range, and getIdZone runs its statement directly through JdbcTemplate. SQL
 * comes from converter.seatdync configuration keys, and failures in the id and load paths become
 * DMCConverterException code 0078.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.SeatDyncEntity;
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

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class SeatDyncConverter extends Converter<SeatDyncEntity>{

    private static XtvLogger log = XtvLoggerFactory.getLogger(SeatDyncConverter.class);
    
    /**
     * Builds the composite key string from seatid and begintime. For example, seatid 7 and
     * begintime 0800 give '7|0800'. converter2SeatDyncEntity relies on exactly this format.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRIMARY_KEY_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            String seatId = rs.getString("seatid");
            String beginTime = rs.getString("begintime");
            return StringUtils.arrayToDelimitedString(new String[]{seatId,beginTime},"|");
        }
    };
    
    /**
     * Maps every column of one seat entry. seatid is read as an int here but as text in the key
     * mapper, and getInt turns a SQL NULL into 0.
     */
    private static final JdbcQueryHelper.ObjectConverter<SeatDyncEntity> SINGLE_SEATDYNCCONTENT_CONVERTER = new JdbcQueryHelper.ObjectConverter<SeatDyncEntity>() {

        @Override
        public SeatDyncEntity convert(ResultSet rs) throws SQLException {
            SeatDyncEntity record = new SeatDyncEntity();
            record.setSeatId(rs.getInt("seatid"));  // 焦点图位置ID
            record.setBeginTime(rs.getString("begintime"));    // 播放开始时间
            record.setEndTime(rs.getString("endtime"));    // 播放结束时间
            record.setDyncContent(rs.getString("relatedcontent")); // 关联内容
            record.setDyncContentName(rs.getString("relatedcontentname")); // 焦点图内容名称
            record.setDyncDesc(rs.getString("seatdyncdesc"));
            record.setLogoUrl(rs.getString("logourl"));
            record.setPosterUrl(rs.getString("posterurl"));
            
            return record;
        }
    };
    
    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[SeatDyncConverter.getAllId]:");
        }
        
        // The id statement must return both the seatid and begintime columns, because the key
        // mapper reads both.
        String sql = getConfig().getString("converter.seatdync_id", "");
        List<String> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, PRIMARY_KEY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    
                }

            });
        } catch (Exception e) {
            log.error("[Exception]:query SeatDyncContentEntityConverter  faild!");
            throw new DMCConverterException("0078", e);
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[SeatDyncConverter.getAllId]");
        }
        // Spring's CollectionUtils.isEmpty covers both a null and an empty list, so a query with
        // no rows yields null rather than an empty set. Equal keys collapse in the set.
        return CollectionUtils.isEmpty(retList) ? null : new HashSet<String>(retList);
    }


    /***
     * <p>获取分组内数据记录范围</p>
     *
     * @param conn jdbc数据库连接
     * @return id范围
     * @throws SQLException 
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        // Runs the zone statement without parameters, and the inherited zone callback reads the
        // result. A SQLException propagates here without being wrapped.
        String sql = getConfig().getString("converter.seatdync_zone", "");
        return JdbcTemplate.execute(conn, sql, null, getZoneResultSetCallback());
    }



    /**
     * <p>获取导入内容数据记录</p>
     *
     * @param conn jdbc数据库连接
     * @param range id范围（查询时不使用）
     * @param callback 回调函数句柄
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<SeatDyncEntity, X> callback)
                    throws SQLException, X {
        String sql = getConfig().getString("converter.seatdync_fatch", "");
        // A null ParameterFeeder is passed instead of the range, so the fatch statement runs
        // without range binding and must select its rows on its own. The cast chooses the
        // fatchEntities overload that takes a feeder.
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder)null, callback, SINGLE_SEATDYNCCONTENT_CONVERTER);
    }

    /**
     * <p>批量加载策略焦点图信息</p>
     *
     * @param idList 焦点图位置ID与开始时间组成的主键列表
     * @return 内容记录集
     */
    @Override
    public List<SeatDyncEntity> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[SeatDyncConverter.load]");
        }
        
        // A null idList returns null. Ids whose lookup finds no row are skipped, so the result may
        // be shorter than idList.
        if (null == idList)
        {
            return null;
        }
        List<SeatDyncEntity> result = new ArrayList<SeatDyncEntity>();
        SeatDyncEntity record;
        for (String id : idList) {
            record = converter2SeatDyncEntity(id, conn);
            if (null != record)
                result.add(record);
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[SeatDyncConverter.load]");
        }
        return result;
    }


    /**
     * Fetches one entry by its composite key with converter.seatdync_load. The first placeholder
     * takes seatid and the second takes begintime, in that order.
     */
    private SeatDyncEntity converter2SeatDyncEntity(String id,Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[SeatDyncConverter.converter2SeatDyncEntity]");
        }
        
        String sql = getConfig().getString("converter.seatdync_load", "");
        // The pipe is escaped because split takes a regular expression, where a bare '|' matches
        // the empty string and would split between every character. '7|0800' becomes ['7','0800'].
        // The id must contain the separator, or keys[1] does not exist.
        final String[] keys = id.split("\\|");
        
        List<SeatDyncEntity> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, SINGLE_SEATDYNCCONTENT_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, keys[0]);
                    stmt.setString(2, keys[1]);
                }

            });
        } catch (Exception e) {
            log.error("[Exception]:query converter2SeatDyncEntity faild!");
            throw new DMCConverterException("0078", e);
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[SeatDyncConverter.converter2SeatDyncEntity]");
        }
        // If the key matches several rows, only the first one is kept.
        return CollectionUtils.isEmpty(retList) ? null : retList.get(0);
    }
}
