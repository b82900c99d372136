/*
 * Loads channel bit relations, each pairing a low-bit entry with a high-bit entry by id, code and
 * name, and keys them by lowbitid. load runs one configured query per id and keeps the first row,
 * while fatch streams every relation of a Zone.Range straight to the caller's callback. searchId
 * and getAllId return lowbitid values only. There are no relation queries and no time parameters
 * here; failures become DMCConverterException, with code 0071 everywhere except searchId.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.ChannelBitRelation;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.condition.Criteria;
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

public class ChannelBitRelationConverter extends Converter<ChannelBitRelation>
{
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(ChannelBitRelationConverter.class);
    
    /**
     * Copies six columns into the bean with no filtering, so this converter never returns null for
     * a row.
     */
    private static final JdbcQueryHelper.ObjectConverter<ChannelBitRelation> SINGLE_CHANNELBITRELATION_CONVERTER = new JdbcQueryHelper.ObjectConverter<ChannelBitRelation>()
    {
        @Override
        public ChannelBitRelation convert(ResultSet rs) throws SQLException
        {
            
            ChannelBitRelation channelBitRelation = new ChannelBitRelation();
            channelBitRelation.setLowBitID(rs.getString("lowbitid"));
            channelBitRelation.setLowBitCode(rs.getString("lowbitcode"));
            channelBitRelation.setLowBitName(rs.getString("lowbitname"));
            channelBitRelation.setHighBitID(rs.getString("highbitid"));
            channelBitRelation.setHighBitCode(rs.getString("highbitcode"));
            channelBitRelation.setHighBitName(rs.getString("highbitname"));
            
            return channelBitRelation;
        }
    };
    
    /**
     * 当从DB获取数据的时候，将数据库一行结果装化为ChannelBitRelation实例<br>
     * 
     * @see ChannelBitRelationConverter#conver2Relation(String, Connection)
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ChannelBitRelation> CHANNELBITRELATION_CONVERTER = queryConverter(SINGLE_CHANNELBITRELATION_CONVERTER);
    
    /**
     * Reduces a row to its lowbitid, the key that searchId, getAllId and load work with.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> LOWBITID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString("lowbitid");
        }
    };
    
    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        // The search statement is built from the criteria and the
        // converter.channelbitrelation_lowbitid configuration key.
        String sql = getSearchSql(criteria, "converter.channelbitrelation_lowbitid");
        
        try
        {
            // Only the criteria values are bound, so the configured search SQL must have no placeholders.
            List<String> retList = JdbcQueryHelper.query(conn, LOWBITID_CONVERTER, sql, getSearchParameters(criteria));
            
            if (log.isDebugEnable())
            {
                log.debug("Exit func[getAllId]");
            }
            
            // A null or empty result becomes a new empty list, so searchId never returns null.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch (Exception e)
        {
            log.error("[Exception]:search channelbitrelation lowbitid faild, sql[" + sql + "]");
            // Wrapped without an error code, unlike the 0071 code used by the other methods here.
            throw new DMCConverterException(e);
        }
    }
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        log.debug("Enter func[ChannelBitRelationConverter.getAllId]:");
        // Reuses the key that also serves as the search configuration key in searchId; this query
        // takes no parameters, so the setter below binds nothing.
        String sql = getConfig().getString("converter.channelbitrelation_lowbitid", "");
        
        List<String> retList;
        try
        {
            retList = JdbcQueryHelper.query(conn, LOWBITID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {}
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query lowBitIDs faild!");
            throw new DMCConverterException("0071", e);
        }
        
        log.debug("Exit func[ChannelBitRelationConverter.getAllId]");
        // Duplicate ids collapse into the set; an empty result gives null, whereas searchId gives
        // an empty list.
        return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : null;
    }
    
    @Override
    public List<ChannelBitRelation> load(List<String> idList, Connection conn)
    {
        log.debug("Enter func[ChannelBitRelationConverter.load]:");
        List<ChannelBitRelation> channelBitRelations = new ArrayList<ChannelBitRelation>();
        
        // Null input gives null; ids with no matching row are dropped, so the result keeps idList
        // order but may be shorter.
        if (idList == null)
        {
            return null;
        }
        
        for (String id : idList)
        {
            ChannelBitRelation record = conver2Relation(id, conn);
            if (record != null)
            {
                channelBitRelations.add(record);
            }
        }
        log.debug("Exit func[ChannelBitRelationConverter.load]");
        
        return channelBitRelations;
    }
    
    private ChannelBitRelation conver2Relation(final String id, Connection conn)
    {
        log.debug("Enter func[ChannelBitRelationConverter.conver2Relation]:");
        String sql = getConfig().getString("converter.channelbitrelation", "");
        
        List<ChannelBitRelation> retList;
        try
        {
            retList = JdbcQueryHelper.query(conn, CHANNELBITRELATION_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // The relation SQL takes the low-bit id as its only parameter.
                    stmt.setString(1, id);
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ChannelBitRelation faild!");
            throw new DMCConverterException("0071", e);
        }
        
        log.debug("Exit func[ChannelBitRelationConverter.conver2Relation]:");
        // Only the first matching row is returned; no row yields null, which load skips.
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<ChannelBitRelation, X> callback) throws SQLException, X
    {
        String sql = getConfig().getString("converter.channelbitrelation_fatch", "");
        // Entities go straight to the caller's callback as fatchEntities produces them, with the
        // range passed unchanged instead of combined with a time parameter.
        fatchEntities(conn, sql, range, callback, SINGLE_CHANNELBITRELATION_CONVERTER);
    }
    
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.channelbitrelation_zone", "");
        // Uses the two-argument form with no parameter feeder, unlike the category zone query,
        // which binds the current time.
        return getIdZoneBySqlCalc(conn, sql);
    }
}
