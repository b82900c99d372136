/*
 * Loads MultiProduct records from the database for a cache, using statements looked up in
 * configuration under converter.multiproduct keys. PRODUCT_CONVERTER turns each result row into a
 * MultiProduct. It is shared by the per-id lookup behind load and by the range preload in fatch.
 * PRODUCTID_CONVERTER reads only the uipid column for getAllId. load issues one query per id,
 * while fatch reads a whole range, de-duplicates it by uipid and only then hands the records to
 * the callback.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.MultiProduct;
import com.huawei.xtvmw.commons.domain.ExceptionIgnorable;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主要实现业务ID定制产品与数据的转化，保存到缓存。
 */

public class MultiProductConverter extends Converter<MultiProduct>
        implements ExceptionIgnorable {

    private static XtvLogger log = XtvLoggerFactory.getLogger(MultiProductConverter.class);

    /**
     * Reads only the uipid column, so the id statement must return a column with that label; each
     * row yields one string.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRODUCTID_CONVERTER
            = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            String productId = rs.getString("uipid");
            return productId;
        }
    };

    /**
     * Copies nine columns onto the record by label. Fee and status columns are read with
     * getString, so no numeric conversion happens here, and a SQL NULL becomes a null field.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<MultiProduct> PRODUCT_CONVERTER
            = new JdbcQueryHelper.ObjectConverter.DefaultConverter<MultiProduct>() {
        @Override
        public MultiProduct convert(ResultSet rs) throws SQLException {
            MultiProduct record = new MultiProduct();
            String uipid = rs.getString("uipid");
            String uipname = rs.getString("uipname");
            String stbpid = rs.getString("stbpid");
            String pcpid = rs.getString("pcpid");
            String mppid = rs.getString("mppid");
            String stbfee = rs.getString("stbfee");
            String pcfee = rs.getString("pcfee");
            String mpfee = rs.getString("mpfee");
            String mpsatus = rs.getString("mpstatus");
            record.setUipid(uipid);
            record.setUipname(uipname);
            record.setStbpid(stbpid);
            record.setPcpid(pcpid);
            record.setMppid(mppid);
            record.setMpfee(mpfee);
            record.setStbfee(stbfee);
            record.setPcfee(pcfee);
            // The column label is mpstatus while the setter is setMpStatus; the two must stay in
            // step for the status to be filled.
            record.setMpStatus(mpsatus);
            return record;
        }
    };

    /**
     * 批量加载数据
     *
     * @param idList
     * @param conn
     * @return List<MultiProduct>
     */
    @Override
    public List<MultiProduct> load(List<String> idList, Connection conn) {
        log.debug("Enter func[MultiProductConverter.load]:");

        List<MultiProduct> products = new ArrayList<>();

        // A null list yields null rather than an empty list, so callers must check for null; an
        // empty list yields an empty list.
        if (idList == null) {
            return null;
        }

        // One query runs per id, in list order, and ids with no row are skipped. For ids [a, b, c]
        // where b has no row, the result is [A, C], shorter than the input. A failure on any id
        // throws and discards the records already read.
        for (String id : idList) {
            MultiProduct record = conver2Product(id, conn);
            if (null != record) {
                products.add(record);
            }
        }

        log.debug("Exit func[MultiProductConverter.load]");
        return products;
    }

    /**
     * 实现单个产品数据的转化
     *
     * @param id
     * @param conn
     * @return MultiProduct
     */
    private MultiProduct conver2Product(String id, Connection conn) {
        log.debug("Enter func[MultiProductConverter.conver2Product]:");
        String sql = getConfig().getString("converter.multiproduct", "");

        List<MultiProduct> retList;
        try {
            // The configured statement is expected to have one placeholder, which the setter binds
            // to the id as a string.
            retList = JdbcQueryHelper.query(conn, PRODUCT_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, id);
                        }
                    });
        } catch (Exception e) {
            // Any exception, not only SQLException, is wrapped in DMCConverterException with code
            // 0010, so callers see one unchecked failure type.
            log.error("[Exception]:query Product faild!");
            throw new DMCConverterException("0010", e);
        }
        log.debug("Exit func[MultiProductConverter.conver2Product]:");
        // Only the first row is kept; further rows for the same id are ignored, and no row gives
        // null.
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }

    /**
     * 预加载所有数据
     *
     * @param conn
     * @param range
     * @param callback
     * @throws SQLException
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
                                            DataConverter.FatchCallback<MultiProduct, X> callback) throws SQLException, X {
        // Entities are gathered into a map first and reach the callback only after the whole range
        // has been read.
        final Map<String, MultiProduct> productMap = new HashMap<>();
        fatchProducts(conn, range, productMap);
        for (final MultiProduct product : productMap.values()) {
            // Callback order follows HashMap iteration, not the order of the query rows.
            callback.doWithEntity(product);
        }
    }

    /**
     * 获取ID范围
     *
     * @param conn
     * @return Zone
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.multiproduct_zone", "");
        // The range bounds come from the configured zone statement through the inherited helper.
        return getIdZoneBySqlCalc(conn, sql);
    }

    /**
     * 按范围加载产品，以uipid为键放入productMap
     *
     * @param conn
     * @param range
     * @param productMap
     * @throws SQLException
     */
    private void fatchProducts(Connection conn, Zone.Range range, final Map<String, MultiProduct> productMap)
            throws SQLException {

        String sql = getConfig().getString("converter.multiproduct_fatch", "");
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<MultiProduct, RuntimeException>() {
            @Override
            public void doWithEntity(MultiProduct product) throws RuntimeException {
                // Keyed by uipid, so when two rows share a uipid the later row replaces the
                // earlier one and only one of them reaches the callback.
                productMap.put(product.getUipid(), product);
            }
        }, PRODUCT_CONVERTER);

    }

    /**
     * 批量获取集合ID
     *
     * @param conn
     * @return Set<String>
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        log.debug("Enter func[MultiProductConverter.getAllId]:");
        String sql = getConfig().getString("converter.multiproduct_id", "");
        List<String> retList;
        try {
            // The setter binds nothing, so the id statement must take no parameters.
            retList = JdbcQueryHelper.query(conn, PRODUCTID_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }
                    });
        } catch (Exception e) {
            log.error("[Exception]:query ProductIds faild!");
            throw new DMCConverterException("0010", e);
        }
        log.debug("Exit func[MultiProductConverter.getAllId]");
        // Duplicate ids collapse in the set; an empty result returns null, not an empty set.
        return null != retList && !retList.isEmpty() ? new HashSet<>(retList) : null;
    }
}
