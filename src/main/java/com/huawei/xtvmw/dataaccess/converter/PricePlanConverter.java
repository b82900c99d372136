/*
 * Reads price plan records over JDBC, using SQL texts taken from configuration. getAllId lists the
 * stored price plan ids, load turns a list of ids into PricePlan objects with one query per id,
 * getIdZone computes the id range, and fatch passes every row in a range to a callback. Every
 * public method first checks isSupportBFM and returns null or does nothing when it is false, so no
 * query runs in that mode. One row mapper, SINGLE_PRICEPLAN_CONVERTER, is used directly by fatch
 * and in wrapped form by load.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.PricePlan;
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

public class PricePlanConverter extends Converter<PricePlan> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(PricePlanConverter.class);

    /**
     * Maps each row to just its price_plan_id string; used by getAllId, whose query binds no
     * parameters.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRICEPLAN_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        public String convert(ResultSet rs) throws SQLException 
        {
            return rs.getString("price_plan_id");
        }

    };
    
    /**
     * Maps one row to a PricePlan; getInt returns 0 when price_type_id or order_cycle is SQL NULL,
     * so a missing value cannot be told from zero here.
     */
    private static final JdbcQueryHelper.ObjectConverter<PricePlan> SINGLE_PRICEPLAN_CONVERTER = new JdbcQueryHelper.ObjectConverter<PricePlan>()
    {
        public PricePlan convert(ResultSet rs) throws SQLException
        {            
            PricePlan pricePlan = new PricePlan();
            pricePlan.setPricePlanId(rs.getString("price_plan_id"));
            pricePlan.setPriceTypeId(rs.getInt("price_type_id"));
            pricePlan.setOrderCycle(rs.getInt("order_cycle"));
            
            return pricePlan;
        }
    };
    
    /**
     * Wrapped form of the single-row mapper, handed to JdbcQueryHelper.query in convert2PricePlan;
     * fatch uses the unwrapped mapper instead.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<PricePlan> PRICEPLAN_CONVERTER = queryConverter(SINGLE_PRICEPLAN_CONVERTER);
       
    /**
     * 从数据库获取this所关联实体的id信息，用初始化id locator
     * 
     * @param conn 数据库连接
     * @return id集
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[PricePlanConverter.getAllId].");
        }
        
        // When isSupportBFM is false this returns null before reading configuration, the same null
        // a caller gets when the query finds no ids.
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[PricePlanConverter.getAllId], system not support BFM, not getAllId.");
            }
            return null;
        }
        
        // The id query comes from the converter.priceplan_id setting; if the setting is absent,
        // the empty default string is what reaches the query helper.
        String sql = getConfig().getString("converter.priceplan_id", "");
        
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, PRICEPLAN_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // sql语句中没有参数设置
                }
            });
        }catch (Exception e)
        {
            log.error("[Exception]:query priceplan_id faild!");
            // Any failure, checked or runtime, is rethrown as DMCConverterException with code 0073
            // and the cause attached; since the method declares no checked exception, callers see
            // only this unchecked type.
            throw new DMCConverterException("0073", e);
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[PricePlanConverter.getAllId]");
        }
        // 如果查询结果为空则返回空值
        return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);

    }

    /**
     * 从数据库加载id列表对应的实体数据
     * 
     * @param idList id列表
     * @param conn 数据库连接
     * @return 实体列表
     */
    public List<PricePlan> load(List<String> idList, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[PricePlanConverter.load].");
        }
        
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[PricePlanConverter.load], system not support BFM, not getAllId.");
            }
            return null;
        }
        
        // A null id list yields null, while a non-null list, even an empty one, yields a list; ids
        // with no row are dropped, so the result can be shorter than idList and lines up with it
        // only when every id is found.
        if (idList == null)
        {
            return null;
        }
        List<PricePlan> pricePlans = new ArrayList<PricePlan>();

        // One query per id through convert2PricePlan; a database error on any id aborts the whole
        // load with the exception thrown there.
        for (String id : idList)
        {
            PricePlan pricePlan = convert2PricePlan(id, conn);
            if (null != pricePlan)
            {
                pricePlans.add(pricePlan);
            }
            
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[PricePlanConverter.load].");
        }
        
        return pricePlans;
    }
    
    /**
     * Runs the converter.priceplan query with the id bound to its first placeholder and returns
     * the first mapped row, or null when there is none; any further rows for the same id are
     * ignored.
     */
    private PricePlan convert2PricePlan(final String id, Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[PricePlanConverter.convert2PricePlan].");
        }
        
        String sql = getConfig().getString("converter.priceplan", "");
        
        List<PricePlan> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, PRICEPLAN_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, id);
                }
            });
        }catch (Exception e)
        {
            log.error("[Exception]:query pricePlan faild!");
            throw new DMCConverterException("0073", e);
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[pricePlanConverter.convert2pricePlan].");
        }
        
        return (null == retList || retList.isEmpty()) ? null : retList.get(0);
    }

    /**
     * 获取id所占用的区间范围
     * 
     * @param conn 数据库连接
     * @return id区间
     * @throws SQLException
     */
    public Zone getIdZone(Connection conn) throws SQLException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[PricePlanConverter.getIdZone].");
        }
        
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[PricePlanConverter.getIdZone], system not support BFM, not getAllId.");
            }
            return null;
        }
        // Zone computation is delegated to getIdZoneBySqlCalc with the converter.priceplan_zone
        // SQL; the exit debug message is logged before that call actually runs.
        String sql = getConfig().getString("converter.priceplan_zone", "");
        if(log.isDebugEnable()){
            log.debug("Exit func[PricePlanConverter.getIdZone].");
            
        }
        return getIdZoneBySqlCalc(conn, sql);

    }

    /**
     * 无缓存数据处理时，全量更新时需要调用此接口
     * 
     * @param conn 数据库连接
     * @param range id区间
     * @param action 回调函数
     * @throws SQLException 
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<PricePlan, X> action) throws SQLException, X
    {
        // Unlike the other methods there is no enter log; in non-BFM mode this returns without
        // ever invoking the callback.
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[PricePlanConverter.fatch], system not support BFM, not fatch.");
            }
        	return;
        }
		String sql = getConfig().getString("converter.priceplan_fatch", "");

        // Passes the unwrapped single-row mapper so fatchEntities can map each row in the range
        // and hand it to action; SQLException and exceptions of type X thrown by the callback
        // propagate to the caller.
        fatchEntities(conn, sql, range, action, SINGLE_PRICEPLAN_CONVERTER);
        
    }


}
