/*
 * Reads strategy records as MultiMixStrategy objects with SQL taken from configuration keys: a
 * ranged fetch, an id listing, an id zone and a per-id load. SINGLE_STRATEGY_CONVERTER maps the
 * columns for the fetch and, wrapped as ALL_STRATEGY_CONVERTER, for the single-row load. Read
 * failures in the id listing and the load are logged and rethrown as DMCConverterException with
 * code 0067.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.MultiMixStrategy;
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

/**
 * 捆绑包策略转换器
 */
public class MultiMixStrategyConverter extends Converter<MultiMixStrategy>
{
    /**
     * Maps one row; id, areaid and status are read with getInt, so a SQL NULL in them becomes 0.
     */
    private static final JdbcQueryHelper.ObjectConverter<MultiMixStrategy> SINGLE_STRATEGY_CONVERTER = new JdbcQueryHelper.ObjectConverter<MultiMixStrategy>()
    {
        @Override
        public MultiMixStrategy convert(ResultSet rs) throws SQLException
        {
            MultiMixStrategy strategy = new MultiMixStrategy();
            strategy.setId(rs.getInt("id"));
            strategy.setBizDomain(rs.getString("bizDomain"));
            strategy.setSpID(rs.getString("spID"));
            strategy.setUsergroupid(rs.getString("usergroupid"));
            strategy.setAreaid(rs.getInt("areaid"));
            strategy.setDescription(rs.getString("description"));
            strategy.setStatus(rs.getInt("status"));
            return strategy;
        }
    };
    
    /**
     * Adapts the row mapper through the base class's singleQueryConverter for use with
     * JdbcQueryHelper.singleQuery in converter2User.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<MultiMixStrategy> ALL_STRATEGY_CONVERTER = singleQueryConverter(SINGLE_STRATEGY_CONVERTER); 
    
    /**
     * Reads id as a string although the full mapper reads it with getInt, so ids take the column's
     * text form. It reads log only when a query runs, after class initialization has assigned the
     * static field declared below, so the later declaration does not leave it null here.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> STRATEGY_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            String strategyId = rs.getString("id");
            if(log.isDebugEnable())
            {
                log.debug(StringUtil.toString(strategyId));
            }
            return strategyId;
        }
    };
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(MultiMixStrategyConverter.class);

    /**
     * Passes the caller's callback straight to fatchEntities together with the row mapper, so
     * nothing is buffered or de-duplicated here.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<MultiMixStrategy, X> callback) throws SQLException,
        X
    {
        String sql = getConfig().getString("converter.multimixstrategy_fatch", "");
        this.fatchEntities(conn, sql, range, callback, SINGLE_STRATEGY_CONVERTER);
    }

    /**
     * Uses the base getIdZoneBySql on the multimixstrategy_zone SQL.
     */
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.multimixstrategy_zone","");
        return this.getIdZoneBySql(conn, sql);
    }

    /**
     * Returns the distinct ids, or null when the query yields none; the empty setter matches a
     * parameterless statement.
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        if(log.isDebugEnable()) 
        {
            log.debug("Enter func[MultiMixStrategyConverter:getAllId]");
        }
       
        String sql = getConfig().getString("converter.multimixstrategy_id", "");
        try 
        {
            List<String> retList = JdbcQueryHelper.query(conn, 
                    STRATEGY_ID_CONVERTER, 
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                        }
                    });
            
            if(log.isDebugEnable()) 
            {
                log.debug("Exit func[MultiMixStrategyConverter:getAllId]");
            }
            return null == retList || 
                    retList.isEmpty() ? null : new HashSet<String>(retList);
        }
        catch (Exception e)
        {
            log.error("[Exception]:query multimixstrategy-ids faild!");
            throw new DMCConverterException("0067", e);
        }
    }

    /**
     * Runs one query per id and drops ids with no strategy, so the list may be shorter than
     * idList. A null idList throws NullPointerException at the loop, and one failed query stops
     * the whole load.
     */
    @Override
    public List<MultiMixStrategy> load(List<String> idList, Connection conn)
    {
        List<MultiMixStrategy> strategyList = new LinkedList<MultiMixStrategy>();
        MultiMixStrategy strategy = null;
        for(String id : idList)
        {
            strategy = this.converter2User(id, conn);
            if(null != strategy)
            {
                strategyList.add(strategy);
            }
        }
        return strategyList;
    }

    /**
     * Binds the id as a string to the single placeholder of the multimixstrategy_load SQL and
     * returns what singleQuery maps; any exception becomes code 0067.
     */
    private MultiMixStrategy converter2User(final String id, final Connection conn)
    {
        if(log.isDebugEnable()) 
        {
            log.debug("Enter func[MultiMixStrategyConverter:converter2User]");
        }
        String sql = getConfig().getString("converter.multimixstrategy_load", "");
        try 
        {
            MultiMixStrategy strategy = JdbcQueryHelper.singleQuery(conn,
                            ALL_STRATEGY_CONVERTER, 
                            sql,
                            new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            stmt.setString(1, id);
                        }
                    });
            if(log.isDebugEnable()) 
            {
                log.debug("Enter func[MultiMixStrategyConverter:converter2User]");
            }
            return strategy;
        }
        catch (Exception e)
        {
            log.error("[Exception]:converter to MultiMixStrategy faild!");
            throw new DMCConverterException("0067", e);
        }
    }


}
