/*
 * Maps database rows into AdText objects using SQL statements read from configuration under the
 * converter.adtext keys. load calls converter2User once per id, and converter2User binds only the
 * id. getAllId, fatch and getIdZone each rebuild a window from today's midnight to the next day's
 * and bind it to their own statements. Every full AdText is built by SINGLE_ADTEXT_CONVERTER,
 * which reads columns by position and normalises the recycle speed and the second-language text.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.AdText;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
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
 * Relies on the inherited getConfig, singleQueryConverter, fatchEntities and getIdZoneBySql for
 * SQL text and fetching.
 */
public class AdTextConverter extends Converter<AdText>
{
    
    /**
     * Maps the current row by column position. The configured SELECT must list publish id,
     * first-language text, second-language text, area id, start time, end time, recycle times and
     * recycle speed in exactly this order, because reordering the columns shifts every field.
     */
    private static final JdbcQueryHelper.ObjectConverter<AdText> SINGLE_ADTEXT_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<AdText>()
            {
                
                @Override
                public AdText convert(ResultSet rs)
                    throws SQLException
                {
                    AdText text = new AdText();
                    int i = 1;
                    int publishId = rs.getInt(i++);
                    String adTextlang1 = rs.getString(i++);
                    String adTextlang2 = rs.getString(i++);
                    int areaId = rs.getInt(i++);
                    String startTime = rs.getString(i++);
                    String endTime = rs.getString(i++);
                    int recycleTimes = rs.getInt(i++);
                    int recycleSpeed = rs.getInt(i++);
                    // The recycle speed code is translated, not copied: a stored 1 becomes 10 and
                    // 2 becomes 200. Any other value becomes 500, including the 0 that getInt
                    // returns for a SQL NULL.
                    if (recycleSpeed == 1)
                    {
                        recycleSpeed = 10;
                    }
                    else if (recycleSpeed == 2)
                    {
                        recycleSpeed = 200;
                    }
                    else
                    {
                        recycleSpeed = 500;
                    }
                    
                    text.setPublishId(publishId);
                    // A null second-language text falls back to the first, so contentlang2 is null
                    // only when contentlang1 is null too.
                    if(null == adTextlang2){
                        adTextlang2 = adTextlang1;
                    }
                    text.setContentlang1(adTextlang1);
                    text.setContentlang2(adTextlang2);
                    text.setAreaId(areaId);
                    text.setEndTime(endTime);
                    text.setRecycleSpeed(recycleSpeed);
                    text.setRecycleTime(recycleTimes);
                    text.setStartTime(startTime);
                    return text;
                }
            };
    /**
     * Wrapped form of the row mapper for JdbcQueryHelper.singleQuery in converter2User; fatch
     * passes the unwrapped SINGLE_ADTEXT_CONVERTER instead.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<AdText> ADTEXT_ALL_CONVERTER =
            singleQueryConverter(SINGLE_ADTEXT_CONVERTER);
    /**
     * Reads only the publishID column, by label, so the id query may select its columns in any
     * order.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> ADTEXT_ID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
            {
                
                @Override
                public String convert(ResultSet rs)
                    throws SQLException
                {
                    String publishId = rs.getString("publishID");
                    if (log.isDebugEnable())
                    {
                        log.debug(StringUtil.toString(publishId));
                    }
                    return publishId;
                }
            };
    /**
     * The converters above read this field only when they run, by which time class initialisation
     * has assigned it.
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(AdTextConverter.class);
    
    /**
     * Loads one AdText with the converter.adtext statement, whose single placeholder receives the
     * id as a string. Any failure, including SQLException, is logged and rethrown as
     * DMCConverterException with code 0007, so callers get no checked exception.
     */
    private AdText converter2User(final String id, Connection conn)
    {
        
        if (log.isDebugEnable())
        {
            log.debug("Enter func[converter2User]");
        }
        String sql = getConfig().getString("converter.adtext", "");
        try
        {
            AdText text =  JdbcQueryHelper.singleQuery(conn,
                    ADTEXT_ALL_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt)
                            throws SQLException
                        {
                            int i = 1;
                            stmt.setString(i, id);
                        }
                    });
            if (log.isDebugEnable())
            {
                log.debug("Exit func[converter2User]");
            }
            return text;
        }
        catch (Exception e)
        {
            log.error("[Exception]:conver to AdText faild!");
            throw new DMCConverterException("0007", e);
        }
    }

    /**
     * <功能描述> 在DMC加载时用于获取所有的AdTextId
     * 
     * @param conn
     * @return
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        
        if (log.isDebugEnable())
        {
            log.debug("Enter func[getAllId]");
        }
        String sql = getConfig().getString("converter.adtext_id", "");
        // The window starts at today's yyyyMMdd date plus 000000, a 14-character midnight stamp.
        // It ends at the value DateHelper.adjustDay gives for the next day, with the same suffix.
        // The query's two placeholders receive start, then end.
        final String currentDay = DateHelper.date2String(DateHelper.getNowDate(),
                "yyyyMMdd");
        final String currentTime = currentDay + "000000";
        final String tomorrowTime = DateHelper.adjustDay(DateHelper.getNowDate(),
                1) + "000000";
        try
        {
            List<String> retList = JdbcQueryHelper.query(conn,
                    ADTEXT_ID_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt)
                            throws SQLException
                        {
                            int i = 1;
                            stmt.setString(i++, currentTime);
                            stmt.setString(i, tomorrowTime);
                        }
                    });
            if (log.isDebugEnable())
            {
                log.debug("Exit func[getAllId]");
            }
            // A null or empty result yields null rather than an empty set, so callers must
            // null-check. Duplicate ids collapse in the HashSet.
            return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
        }
        catch (Exception e)
        {
            log.error("[Exception]:query AdText-Ids faild!");
            throw new DMCConverterException("0007", e);
        }
    }

    /**
     * <功能描述> 在DMC加载时用于将Db记录转化为AdText对象列表
     * 
     * @param idList
     * @param conn
     * @return
     */
    @Override
    public List<AdText> load(List<String> idList, Connection conn)
    {
        
        if (log.isDebugEnable())
        {
            log.debug("Enter func[load]");
        }
        List<AdText> textList = new LinkedList<AdText>();
        // Runs one query per id, in list order, and skips ids whose query returns null. A null
        // idList throws NullPointerException here, and the first failing id aborts the whole load
        // with DMCConverterException.
        for (String id : idList)
        {
            AdText text = this.converter2User(id, conn);
            if (null != text)
            {
                textList.add(text);
            }
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[load]");
        }
        return textList;
    }
    
    /**
     * Passes the rows for one id range to the callback through the inherited fatchEntities. Unlike
     * getAllId, SQL and callback exceptions propagate unwrapped.
     */
    public <X extends Exception> void fatch(Connection conn,
            final Zone.Range range,
            DataConverter.FatchCallback<AdText, X> callback)
        throws SQLException, X
    {
        
        String sql = getConfig().getString("converter.adtext_fatch", "");
        final String currentDay = DateHelper.date2String(DateHelper.getNowDate(),
                "yyyyMMdd");
        final String currentTime = currentDay + "000000";
        final String tomorrowTime = DateHelper.adjustDay(DateHelper.getNowDate(),
                1) + "000000";
        // The converter.adtext_fatch statement needs four placeholders: range start, range end,
        // then the same day window as getAllId.
        fatchEntities(conn, sql, new JdbcTemplate.ParameterFeeder()
        {
            
            public void setParameter(PreparedStatement stmt)
                throws SQLException
            {
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
                stmt.setString(3, currentTime);
                stmt.setString(4, tomorrowTime);
                
            }
        }, callback, SINGLE_ADTEXT_CONVERTER);
        
    }

    /**
     * Gets the id zone of the rows inside today's window from getIdZoneBySql. It binds the two
     * placeholders of converter.adtext_zone in the same order as getAllId.
     */
    public Zone getIdZone(Connection conn)
        throws SQLException
    {
        
        String sql = getConfig().getString("converter.adtext_zone", "");
        final String currentDay = DateHelper.date2String(DateHelper.getNowDate(),
                "yyyyMMdd");
        final String currentTime = currentDay + "000000";
        final String tomorrowTime = DateHelper.adjustDay(DateHelper.getNowDate(),
                1) + "000000";
        return getIdZoneBySql(conn, sql, new JdbcTemplate.ParameterFeeder()
        {
            
            public void setParameter(PreparedStatement stmt)
                throws SQLException
            {
                stmt.setString(1, currentTime);
                stmt.setString(2, tomorrowTime);
                
            }
        });
        
    }

}
