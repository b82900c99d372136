/*
 * Reads user-to-cluster mappings (user id, integer cluster id and area id). getAllId and load open
 * and close their own JDBC statements instead of going through JdbcQueryHelper. getAllId collects
 * every user id into a set. load reuses one prepared statement, rebinding each user id and keeping
 * the first row. fatch streams rows through fatchEntities with a fetch-size hint. getIdZone
 * returns null. Failures are rethrown as DMCConverterException carrying the cause.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.UserClusterMapping;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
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
 * 用户集群映射信息读取
 */
public class UserClusterMappingConverter extends Converter<UserClusterMapping> {
    /**
     * 日志打印
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(UserClusterMappingConverter.class);

    /**
     * 单个用户集群映射信息转换
     */
    public final static JdbcQueryHelper.ObjectConverter<UserClusterMapping> SINGLE_UCMAPPING_CONVETER =
            new JdbcQueryHelper.ObjectConverter<UserClusterMapping>() {
                // Maps a row to a UserClusterMapping. The field is public, and fatch passes it to
                // fatchEntities; load maps the same three columns inline.
                @Override
                public UserClusterMapping convert(ResultSet rs) throws SQLException {
                    UserClusterMapping mp = new UserClusterMapping();
                    mp.setUserId(rs.getString("userid"));
                    mp.setClusterId(rs.getInt("clusterid"));
                    mp.setAreaId(rs.getString("areaid"));
                    return mp;
                }
            };

    /*
     * (non-Javadoc)
     * @see com.huawei.xtvmw.repository.DataConverter#getAllId(java.sql.Connection)
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        String sql = getConfig().getString("converter.ucmapping_loadall", "");

        // Unlike the other converters' getAllId, this one returns an empty set, not null, when no
        // rows exist. The set also removes repeated user ids.
        Set<String> uidSet = new HashSet<String>();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);

            rs = stmt.executeQuery();

            while (rs.next()) {
                uidSet.add(rs.getString("userid"));
            }
        } catch (Exception e) {
            log.error("[query UserClusterMapping failed]");
            throw new DMCConverterException(e);
        } finally {
            // The result set and statement are closed quietly in the finally block, while the
            // connection stays open for its caller.
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }

        return uidSet;
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        // No id zone is provided: this always returns null.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.xtvmw.repository.DataConverter#load(java.util.List, java.sql.Connection)
     */
    @Override
    public List<UserClusterMapping> load(List<String> userIdList, Connection conn) {
        String sql = getConfig().getString("converter.ucmapping_load", "");

        // userIdList must not be null, since its size sets the list capacity.
        List<UserClusterMapping> retList = new ArrayList<UserClusterMapping>(userIdList.size());

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The statement is prepared once. Each loop pass rebinds placeholder 1 and runs it
            // again.
            stmt = conn.prepareStatement(sql);

            for (String userId : userIdList) {
                stmt.setString(1, userId);

                rs = stmt.executeQuery();

                UserClusterMapping mp = null;
                // Only the first row per user id is read. Ids with no row add nothing, so the
                // result can be shorter than userIdList.
                if (rs.next()) {
                    mp = new UserClusterMapping();
                    mp.setUserId(rs.getString("userid"));
                    mp.setClusterId(rs.getInt("clusterid"));
                    mp.setAreaId(rs.getString("areaid"));
                }
                if (null != mp) {
                    retList.add(mp);
                }
            }
        } catch (Exception e) {
            // The whole id list goes into the error log to identify the failed batch.
            log.error("[query UserClusterMapping by userid failed, userIdList " + userIdList);
            throw new DMCConverterException(e);
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }

        return retList;
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
                                            DataConverter.FatchCallback<UserClusterMapping, X> fatchCallBack)
                                                                                               throws SQLException, X {
        String sql = getConfig().getString("converter.ucmapping_fatch", "");
        // This overload takes a parameter feeder instead of the Zone range, which is not passed
        // on.
        fatchEntities(conn, sql, new JdbcTemplate.ParameterFeeder() {
            public void setParameter(PreparedStatement stmt) throws SQLException {
                // Asks the JDBC driver to fetch up to 5000 rows per round trip while streaming the
                // mappings.
                stmt.setFetchSize(5000);
            }

        }, fatchCallBack, SINGLE_UCMAPPING_CONVETER);
    }

}
