/*
 * Loads content providers (SP) together with their product IDs, using SQL read from configuration
 * under converter.sp* keys. Loading by ID costs two queries per provider: convert2Sp reads the
 * spId and spName row, and fillSpProducts reads that provider's product IDs. fatch first collects
 * providers into a map keyed by spId. It then groups the rows of a second query by spid and
 * attaches them, and only after both steps hands each provider to the callback. searchId gets its
 * SQL and bind values from the criteria through getSearchSql and getSearchParameters.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.SP;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * 内容提供商实体类转换器
 */
public class SpConverter extends Converter<SP> {
    /**
     * 日志实例
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(SpConverter.class);
    
    /**
     * SP转换器
     */
    private static JdbcQueryHelper.ObjectConverter<SP> SINGLE_SP_CONVERTER = new JdbcQueryHelper.ObjectConverter<SP>() {
        // Reads only spId and spName. Product IDs are filled in separately by fillSpProducts or
        // fatchSpProducts.
        @Override
        public SP convert(ResultSet rs) throws SQLException {
            SP record = new SP();
            record.setSpId(rs.getString("spId"));
            record.setSpName(rs.getString("spName"));
            return record;
        }
    };
    
    /**
     * SP转换器
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<SP> SP_CONVERTER = queryConverter(SINGLE_SP_CONVERTER);
    
    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // Only the criteria values are bound. A null or empty result becomes an empty list, never
        // null.
        String sql = getSearchSql(criteria,"converter.sp_search");
        try {
            List<String> retList = JdbcQueryHelper.query(conn, SPID_CONVERTER,
                    sql, getSearchParameters(criteria));
            if (log.isDebugEnable()) {
                log.debug("Exit func[getAllId]");
            }
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0)
                    : retList;
        } catch (Exception e) {
            // The generated SQL is logged, and the error is rethrown without a code, unlike the
            // 0019 and 0010 codes used elsewhere in this converter.
            log.error("[Exception]:search sp id faild, sql["+sql+"]");
            throw new DMCConverterException(e);
        }
    }
    
    /**
     * 服务商ID转换器
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> SPID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            // Shared by searchId and getAllId, so both configured queries must return an spId
            // column.
            return rs.getString("spId");
        }
    };
    
    /**
     * SP的产品ID转换器
     */
    private final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> SP_PROD_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            // Used only by fillSpProducts to read the productID column.
            return rs.getString("productID");
        }
    };

    @Override
    public Set<String> getAllId(Connection conn) {
        log.debug("Enter func[SpConverter.getAllId]:");
        String sql = getConfig().getString("converter.sp_id", "");
        List<String> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, SPID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query SPIds faild!");
            throw new DMCConverterException("0019", e);
        }
        log.debug("Exit func[SpConverter.getAllId]");
        // Duplicate spIds collapse into one set entry. An empty result returns null rather than an
        // empty set.
        return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : null;
    }
    @Override
    public List<SP> load(List<String> idList, Connection conn) {
        log.debug("Enter func[SpConverter.load]:");
        List<SP> sps = new ArrayList<SP>();
        // Null input gives null; an empty list gives an empty list.
        if (idList == null) {
            return null;
        }
        for (String id : idList) {
            SP record = convert2Sp(id, conn);
            // Unknown IDs are skipped rather than added as null, so the result can be shorter than
            // idList. Each provider that is found costs a second query for its products.
            if(record != null){
                fillSpProducts(conn, record);
                sps.add(record);
            }
        }
        log.debug("Exit func[SpConverter.load]");   
        return sps;
    }
    
    /**
     * 转换
     * 
     * @return 结果
     */
    private SP convert2Sp(final String id, Connection conn) {
        log.debug("Enter func[SpConverter.convert2Sp]:");
        String sql = getConfig().getString("converter.sp", "");
        List<SP> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, SP_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, id);
                        }
                    });
           
        } catch (Exception e) {
            log.error("[Exception]:query SP faild!");
            throw new DMCConverterException("0019", e);
        }
       
        log.debug("Exit func[SpConverter.convert2Sp]");
        // Only the first matching row is used. No match gives null, which load skips.
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;   
    }

    /**
     * Order matters: providers must be in spMap before products are attached, because product rows
     * whose spid is not in the map are dropped. Callbacks follow HashMap iteration order, not
     * query order.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<SP, X> callback) throws SQLException, X {
        Map<String, SP> spMap = new HashMap<String, SP>();
        fatchSps(conn, range, spMap);
        fatchSpProducts(conn, range, spMap);
        for (SP sp : spMap.values()) {
            callback.doWithEntity(sp);
        }
    }
    /**
     * 加载SP信息对象
     * 
     * @param range
     * @param spMap
     *            SP容器
     * @throws SQLException
     */
    private void fatchSps(Connection conn, Zone.Range range, final Map<String, SP> spMap) throws SQLException {
        final String sql = getConfig().getString("converter.sp_fatch", "");
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<SP, RuntimeException>() {
            @Override
            public void doWithEntity(SP sp) throws RuntimeException {
                // A later row with the same spId replaces the earlier provider in the map.
                spMap.put(sp.getSpId(), sp);
            }
        }, SINGLE_SP_CONVERTER);
    }

    /**
     * 填充sp的产品信息
     * 
     * @param range
     * @param spMap
     *            SP容器
     * @throws SQLException
     */
    private void fatchSpProducts(Connection conn, Zone.Range range, final Map<String, SP> spMap) throws SQLException {
        final Map<String, List<String>> productMap = new HashMap<String, List<String>>();
        final String sql = getConfig().getString("converter.sp_product_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException {
                // Product IDs are grouped per spid in row order. For example, rows (A,p1), (B,p2),
                // (A,p3) give A the list [p1, p3] and B the list [p2].
                while (rs.next()) {
                    String spid = rs.getString("spid");
                    String productId = rs.getString("productid");
                    List<String> productList = productMap.get(spid);
                    if (null == productList) {
                        productList = new ArrayList<String>();
                        productMap.put(spid, productList);
                    }
                    productList.add(productId);
                }
                return null;
            }
        });
        for (Map.Entry<String, List<String>> entry : productMap.entrySet()) {
            List<String> productList = entry.getValue();
            SP sp = spMap.get(entry.getKey());
            // Providers with no product rows are left untouched, and product groups for an spid
            // missing from spMap are discarded.
            if (null != productList && !productList.isEmpty() && null != sp) {
                sp.setProductID(productList.toArray(new String[productList.size()]));
            }
        }

    }
    
    public Zone getIdZone(Connection conn) throws SQLException {
        final String sql = getConfig().getString("converter.sp_zone", "");
        // The zone comes from the configured converter.sp_zone query, passed to
        // getIdZoneBySqlCalc.
        return getIdZoneBySqlCalc(conn, sql);
    }
    
    /**
     * 查询Sp关联的产品包
     * @param sp sp
     */
    private void fillSpProducts(Connection conn, final SP sp) {
        log.debug("Enter func[ProductConverter.fillProductServices]:");
        String sql = getConfig().getString("converter.sp_product", "");
        List<String> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, SP_PROD_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // The provider's spId is bound to the first placeholder.
                    stmt.setString(1, sp.getSpId());
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query ProductServices faild!");
            throw new DMCConverterException("0010", e);
        }
        // This always sets the array, so when the query returns an empty list the provider gets an
        // empty array. fatchSpProducts, by contrast, leaves such providers unset.
        sp.setProductID(retList.toArray(new String[retList.size()]));
        log.debug("Exit func[ProductConverter.fillProductServices]");
    }
    
}
