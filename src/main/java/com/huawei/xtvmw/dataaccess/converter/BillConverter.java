/*
 * Maps bill rows from SQL results into Bill objects and looks bills up by id. searchId turns a
 * Criteria into SQL through getSearchSql with the key "converter.bill_id" and reads the "id"
 * column of each row. load runs the "converter.bill" query once per id, binding that id as the
 * only parameter, and joins all returned rows into one list. fatch, getIdZone and getAllId read
 * nothing from the database, so this converter has no range-based or full-id listing.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Bill;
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

public class BillConverter extends Converter<Bill> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(BillConverter.class);

    /**
     * Builds one Bill from the current row without moving the cursor; BILL_CONVETER wraps it for
     * the list queries in load.
     */
    private static final JdbcQueryHelper.ObjectConverter<Bill> SINGLE_BILL_CONVERTER = new JdbcQueryHelper.ObjectConverter<Bill>() {
        @Override
        public Bill convert(ResultSet rs) throws SQLException {
            Bill bill = new Bill();

            bill.setId(rs.getString("id"));
            bill.setUserId(rs.getString("user_id"));
            bill.setContentID(rs.getString("code"));
            String film_name1 = rs.getString("film_name1");
            String film_name2 = rs.getString("film_name2");

            // A null second-language film name falls back to the first, so film_name1 "A" with
            // film_name2 null sets both content names to "A".
            if (null == film_name2) {
                film_name2 = film_name1;
            }
            bill.setContentName1(film_name1);
            bill.setContentName2(film_name2);
            bill.setServiceid(rs.getString("serviceid"));
            bill.setProductID(rs.getString("pid"));
            // The int columns come from ResultSet.getInt, which gives 0 for SQL NULL, so a missing
            // ptypeid, volume, contentType, CDRType or feetype becomes 0.
            bill.setProductType(rs.getInt("ptypeid"));
            bill.setPfee(rs.getString("pfee"));
            bill.setVolume(rs.getInt("volume"));
            bill.setContentType(rs.getInt("contentType"));
            bill.setCdrType(rs.getInt("CDRType"));
            bill.setSerial(rs.getString("serial"));

            String product1 = rs.getString("productName1");
            String product2 = rs.getString("productName2");
            // Product names use the same fallback as film names: a null productName2 takes the
            // productName1 value.
            if (null == product2) {
                product2 = product1;
            }
            bill.setProductName1(product1);
            bill.setProductName2(product2);
            bill.setFeetype(rs.getInt("feetype"));
            bill.setStartTime(rs.getString("start_time"));

            return bill;
        }
    };

    /**
     * Turns the single-row mapping into a converter for multi-row queries, used by load where one
     * id may match several rows.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Bill> BILL_CONVETER = queryConverter(SINGLE_BILL_CONVERTER);

    /**
     *列表项的ID转换器
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> BILL_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        // Reads only the "id" column and logs each id at debug level.
        public String convert(ResultSet rs) throws SQLException {
            String billId = rs.getString("id");
            if (log.isDebugEnable()) {
                log.debug(StringUtil.toString(billId));
            }
            return billId;
        }
    };

    /**
     * Range fetching yields no bills: the callback is never called.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<Bill, X> callback) throws SQLException, X {
    }

    /**
     * No id range is reported for bills; callers get null.
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        return null;
    }

    /**
     * Always an empty set, so full-id listing finds no bills.
     */
    public Set<String> getAllId(Connection conn) {
        return new HashSet<String>();
    }

    /**
     * The SQL and its bind values both come from the same criteria, so their placeholders line up.
     */
    public List<String> searchId(Criteria criteria, Connection conn) {
        String sql = getSearchSql(criteria, "converter.bill_id");

        try {
            List<String> retList =
                    JdbcQueryHelper.query(conn, BILL_ID_CONVERTER, sql, getSearchParameters(criteria));
            if (log.isDebugEnable()) {
                log.debug("Exit func[getAllId]");
            }
            // A null or empty query result becomes a new empty list, so callers never receive
            // null.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        } catch (Exception e) {
            log.error("[Exception]:query billId faild, sql [" + sql + "]");
            // Any failure, including one from building the SQL parameters, is logged with the SQL
            // text and rethrown as code 0038 with the cause attached.
            throw new DMCConverterException("0038", e);
        }
    }

    /**
     * 根据id向数据库中请求动态数据
     *
     * @param idList
     */
    public List<Bill> load(List<String> idList, Connection conn) {
        // Null or empty input returns an empty list without reading configuration or touching the
        // connection.
        if (null == idList || idList.isEmpty()) {
            return new ArrayList<Bill>(0);
        }
        List<Bill> retList = new ArrayList<Bill>();
        final String sql = getConfig().getString("converter.bill", "");
        try {
            // One query per id, in list order; an id with no rows adds nothing, and an id with
            // three rows adds all three.
            for (final String id : idList) {
                List<Bill> billList = JdbcQueryHelper.query(conn, BILL_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {
                    @Override
                    public void setParameter(PreparedStatement stmt) throws SQLException {
                        stmt.setString(1, id);
                    }
                });
                retList.addAll(billList);
            }
            return retList;
        } catch (Exception e) {
            log.error("Delete BookmarkItem error, idList[" + idList + "]", e);
            // The first failing id ends the whole load, and bills already read are discarded.
            throw new DMCConverterException("0038", e);
        }
    }

}
