/*
 * Resolves IC card numbers to subscriber user ids through subscriberinfo, executing one reused
 * prepared statement per card number. getAllId and getIdZone return null and fatch does nothing,
 * so data comes only from load with explicit card numbers. Any failure aborts the whole load as a
 * DMCConverterException.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.User_ICID;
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

public class User_ICIDConverter extends Converter<User_ICID>
{
    private final String QUERY_USERID_BY_ICID = "select userid from subscriberinfo where authiccardno = ?";
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(User_ICIDConverter.class);
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<User_ICID, X> action)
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
    public List<User_ICID> load(final List<String> idList, final Connection conn)
    {
        // idList must not be null: size() runs before the try, so a null list is not wrapped.
        List<User_ICID> retList = new ArrayList<User_ICID>(idList.size());
        User_ICID userIcId = null;
        Set<String> userIdSet = null;
        String userId = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(QUERY_USERID_BY_ICID);
            for (String icId : idList)
            {
                stmt.setString(1, icId);
                rs = stmt.executeQuery();
                // Adds a new User_ICID holding one user id for each matching row. A card with two
                // users therefore yields two entries and a card with none yields no entry; e.g.
                // card c1 mapped to u1 and u2 gives [c1:{u1}, c1:{u2}].
                while (rs.next())
                {
                    userId = rs.getString("userid");
                    userIcId = new User_ICID(icId);
                    userIdSet = new HashSet<String>(1);
                    userIdSet.add(userId);
                    userIcId.setUserIDSet(userIdSet);
                    retList.add(userIcId);
                }
                // Each result set is closed before the next execute; the finally block closes the
                // last one and the statement.
                rs.close();
            }
        }
        catch (Exception e)
        {
            // The message text mentions area ids, but the list logged is the card numbers passed
            // to load.
            log.error("[query userIdSet by areaid faild, areaidList " + idList);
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
