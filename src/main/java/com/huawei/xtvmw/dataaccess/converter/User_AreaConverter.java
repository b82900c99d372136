/*
 * Maps area ids to the set of subscriber user ids in each area, querying subscriberinfo once per
 * area with a single reused prepared statement. getAllId and getIdZone return null and fatch does
 * nothing, so User_Area values come only from load with explicit area ids. Any failure, including
 * a non-numeric area id, aborts the whole load as a DMCConverterException.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.User_Area;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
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

public class User_AreaConverter extends Converter<User_Area>
{
    private final String QUERY_USERID_BY_AREA = "select t.userid from subscriberinfo t where t.areaid=?";
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(User_AreaConverter.class);
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<User_Area, X> callback)
        throws SQLException, X
    {
    }
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        return null;
    }
    
    public Zone getIdZone(Connection conn) throws SQLException
    {
        return null;
    }
    
    @Override
    public List<User_Area> load(final List<String> areaidList, final Connection conn)
    {
        // areaidList must not be null: its size is read before the try, so a null list fails
        // outside the exception wrapping.
        List<User_Area> retList = new ArrayList<User_Area>(areaidList.size());
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(QUERY_USERID_BY_AREA);
            for (String areaid : areaidList)
            {
                // The area id is bound as an int, so "12" works but "A12" throws
                // NumberFormatException, which the catch below wraps.
                stmt.setInt(1, Integer.parseInt(areaid));
                rs = stmt.executeQuery();
                // Every area gets an entry, even one with no users, which keeps an empty set;
                // duplicate user ids collapse in the set.
                User_Area userArea = new User_Area(areaid);
                Set<String> userIdSet = new HashSet<String>(100);
                while (rs.next())
                {
                    String userId = rs.getString("userid");
                    userIdSet.add(userId);
                }
                userArea.setUserIDSet(userIdSet);
                retList.add(userArea);
                // Each result set is closed before the statement runs again; the finally block
                // covers the last one, or one left open by an exception.
                rs.close();
            }
        }
        catch (Exception e)
        {
            log.error("[query userIdSet by areaid faild, areaidList " + areaidList);
            throw new DMCConverterException(e);
        }
        finally
        {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
        return retList;
    }
    
}
