/*
 * Converts user order records between the database and OrderInfo objects. Orders are found by
 * criteria: searchId builds a statement from the criteria and returns matching ids, and load then
 * reads every order row for each of those ids. Nothing is preloaded, since getAllId returns an
 * empty set, fatch does nothing and getIdZone returns null. Failures in searchId and load are
 * rethrown as DMCConverterException with code 0040.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.OrderInfo;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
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
 * 用户订购信息统计转化
 *
 */

public class OrderInfoConverter extends Converter<OrderInfo> {
    /**
     * 日志处理引用
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(OrderInfoConverter.class);

    /**
     * ORDER_ID数据转化
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> ORDER_ID_CONVERTER
            = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            // When debug is enabled, each id is written to the log, once per row read.
            String orderId = rs.getString("id");
            if (log.isDebugEnable()) {
                log.debug(StringUtil.toString(orderId));
            }
            return orderId;
        }
    };

    /*
     * 单条记录数据转换
     */
    private static final JdbcQueryHelper.ObjectConverter<OrderInfo> SINGLE_ORDER_CONVETER
            = new JdbcQueryHelper.ObjectConverter<OrderInfo>() {
        @Override
        public OrderInfo convert(ResultSet rs) throws SQLException {
            // Maps one row. Integer columns read with getInt become 0 when the column is SQL NULL,
            // per JDBC, so a stored 0 and a missing value look the same.
            OrderInfo order = new OrderInfo();
            order.setId(rs.getString("id"));
            order.setOperateId(rs.getInt("operate_id"));
            order.setUserId(rs.getString("userid"));
            order.setProductId(rs.getString("pid"));
            String proName1 = rs.getString("pname1");
            String proName2 = rs.getString("pname2");
            // The second product name falls back to the first. With pname1 "Basic" and pname2
            // NULL, both names become "Basic"; a NULL pname1 stays null.
            if (null == proName2) {
                proName2 = proName1;
            }
            order.setProductName1(proName1);
            order.setProductName2(proName2);
            order.setContinueFlag(rs.getInt("continueflag"));
            order.setOperateTime(rs.getString("operate_time"));
            order.setProductTypeId(rs.getInt("Ptypeid"));
            order.setServiceId(rs.getString("serviceid"));
            order.setContentCode(rs.getString("contentCode"));
            String cName1 = rs.getString("contentName1");
            String cName2 = rs.getString("contentName2");
            // Content names use the same fallback: a NULL contentName2 takes the value of
            // contentName1.
            if (null == cName2) {
                cName2 = cName1;
            }
            order.setContentName1(cName1);
            order.setContentName2(cName2);
            order.setContentType(rs.getInt("contentType"));
            order.setBusinessId(rs.getInt("businessid"));
            order.setStartTime(rs.getString("startTime"));
            order.setEndTime(rs.getString("endTime"));
            order.setOrderFee(rs.getInt("order_fee"));
            order.setOrdertype(rs.getInt("Order_type"));
            return order;
        }
    };

    /*
     * 查询结果数据转换，基于单条记录转换
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<OrderInfo> ORDER_CONVETER
            = queryConverter(SINGLE_ORDER_CONVETER);

    /**
     * @param criteria
     * @param conn
     * @return List<String>
     */
    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // The statement is built from the criteria plus the converter.order_record_id key; the
        // criteria values are bound as parameters.
        String sql = getSearchSql(criteria, "converter.order_record_id");
        try {
            // Values come from getSearchParameters and are bound by position, so their order must
            // match the placeholders that getSearchSql writes for the same criteria.
            List<String> retList = JdbcQueryHelper.query(conn, ORDER_ID_CONVERTER, sql,
                    getSearchParameters(criteria));
            if (log.isDebugEnable()) {
                log.debug("Exit func[getAllId]");
            }
            // A null or empty result becomes a fresh empty list, so callers never receive null.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        } catch (Exception e) {
            // The failing statement text goes into the error log alongside the wrapped exception.
            log.error("[Exception]:query order record id faild, sql [" + sql + "]");
            throw new DMCConverterException("0040", e);
        }
    }

    @Override
    public Set<String> getAllId(Connection conn) {
        // Returns an empty set, so no order ids are cached up front; orders are reached only
        // through searchId and load.
        return new HashSet<>(0);
    }

    @Override
    public List<OrderInfo> load(List<String> idList, Connection conn) {
        // Null or empty input returns an empty list without touching the connection.
        if (null == idList || idList.isEmpty()) {
            return new ArrayList<>(0);
        }

        List<OrderInfo> retList = new ArrayList<>();
        String sql = getConfig().getString("converter.order_record", "");
        try {
            for (final String id : idList) {
                // Unlike the other converters, every row for an id is kept. An id with three order
                // rows adds three records, so the result can be longer than idList, ordered by
                // idList and then by row order.
                List<OrderInfo> orderList = JdbcQueryHelper.query(conn, ORDER_CONVETER, sql,
                        new JdbcQueryHelper.ParameterSetter() {
                            @Override
                            public void setParameter(PreparedStatement stmt) throws SQLException {
                                stmt.setString(1, id);
                            }
                        });
                retList.addAll(orderList);
            }

            return retList;
        } catch (Exception e) {
            // The whole id list is logged and the batch fails as one unit, so records read for
            // earlier ids are discarded.
            log.error("load order record error, idList[" + idList + "]", e);
            throw new DMCConverterException("0040", e);
        }

    }

    /**
     * Fatches the entities in the given range; order records are not preloaded, so nothing is done.
     *
     * @param conn       connection to the database
     * @param range      actual range of the fatch sql would ask for.
     * @param callback   each entity fatched would be passed to {@code callback}
     * @throws SQLException any sql error would be thrown.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<OrderInfo, X> callback) throws SQLException, X {
        // no need to load
    }

    /**
     * 获取ID范围
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        // no need to load
        return null;
    }
}
