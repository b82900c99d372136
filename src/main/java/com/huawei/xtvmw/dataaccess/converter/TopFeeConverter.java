/*
 * Reads TopFee records (product id, service product id and fee text) from the database with SQL
 * statements taken from configuration. Every public operation first checks isSupportBFM and, when
 * it is false, returns null or does nothing. getAllId collects the product ids into a set. load
 * looks up each id in its own query through convert2TopFee and keeps the first row. getIdZone and
 * fatch serve range-based bulk reading, where fatch hands each mapped row to a callback. Query
 * failures are rethrown as DMCConverterException with code "0069".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.TopFee;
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

/**
 * TopFeeConverter
 */
public class TopFeeConverter extends Converter<TopFee> {
    /**
     * 日志打印
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(TopFeeConverter.class);

    /**
     * Maps each result row to its product_id value only; getAllId uses it to build the id set.
     */
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<String> TOPFEEID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                @Override
                public String convert(ResultSet rs) throws SQLException {
                    return rs.getString("product_id");
                }
            };

    /**
     * Builds one TopFee per row from the product_id, ser_product_id and top_fee columns, with the
     * fee kept as a string. fatch uses it directly, and TOPFEE_CONVERTER wraps it for list
     * queries.
     */
    private final static JdbcQueryHelper.ObjectConverter<TopFee> SINGLE_TOPFEE_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<TopFee>() {
                @Override
                public TopFee convert(ResultSet rs) throws SQLException {
                    TopFee tf = new TopFee();
                    tf.setProductId(rs.getString("product_id"));
                    tf.setSerProductId(rs.getString("ser_product_id"));
                    tf.setTopFee(rs.getString("top_fee"));
                    return tf;
                }
            };

    /**
     * List form of the single-row mapper, used by convert2TopFee so a lookup can return several
     * rows.
     */
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<TopFee> TOPFEE_CONVERTER =
            queryConverter(SINGLE_TOPFEE_CONVERTER);

    /**
     * 获取所有topFee ID
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[TopFeeConverter.getAllId].");
        }

        // Without BFM support the result is null rather than an empty set, so callers must treat
        // null as "no ids".
        if (!isSupportBFM()) {
            if (log.isDebugEnable()) {
                log.debug("Exit func[TopFeeConverter.load], system not support BFM, not getAllId.");
            }
            return null;
        }

        String sql = getConfig().getString("converter.topfee_id", "");
        List<String> retList = null;
        try {
            // The id statement takes no placeholders, so the setter binds nothing.
            retList = JdbcQueryHelper.query(conn, TOPFEEID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query topfeeId faild!");
            // getAllId declares no checked exceptions, so this wrapper reaches the caller
            // unchecked and carries the original cause.
            throw new DMCConverterException("0069", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[TopFeeConverter.getAllId]");
        }

        // A null or empty result becomes null. Otherwise the HashSet drops duplicates, so rows
        // "a","b","a" give the set {"a","b"}.
        return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);
    }

    /**
     * 导入topfee
     */
    @Override
    public List<TopFee> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[TopFeeConverter.load].");
        }

        if (!isSupportBFM()) {
            if (log.isDebugEnable()) {
                log.debug("Exit func[TopFeeConverter.load], system not support BFM, not load TopFee.");
            }
            return null;
        }

        // A null idList gives null, while an empty idList gives an empty list.
        List<TopFee> topFees = new ArrayList<TopFee>();
        if (idList == null) {
            return null;
        }
        // Runs one query per id. Ids with no matching row are skipped, so the result can be
        // shorter than idList but keeps its order.
        for (final String id : idList) {
            TopFee record = convert2TopFee(id, conn);
            if (record != null) {
                topFees.add(record);
            }
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[TopFeeConverter.load].");
        }
        return topFees;
    }

    // 将结果转换为record
    private TopFee convert2TopFee(final String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[TopFeeConverter.convert2TopFee].");
        }

        String sql = getConfig().getString("converter.topfee", "");
        List<TopFee> retList = null;
        try {
            // Binds the id to the first placeholder of the "converter.topfee" statement.
            retList = JdbcQueryHelper.query(conn, TOPFEE_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, id);
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query topfee faild!");
            throw new DMCConverterException("0069", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[TopFeeConverter.convert2TopFee].");
        }

        // If several rows match the id, only the first is used. If none match, the result is null
        // and load skips that id.
        return (null == retList || retList.isEmpty()) ? null : retList.get(0);
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        if (log.isDebugEnable()) {
            log.debug("Enter func[TopFeeConverter.getIdZone].");
        }

        if (!isSupportBFM()) {
            if (log.isDebugEnable()) {
                log.debug("Exit func[TopFeeConverter.getIdZone], system not support BFM, not getIdZone TopFee.");
            }
            return null;
        }

        String sql = getConfig().getString("converter.topfee_zone", "");

        if (log.isDebugEnable()) {
            log.debug("Exit func[TopFeeConverter.getIdZone].");
        }

        // The zone comes from getIdZoneBySqlCalc run on the "converter.topfee_zone" statement.
        return getIdZoneBySqlCalc(conn, sql);
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
                                            DataConverter.FatchCallback<TopFee, X> callback) throws SQLException, X {
        if (!isSupportBFM()) {
            if (log.isDebugEnable()) {
                log.debug("Exit func[TopFeeConverter.fatch], system not support BFM, not fatch TopFee.");
            }
            return;
        }
        String sql = getConfig().getString("converter.topfee_fatch", "");
        // Passes the single-row mapper, so fatchEntities maps each row of the given range into one
        // TopFee.
        fatchEntities(conn, sql, range, callback, SINGLE_TOPFEE_CONVERTER);
    }
}
