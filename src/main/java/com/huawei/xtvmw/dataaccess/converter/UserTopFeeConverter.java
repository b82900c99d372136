/*
 * Loads per-user, per-product monthly top-fee records into UserTopFee beans, but only when
 * isSupportBFM() is true; otherwise each entry point returns at once with null, an empty list or
 * no callback. A record id is computed by UserTopFee.getId from userid, pid and month.
 * convert2UserTopFee goes the other way: it sets the id and reads those three keys back to bind
 * them. load drops any id whose month is not the current one before touching the database, and
 * searchId narrows the id query with Criteria. Query failures are rethrown as
 * DMCConverterException code 0070.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.UserTopFee;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.lang.DateUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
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

public class UserTopFeeConverter extends Converter<UserTopFee>
{
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(UserTopFeeConverter.class);
    
    /**
     * Returns the composed id, not a bean: the three key columns are set on a scratch UserTopFee
     * only so getId can build the id string.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> USERTOPFEEID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            UserTopFee utf = new UserTopFee();
            utf.setUserId(rs.getString("userid"));
            utf.setProductId(rs.getString("pid"));
            utf.setMonth(rs.getString("month"));
            if (log.isDebugEnable())
            {
                log.debug(StringUtil.toString(utf));
            }
            return utf.getId();
        }
    };
    
    /**
     * Full-row mapper that also reads topfee, with getInt, so a SQL NULL fee becomes 0.
     */
    private static final JdbcQueryHelper.ObjectConverter<UserTopFee> SINGLE_USERTOPFEE_CONVERTER = new JdbcQueryHelper.ObjectConverter<UserTopFee>()
    {
        
        @Override
        public UserTopFee convert(ResultSet rs) throws SQLException
        {
            UserTopFee utf = new UserTopFee();
            utf.setUserId(rs.getString("userid"));
            utf.setProductId(rs.getString("pid"));
            utf.setMonth(rs.getString("month"));
            utf.setTopFee(rs.getInt("topfee"));
            
            return utf;
        }
    };
    
    /**
     * Wrapped form of the full mapper, used with singleQuery in convert2UserTopFee.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<UserTopFee> USERTOPFEE_CONVERTER = singleQueryConverter(SINGLE_USERTOPFEE_CONVERTER);
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[UserTopFeeConverter.getAllId].");
        }
        // Without BFM support the result is null rather than an empty set, so callers must handle
        // null.
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[UserTopFeeConverter.load], system not support BFM, not getAllId.");
            }
            return null;
        }
        
        String sql = getConfig().getString("converter.usertopfee_id", "");
        
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, USERTOPFEEID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // 不需要设置参数
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query usertopfeeId faild!");
            throw new DMCConverterException("0070", e);
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[UserTopFeeConverter.getAllId]");
        }
        // An empty result also comes back as null here, unlike the group converter's empty set;
        // duplicate ids collapse into the set.
        return null == retList || retList.isEmpty() ? null : new HashSet<String>(retList);
    }
    
    @Override
    public List<UserTopFee> load(final List<String> idList, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[UserTopFeeConverter.load].");
        }
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[UserTopFeeConverter.load], system not support BFM, not load UserTopFee.");
            }
            return null;
        }
        List<UserTopFee> userTopFees = new ArrayList<UserTopFee>();
        // This check comes after the BFM check, so a null list returns null only when BFM is
        // supported.
        if (idList == null)
        {
            return null;
        }
        UserTopFee record = null;
        // Runs one keyed query per id; ids outside the current month or with no row are left out,
        // so the list can be shorter than idList.
        for (String id : idList)
        {
            record = convert2UserTopFee(id, conn);
            if (record != null)
            {
                userTopFees.add(record);
            }
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[UserTopFeeConverter.load].");
        }
        return userTopFees;
    }
    
    private UserTopFee convert2UserTopFee(final String id, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[UserTopFeeConverter.convert2UserTopFee].");
        }
        
        String sql = getConfig().getString("converter.usertopfee", "");
        // The bean is filled from the id alone so that isCurMonth and the parameter setter can
        // read user, product and month from it.
        final UserTopFee utf = new UserTopFee();
        utf.setId(id);
        
        // Records for other months are rejected here without running SQL, e.g. an id whose month
        // differs from DateUtils.getCurrentMonth() yields null and load skips it.
        if (!isCurMonth(utf))
        {
            return null;
        }
        
        UserTopFee rst = null;
        try
        {
            rst = JdbcQueryHelper.singleQuery(conn, USERTOPFEE_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // Binds user, product and month to placeholders 1, 2 and 3 in that order; the
                    // configured SQL must list them the same way.
                    int index = 0;
                    stmt.setString(++index, utf.getUserId());
                    stmt.setString(++index, utf.getProductId());
                    stmt.setString(++index, utf.getMonth());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query usertopfee faild!");
            throw new DMCConverterException("0070", e);
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[UserTopFeeConverter.convert2UserTopFee].");
        }
        return rst;
    }
    
    private boolean isCurMonth(UserTopFee userTopFee)
    {
        String userTopFeeMonth = userTopFee.getMonth();
        // Calling equals on the current month means a null month on the record simply compares
        // false.
        boolean isCurrentMonth = DateUtils.getCurrentMonth().equals(userTopFeeMonth);
        if (!isCurrentMonth && log.isDebugEnable())
        {
            log.debug("userTopFee is not curr month, do not load to repository. userTopFee = " + userTopFee.toString());
        }
        return isCurrentMonth;
    }
    
    public Zone getIdZone(Connection conn) throws SQLException
    {
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[UserTopFeeConverter.getIdZone], system not support BFM, not getIdZone UserTopFee.");
            }
            return null;
        }
        String sql = getConfig().getString("converter.usertopfee_zone", "");
        // Binds no parameters and reads the first column of the first row as the zone size.
        return JdbcTemplate.execute(conn, sql, null, new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>()
        {
            
            @Override
            public Zone doWithResultSet(ResultSet rs) throws SQLException
            {
                // Only the first row is used; an empty result gives a null zone.
                if (rs.next())
                {
                    return new Zone(rs.getInt(1));
                }
                return null;
            }
        });
    }
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<UserTopFee, X> callback)
        throws SQLException, X
    {
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[UserTopFeeConverter.fatch], system not support BFM, not fatch UserTopFee.");
            }
            return;
        }
        String sql = getConfig().getString("converter.usertopfee_fatch", "");
        // No parameter feeder is passed and range is not used, so the configured SQL runs unbound
        // and every row it selects goes to the callback.
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder)null, callback, SINGLE_USERTOPFEE_CONVERTER);
    }
    
    @Override
    public List<String> searchId(final Criteria criteria, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[UserTopFeeConverter.searchId].");
        }
        if (!isSupportBFM())
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func[UserTopFeeConverter.searchId], system not support BFM, not searchId.");
            }
            // Without BFM support an empty list is returned here, whereas getAllId and load return
            // null.
            return new ArrayList<String>(0);
        }
        // The criteria are merged into the id SQL by getSearchSql, their values bound as
        // parameters.
        String sql = getSearchSql(criteria, "converter.usertopfee_id");
        
        List<String> retList = null;
        try
        {
            // Uses the same id mapper as getAllId, so results are composed ids in query order,
            // with duplicates kept.
            retList = JdbcQueryHelper.query(conn, USERTOPFEEID_CONVERTER, sql, getSearchParameters(criteria));
        }
        catch (Exception e)
        {
            log.error("[Exception]:query usertopfeeId faild!");
            throw new DMCConverterException("0070", e);
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[UserTopFeeConverter.searchId]");
        }
        // Never null: no rows gives a fresh empty list.
        return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        
    }
}
