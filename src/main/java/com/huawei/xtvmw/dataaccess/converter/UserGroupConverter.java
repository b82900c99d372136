/*
 * Maps user-group rows to UserGroup beans, using SQL read from configuration keys under
 * converter.usergroup_*. getAllId collects every group id into a set, and load runs one keyed
 * query per requested id. getIdZone and fatch pass zone calculation and ranged bulk reads to
 * inherited helpers. The id mapper reads only groupid, while the full-row mapper fills all six
 * bean fields: fatch uses it directly and load uses it through the singleQueryConverter wrapper.
 * Failures in getAllId or the keyed load are rethrown as a DMCConverterException with code 0068.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.UserGroup;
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class UserGroupConverter extends Converter<UserGroup>
{
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(UserGroupConverter.class);
    
    /**
     * Reads only the groupid column, so the id SQL needs to select nothing else.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> USERGROUP_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString("groupid");
        }
    };
    
    /**
     * These column names must match the aliases in both the load and the fatch SQL; status is read
     * with getInt, so a SQL NULL becomes 0.
     */
    private static final JdbcQueryHelper.ObjectConverter<UserGroup> SINGLE_USERGROUP_CONVERTER = new JdbcQueryHelper.ObjectConverter<UserGroup>()
    {
        
        @Override
        public UserGroup convert(ResultSet rs) throws SQLException
        {
            UserGroup usergroup = new UserGroup();
            usergroup.setGroupId(rs.getString("groupid"));
            usergroup.setGroupName(rs.getString("groupname"));
            usergroup.setDescription(rs.getString("description"));
            usergroup.setParentId(rs.getString("parentid"));
            usergroup.setStatus(rs.getInt("status"));
            usergroup.setDefinition(rs.getString("definition"));
            return usergroup;
        }
    };
    
    /**
     * Wraps the row mapper so it can be handed to JdbcQueryHelper.singleQuery in
     * converter2UserGroup.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<UserGroup> USERGROUP_ALL_CONVERTER = singleQueryConverter(SINGLE_USERGROUP_CONVERTER);
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        
        log.debug("Enter func[UserGroupConverter.getAllId]");
        List<String> retList = null;
        // A missing key yields an empty SQL string, which fails inside the query and surfaces as
        // the 0068 exception.
        String sql = getConfig().getString("converter.usergroup_id", "");
        try
        {
            // The setter binds nothing, so the configured id SQL must have no placeholders.
            retList = JdbcQueryHelper.query(conn, USERGROUP_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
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
            log.error("[Exception]:query usergroup id faild!");
            throw new DMCConverterException("0068", e);
        }
        log.debug("Exit func[UserGroupConverter.getAllId]");
        // Never returns null: no rows gives an empty set, and duplicate ids collapse, e.g. rows
        // g1, g1, g2 give {g1, g2}.
        return null == retList || retList.isEmpty() ? new HashSet<String>(0) : new HashSet<String>(retList);
        
    }
    
    @Override
    public List<UserGroup> load(final List<String> idList, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[load]");
        }
        
        // Order follows idList; ids whose query returns null are dropped, so the result can be
        // shorter than the input.
        List<UserGroup> userGroupList = new LinkedList<UserGroup>();
        UserGroup usergroup = null;
        for (String id : idList)
        {
            usergroup = converter2UserGroup(id, conn);
            if (null != usergroup)
            {
                userGroupList.add(usergroup);
            }
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[load]");
        }
        return userGroupList;
    }
    
    /**
     * Looks up one group by id; the first failing id aborts the whole load with a 0068 exception.
     */
    private UserGroup converter2UserGroup(final String id, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[converter2UserGroup]");
        }
        String sql = getConfig().getString("converter.usergroup_load", "");
        UserGroup usergroup;
        try
        {
            usergroup = JdbcQueryHelper.singleQuery(conn, USERGROUP_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    int i = 1;
                    // The id fills the single placeholder, index 1, of the load SQL.
                    stmt.setString(i, id);
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:conver to usergroup faild!");
            throw new DMCConverterException("0068", e);
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[converter2UserGroup]");
        }
        return usergroup;
    }
    
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.usergroup_zone", "");
        // The inherited helper computes the zone from the configured zone SQL.
        return getIdZoneBySqlCalc(conn, sql);
    }
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<UserGroup, X> callback)
        throws SQLException, X
    {
        String sql = getConfig().getString("converter.usergroup_fatch", "");
        // Passes the unwrapped row mapper, so each row reaches the callback as a fully filled
        // UserGroup.
        fatchEntities(conn, sql, range, callback, SINGLE_USERGROUP_CONVERTER);
    }
    
}
