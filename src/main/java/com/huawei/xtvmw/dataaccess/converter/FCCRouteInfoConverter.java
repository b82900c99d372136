/*
 * Loads FCC route records into FCCRouteInfo beans using SQL held under converter.fccrouteinfo
 * configuration keys. A single row mapper, SINGLE_FCCROUTEINFO_CONVERTER, fills a bean from one
 * row. fatch uses it directly for range scans, while the per-id lookup behind load uses it wrapped
 * by the inherited queryConverter. getAllId returns ids through a separate id mapper, and
 * getIdZone hands zone computation to the inherited getIdZoneBySqlCalc. Errors in getAllId, load
 * and single lookups become DMCConverterException with code 0050.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.FCCRouteInfo;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class FCCRouteInfoConverter extends Converter<FCCRouteInfo>
{
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(FCCRouteInfoConverter.class);
    
    private static final JdbcQueryHelper.ObjectConverter<FCCRouteInfo> SINGLE_FCCROUTEINFO_CONVERTER = new JdbcQueryHelper.ObjectConverter<FCCRouteInfo>()
    {
        
        @Override
        public FCCRouteInfo convert(ResultSet rs)
            throws SQLException
        {
            FCCRouteInfo fccInfo = new FCCRouteInfo();
            
            // Integer columns go through getInt, so an SQL NULL in the type or route id becomes 0.
            fccInfo.setFccConfigurationType(rs.getInt("fccconfigurationtype"));
            fccInfo.setFccRouteID(rs.getInt("fccrouteid"));
            fccInfo.setFccRouteServerIP(rs.getString("fccrouteserverip"));
            fccInfo.setFccRouteTerminalBeginIP(rs.getString("fccrouteterminalbeginip"));
            fccInfo.setFccRouteTerminalEndIP(rs.getString("fccrouteterminalendip"));
            
            return fccInfo;
        }
    };
    
    /**
     * Wraps the row mapper in the DefaultConverter form that converter2FCCRouteInfo passes to
     * JdbcQueryHelper.query.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<FCCRouteInfo> FCCROUTEINFO_CONVERTER = queryConverter(SINGLE_FCCROUTEINFO_CONVERTER);
    
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> FCCROUTE_ID = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        
        @Override
        public String convert(ResultSet rs)
            throws SQLException
        {
            // The route id is read as an int and rendered in decimal, so 15 becomes "15" and an
            // SQL NULL becomes "0".
            int fccRouteId = rs.getInt("fccrouteid");
            
            return String.valueOf(fccRouteId);
        }
    };
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
        DataConverter.FatchCallback<FCCRouteInfo, X> callback)
        throws SQLException, X
    {
        // Entities are first gathered by getEntityId, so rows sharing an entity id keep only the
        // last one seen. The caller's callback runs only after the scan ends, in HashMap order
        // rather than query order.
        final Map<String, FCCRouteInfo> infoMap = new HashMap<String, FCCRouteInfo>();
        String sql = getConfig().getString("converter.fccrouteinfo_fatch", "");
        
        // The inner callback declares RuntimeException, so the caller's exception type X can only
        // come from the loop below.
        fatchEntities(conn, sql, range,
            new DataConverter.FatchCallback<FCCRouteInfo, RuntimeException>()
            {
                
                @Override
                public void doWithEntity(FCCRouteInfo entity)
                    throws RuntimeException
                {
                    infoMap.put(entity.getEntityId(), entity);
                }
            }, SINGLE_FCCROUTEINFO_CONVERTER);
        
        for (FCCRouteInfo info : infoMap.values())
        {
            callback.doWithEntity(info);
        }
    }
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        log.debug("Enter func[getAllId]");
        String sql = getConfig().getString("converter.fccrouteinfo_id", "");
        List<String> result;
        try
        {
            result = JdbcQueryHelper.query(conn, FCCROUTE_ID, sql, new JdbcQueryHelper.ParameterSetter()
            {
                
                @Override
                public void setParameter(PreparedStatement stmt)
                    throws SQLException
                {
                }
            });
        }
        catch (Exception e)
        {
            log.error("Exit func[getAllId]");
            throw new DMCConverterException("0050", e);
        }
        log.debug("Exit func[getAllId]");
        // An empty result gives null rather than an empty set.
        return CollectionUtils.isEmpty(result) ? null : new HashSet<String>(result);
    }
    
    public Zone getIdZone(Connection conn)
        throws SQLException
    {
        String sql = getConfig().getString("converter.fccrouteinfo_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }
    
    @Override
    public List<FCCRouteInfo> load(List<String> idList, Connection conn)
    {
        // The debug call is unguarded, unlike the other converters.
        log.debug("Enter func[FCCRouteInfoConverter.load]:");
        List<FCCRouteInfo> fccRoutes = new ArrayList<FCCRouteInfo>();
        
        // A null list gives null, while an empty list falls through and gives an empty list.
        if (null == idList)
        {
            return null;
        }
        
        try
        {
            for (String id : idList)
            {
                FCCRouteInfo fccInfo = converter2FCCRouteInfo(id, conn);
                if (null != fccInfo)
                {
                    fccRoutes.add(fccInfo);
                }
            }
        }
        catch (Exception e)
        {
            // Lookup failures arrive here already as DMCConverterException and are wrapped again
            // with the same code 0050.
            log.error("Load fccrouteinfo failed");
            throw new DMCConverterException("0050", e);
        }
        log.debug("Exit func[FCCRouteInfoConverter.load]");
        return fccRoutes;
    }
    
    private FCCRouteInfo converter2FCCRouteInfo(final String id, Connection conn)
    {
        log.debug("Enter func[converter2FCCRouteInfo]:");
        // Binds the id as a string to placeholder 1 and keeps only the first returned row. Null
        // means the id has no row.
        String sql = getConfig().getString("converter.fccrouteinfo", "");
        List<FCCRouteInfo> result;
        
        try
        {
            result = JdbcQueryHelper.query(conn, FCCROUTEINFO_CONVERTER, sql,
                new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException
                    {
                        stmt.setString(1, id);
                    }
                });
        }
        catch (Exception e)
        {
            log.error("query FCCRouteInfo failed");
            throw new DMCConverterException("0050", e);
        }
        log.debug("exit func[converter2FCCRouteInfo]");
        return (CollectionUtils.isEmpty(result)) ? null : result.get(0);
    }
    
}
