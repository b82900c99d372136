/*
 * Maps rows of the configured alarm-parameter queries to AlarmParam objects, reading columns by
 * label. getAllId collects sn values with a parameterless query, and load runs
 * converter.alarm_param once per sn and concatenates the rows. fatch and getIdZone hand their SQL
 * straight to inherited helpers, with no day window. getAllId and load wrap every failure in
 * DMCConverterException with code 0047.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.AlarmParam;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * <告警信息表>
 * 
 */
public class AlarmParamConverter extends Converter<AlarmParam>
{
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(AlarmParamConverter.class);
    
    /**
     * Columns are read by name, so the configured SELECT must expose sn, parmName, displayName,
     * parmValue and enable under these labels. A NULL in sn, parmValue or enable becomes 0 via
     * getInt.
     */
    private static final JdbcQueryHelper.ObjectConverter<AlarmParam> SINGLE_ALARMPARAM_CONVERT = new JdbcQueryHelper.ObjectConverter.DefaultConverter<AlarmParam>()
    {
        @Override
        public AlarmParam convert(ResultSet rs)
            throws SQLException
        {
            AlarmParam alarm = new AlarmParam();
            alarm.setSn(rs.getInt("sn"));
            alarm.setParmName(rs.getString("parmName"));
            alarm.setDisplayName(rs.getString("displayName"));
            alarm.setParmValue(rs.getInt("parmValue"));
            alarm.setEnable(rs.getInt("enable"));
            return alarm;
        }
    };
    
    /**
     * List form of the row mapper, used by load, where each query's result list is appended whole.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<AlarmParam> ALARMPARAM_CONVERT = queryConverter(SINGLE_ALARMPARAM_CONVERT);
    
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> ALARMPARAM_ID_CONVERT = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(ResultSet rs)
            throws SQLException
        {
            // Reads sn as a string, although the row mapper reads it as an int, to match the
            // String ids that getAllId returns and load accepts.
            String alarmId = rs.getString("sn");
            if (log.isDebugEnable())
            {
                log.debug(StringUtil.toString(alarmId));
            }
            return alarmId;
        }
    };
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        
        String sql = getConfig().getString("converter.alarm_param_id", "");
        try
        {
            List<String> retList = JdbcQueryHelper.query(conn,
                    ALARMPARAM_ID_CONVERT,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        // The id query has no placeholders, so nothing is bound.
                        @Override
                        public void setParameter(PreparedStatement stmt)
                            throws SQLException
                        {
                        }
                    });
            if (log.isDebugEnable())
            {
                log.debug("Exit func[getAllId]");
            }
            // Returns null, not an empty set, when no ids exist. Duplicate sn values collapse in
            // the HashSet.
            return (null != retList && retList.size() != 0) ? new HashSet<String>(retList) : null;
        }
        catch (Exception e)
        {
            log.error("[Exception]:query alarmid faild, sql [" + sql + "]");
            throw new DMCConverterException("0047", e);
        }
        
    }
    
    @Override
    public List<AlarmParam> load(List<String> idList, Connection conn)
    {
        // Unlike getAllId, a null or empty input yields an empty list, and no query is run.
        if (null == idList || idList.isEmpty())
        {
            return new ArrayList<AlarmParam>(0);
        }
        List<AlarmParam> retList = new ArrayList<AlarmParam>();
        final String sql = getConfig().getString("converter.alarm_param", "");
        try
        {
            // Runs one query per sn and appends every matching row, so an id can add zero or
            // several entries. Any failure discards the partial list and raises
            // DMCConverterException.
            for (final String alarmId : idList)
            {
                List<AlarmParam> alarmParamlList = JdbcQueryHelper.query(conn,
                        ALARMPARAM_CONVERT,
                        sql,
                        new JdbcQueryHelper.ParameterSetter()
                        {
                            @Override
                            public void setParameter(PreparedStatement stmt)
                                throws SQLException
                            {
                                stmt.setString(1, alarmId);
                            }
                            
                        });
                retList.addAll(alarmParamlList);
            }
            return retList;
        }
        catch (Exception e)
        {
            log.error("query alarmParam error, idList[" + idList + "]", e);
            throw new DMCConverterException("0047", e);
        }
    }
    
    /**
     * Hands the range itself to fatchEntities instead of binding offsets here as AdTextConverter
     * does. Checked exceptions propagate unwrapped.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<AlarmParam, X> callback)
        throws SQLException, X
    {
        String sql = getConfig().getString("converter.alarm_param_fatch", "");
        fatchEntities(conn, sql, range, callback, SINGLE_ALARMPARAM_CONVERT);
    }
    
    /**
     * The zone statement takes no parameters, so the getIdZoneBySql overload without a feeder is
     * used.
     */
    public Zone getIdZone(Connection conn)
        throws SQLException
    {
        String sql = getConfig().getString("converter.alarm_param_zone", "");
        return getIdZoneBySql(conn, sql);
    }
}
