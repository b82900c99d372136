/*
 * Reads gateway client records, each a client id and its secret, from the database for the
 * repository layer. getAllId lists client ids, load resolves each id through
 * convert2RestClientInfo, and fatch and getIdZone pass range-based bulk reading to the inherited
 * Converter helpers. The SQL comes from converter.restclientinfo configuration keys. Each stored
 * secret goes through MEMFTPUtil.decrypt during row mapping, so beans from both the per-id path
 * and fatch carry the decrypted value. Failures in the id and per-id paths become
 * DMCConverterException with code 0060.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.RestClientInfo;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.MEMFTPUtil;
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
 * 网关客户端信息Converter.
 * 
 */

public class RestClientInfoConverter extends Converter<RestClientInfo> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(RestClientInfoConverter.class);

    /**
     * This row mapper is shared by the per-id lookup, in wrapped form, and by fatch, directly. It
     * decrypts client_secret before storing it, so any change to that step affects both paths.
     */
    private static JdbcQueryHelper.ObjectConverter<RestClientInfo> SINGLE_RESTCLIENTINFO_CONVERTER = new JdbcQueryHelper.ObjectConverter<RestClientInfo>() {
        @Override
        public RestClientInfo convert(ResultSet rs) throws SQLException {
            RestClientInfo record = new RestClientInfo();

            record.setClientId(rs.getString("client_id")); // 网关唯一标识

            String client_secret = rs.getString("client_secret");// 网关密码
            client_secret = MEMFTPUtil.decrypt(client_secret); // 解密
            record.setClientSecret(client_secret);

            return record;
        }
    };

    /**
     * Wraps the row mapper with the inherited queryConverter so that JdbcQueryHelper.query yields
     * a list. convert2RestClientInfo keeps only the first element of that list.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<RestClientInfo> RESTCLIENTINFO_CONVERTER = queryConverter(
            SINGLE_RESTCLIENTINFO_CONVERTER);

    /**
     * Maps a row to its client_id alone, for getAllId.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> RESTCLIENTINFOID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            return rs.getString("client_id");
        }
    };

    /**
     * <p>
     * 获取全部网关标识
     * </p>
     *
     * @param conn
     *            jdbc数据库连接
     * @return 网关标识集合，无记录时为null
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        log.debug("Enter func[RestClientInfoConverter.getAllId]:");

        // 查询网关标识
        String sql = getConfig().getString("converter.restclientinfo_id", "");
        List<String> retList = null;
        try {
            // The id statement takes no parameters, so the setter binds nothing.
            retList = JdbcQueryHelper.query(conn, RESTCLIENTINFOID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {

                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query RestClientInfoIds faild!");
            throw new DMCConverterException("0060", e);
        }

        log.debug("Exit func[RestClientInfoConverter.getAllId]");
        return null != retList && !retList.isEmpty() ? new HashSet<>(retList) : null;
    }

    /**
     * <p>
     * 批量加载RestClientInfo记录
     * </p>
     *
     * @param idList
     *            网关标识列表
     * @return 网关清单记录集
     */
    @Override
    public List<RestClientInfo> load(List<String> idList, Connection conn) {
        log.debug("Enter func[RestClientInfoConverter.load]:");

        List<RestClientInfo> RestClientInfos = new ArrayList<RestClientInfo>();
        // A null idList returns null before any query runs. Missing records are not filtered out:
        // an id with no row adds a null entry. The result therefore has the same size and order as
        // idList.
        if (idList == null)
            return null;
        for (String id : idList) {
            RestClientInfo record = convert2RestClientInfo(id, conn);
            RestClientInfos.add(record);
        }

        log.debug("Exit func[RestClientInfoConverter.load]");
        return RestClientInfos;
    }

    /**
     * <p>
     * 按网关标识查询单条记录
     * </p>
     * 
     * @param id
     *            网关标识
     * @return 网关记录，未查到时为null
     */
    private RestClientInfo convert2RestClientInfo(final String id, Connection conn) {
        log.debug("Enter func[RestClientInfoConverter.convert2RestClientInfo]:");
        String sql = getConfig().getString("converter.restclientinfo", "");
        List<RestClientInfo> retList = null;
        try {
            // Binds the id to the first placeholder. If the statement matches several rows, only
            // the first one returned is used, so the result depends on the row order of the
            // configured SQL.
            retList = JdbcQueryHelper.query(conn, RESTCLIENTINFO_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, id);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while querying or mapping rows is logged and rethrown as the
            // unchecked DMCConverterException 0060.
            log.error("[Exception]:query RestClientInfo faild!");
            throw new DMCConverterException("0060", e);
        }

        log.debug("Exit func[RestClientInfoConverter.convert2RestClientInfo]");
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }

    /**
     * <p>
     * 获取导入内容数据记录
     * </p>
     *
     * @param conn
     *            jdbc数据库连接
     * @param range
     *            id范围
     * @param callback
     *            回调函数句柄
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<RestClientInfo, X> callback) throws SQLException, X {

        // The range is forwarded to fatchEntities together with the unwrapped row mapper, so
        // fetched records also carry decrypted secrets.
        String sql = getConfig().getString("converter.restclientinfo_fatch", "");
        fatchEntities(conn, sql, range, callback, SINGLE_RESTCLIENTINFO_CONVERTER);
    }

    /***
     * <p>
     * 获取分组内数据记录范围
     * </p>
     *
     * @param conn
     *            jdbc数据库连接
     * @return id范围
     * @throws SQLException
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        // Computes the zone through the inherited getIdZoneBySqlCalc. Unlike in getAllId, a
        // SQLException propagates here without being wrapped.
        String sql = getConfig().getString("converter.restclientinfo_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }
}
