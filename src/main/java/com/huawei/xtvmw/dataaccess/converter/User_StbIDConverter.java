/*
 * Resolves set-top-box ids to user ids from useracsclustermapping, executing one reused prepared
 * statement per box id. Each box id's user ids are gathered into a set on one User_StbID. getAllId
 * and getIdZone return null and fatch does nothing, so entries exist only for ids passed to load.
 * Any error aborts the load as a DMCConverterException.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.User_StbID;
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

public class User_StbIDConverter extends Converter<User_StbID>
{
    private final String QUERY_USERID_BY_STBID = "select t.userid from useracsclustermapping t where t.iptvequipid=?";
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(User_StbIDConverter.class);
    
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
    public List<User_StbID> load(final List<String> stbIdList, final Connection conn)
    {
        // stbIdList must not be null: its size is read before the try, so a null list is not
        // wrapped; the result keeps input order.
        List<User_StbID> retList = new ArrayList<User_StbID>(stbIdList.size());
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(QUERY_USERID_BY_STBID);
            for (String stbId : stbIdList)
            {
                stmt.setString(1, stbId);
                rs = stmt.executeQuery();
                // Every box id gets one entry, even with no matching rows (an empty set);
                // duplicate user ids collapse in the set.
                User_StbID userStbId = new User_StbID(stbId);
                Set<String> userIdSet = new HashSet<String>(1);
                while (rs.next())
                {
                    String userId = rs.getString("userid");
                    userIdSet.add(userId);
                }
                userStbId.setUserIDSet(userIdSet);
                retList.add(userStbId);
                // Each result set is closed before the statement is executed again; the finally
                // block handles the last one and the statement.
                rs.close();
            }
        }
        catch (Exception e)
        {
            log.error("[query userIdSet by stbid failed, stbIdList " + stbIdList);
            throw new DMCConverterException(e);
        }
        finally
        {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
        return retList;
    }
    
    /**
     * Does nothing, so ranged bulk loading never produces User_StbID values.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<User_StbID, X> callback)
        throws SQLException, X
    {
    }
    
}
