/*
 * Reads TvodProduct records (product id, product name and an integer display-days value) with SQL
 * statements taken from configuration. searchId builds its SQL and parameters from a Criteria
 * through getSearchSql and getSearchParameters. getAllId returns every id as a set. load looks up
 * each id through conver2Product and keeps the first matching row. fatch and getIdZone serve
 * range-based bulk reading. Failures are rethrown as DMCConverterException, with code "0010" for
 * getAllId and the per-id lookups.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.TvodProduct;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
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

/**
 * Tvod Product 产品信息转换器
 */
public class TvodProductConverter extends Converter<TvodProduct> {
    /**
     * 日志对象
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(TvodProductConverter.class);

    /**
     * 单个TVOD产品
     */
    private final static JdbcQueryHelper.ObjectConverter<TvodProduct> SINGLE_PRODUCT_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<TvodProduct>() {
                // Maps one row into a TvodProduct. fatch uses it directly, and PRODUCT_CONVERTER
                // wraps it for list lookups.
                @Override
                public TvodProduct convert(ResultSet rs) throws SQLException {
                    TvodProduct record = new TvodProduct();
                    record.setTvodProductId(rs.getString("tvodproductid"));
                    String tvodProductName = rs.getString("tvodproductname");
                    record.setTvodProductName(tvodProductName);
                    // getInt returns 0 for an SQL NULL, so a missing displaydays reads as 0.
                    record.setDisplaydays(rs.getInt("displaydays"));

                    return record;
                }
            };

    /**
     * TVOD产品列表转换
     */
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<TvodProduct> PRODUCT_CONVERTER =
            queryConverter(SINGLE_PRODUCT_CONVERTER);

    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // The search SQL is derived from the criteria together with the same configuration key
        // that getAllId queries.
        String sql = getSearchSql(criteria, "converter.tvodproduct_id");
        List<String> retList;
        try {
            // PRODUCTID_CONVERTER is declared further down, but static initializers run when the
            // class is initialized, before searchId can be called on an instance, so it is already
            // set.
            retList = JdbcQueryHelper.query(conn, PRODUCTID_CONVERTER, sql, getSearchParameters(criteria));

            if (log.isDebugEnable()) {
                log.debug("Exit func[getAllId]");
            }
            // CollectionUtils.isEmpty is true for both null and an empty list. searchId therefore
            // always returns a list, unlike getAllId, which returns null.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        } catch (Exception e) {
            // The failing SQL text goes into the error log, and the cause is kept without a code.
            log.error("[Exception]:search tvodProduct id faild, sql[" + sql + "]");
            throw new DMCConverterException(e);
        }
    }

    /**
     * TVOD产品ID转换
     */
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRODUCTID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                @Override
                public String convert(ResultSet rs) throws SQLException {
                    return rs.getString("tvodproductid");
                }
            };

    /**
     * 获取所有tvod的产品id
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        log.debug("Enter func[TvodTvodProductConverter.getAllId]:");
        String sql = getConfig().getString("converter.tvodproduct_id", "");
        List<String> retList;
        try {
            retList = JdbcQueryHelper.query(conn, PRODUCTID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query TvodProductIds faild!");
            throw new DMCConverterException("0010", e);
        }
        log.debug("Exit func[TvodProductConverter.getAllId]");
        // A null or empty id list becomes null. Otherwise duplicates collapse in the HashSet.
        return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);
    }

    /**
     * 导入TvodProduct
     */
    @Override
    public List<TvodProduct> load(List<String> idList, Connection conn) {
        log.debug("Enter func[TvodProductConverter.load]:");
        List<TvodProduct> tvodProducts = new ArrayList<TvodProduct>();
        // A null idList gives null, while an empty idList gives an empty list.
        if (idList == null) {
            return null;
        }
        // One query per id. Ids with no row are skipped, and found products keep idList order.
        for (String id : idList) {
            TvodProduct record = conver2Product(id, conn);
            if (record != null) {
                tvodProducts.add(record);
            }
        }
        log.debug("Exit func[TvodProductConverter.load]");
        return tvodProducts;
    }

    /**
     * 按ID查询单个TVOD产品
     */
    private TvodProduct conver2Product(final String id, Connection conn) {
        log.debug("Enter func[TvodProductConverter.conver2TvodProduct]:");
        String sql = getConfig().getString("converter.tvodproduct", "");
        List<TvodProduct> retList;
        try {
            retList = JdbcQueryHelper.query(conn, PRODUCT_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // Binds the id to the first placeholder of the "converter.tvodproduct"
                    // statement.
                    stmt.setString(1, id);
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query tvodProduct faild!");
            throw new DMCConverterException("0010", e);
        }
        log.debug("Exit func[TvodProductConverter.conver2Product]:");
        // Only the first matching row is kept. No match gives null, which load filters out.
        return (null == retList || retList.isEmpty()) ? null : retList.get(0);
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
                                            DataConverter.FatchCallback<TvodProduct, X> callback) throws SQLException, X {
        String sql = getConfig().getString("converter.tvodproduct_fatch", "");
        // Each row in the range is mapped by the single-row converter and handed to the callback.
        fatchEntities(conn, sql, range, callback, SINGLE_PRODUCT_CONVERTER);
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.tvodproduct_zone", "");
        // The zone comes from getIdZoneBySqlCalc run on the "converter.tvodproduct_zone"
        // statement.
        return getIdZoneBySqlCalc(conn, sql);
    }
}
