/*
 * Maps pay-per-view records between JDBC rows and PPVInfoItem objects, with every SQL statement
 * read from configuration under converter.ppvinfo_* keys, so each positional bind order here must
 * match the configured text. Ids come from PPVNFO_ALL_CONVERTER, which fills an item from a row
 * and asks it for its id; load then turns each id back into an item and runs one query per id. del
 * wraps ids into items and hands them to delete, and delete, save and update each send the whole
 * list as one JDBC batch on the caller's connection, closing the statement in a finally block. SQL
 * failures are logged and rethrown as DMCConverterException.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.PPVInfoItem;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class PPVInfoItemConverter extends Converter<PPVInfoItem> {

    private static XtvLogger log = XtvLoggerFactory.getLogger(PPVInfoItemConverter.class);

    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[getAllId]");
        }
        // The id query takes no parameters, so the setter below binds nothing.
        String sql = getConfig().getString("converter.ppvinfo_id", "");
        try {
            List<String> retList = JdbcQueryHelper.query(conn, PPVNFO_ALL_CONVERTER, sql,
                new JdbcQueryHelper.ParameterSetter() {
                    @Override
                    public void setParameter(PreparedStatement stmt) throws SQLException {
                    }
                });
            // A null or empty result gives an empty set, never null, so callers can iterate
            // without a check; duplicate ids collapse into one entry.
            return CollectionUtils.isEmpty(retList) ? new HashSet<>(0) : new HashSet<>(retList);
        }
        catch (Exception e) {
            log.error("[Exception]:query PPVInfoItem ID faild!");
            throw new DMCConverterException("0037", e);
        }
    }

    @Override
    public List<PPVInfoItem> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Begin load user, idList [" + idList + "]");
        }
        if (CollectionUtils.isEmpty(idList)) {
            return new ArrayList<>(0);
        }
        // Sized to the id count; ids without a matching row leave null entries until the removal
        // below.
        List<PPVInfoItem> retList = new ArrayList<>(idList.size());
        String sql = getConfig().getString("converter.ppvinfo_load", "");
        for (String id : idList) {
            // Only the id is set here, yet conver2PPVInfo binds the item's business type, content
            // id, content type and other getters as query parameters, so those values come from
            // whatever setId fills in.
            PPVInfoItem item = new PPVInfoItem();
            item.setId(id);
            retList.add(conver2PPVInfo(item, sql, conn));
        }
        // drop every id that had no matching row
        retList.removeAll(Collections.singleton(null));

        return retList;
    }

    @Override
    public void del(List<String> idList, Connection conn) {
        if (null == idList || idList.isEmpty()) {
            return;
        }
        // Items carrying only an id are passed on, because delete binds just the item's key
        // getters.
        List<PPVInfoItem> itemList = new ArrayList<>();
        for (String id : idList) {
            PPVInfoItem item = new PPVInfoItem();
            item.setId(id);
            itemList.add(item);
        }
        delete(itemList, conn);
    }

    /**
     * Fills a PPVInfoItem from seven selected columns and returns its getId(); no id column is
     * read, so the id is whatever PPVInfoItem builds from these fields, and the select must return
     * all seven.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PPVNFO_ALL_CONVERTER =
        new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
            @Override
            public String convert(ResultSet rs) throws SQLException {
                PPVInfoItem idItem = new PPVInfoItem();
                idItem.setUserId(rs.getString("userid"));
                idItem.setServiceId(rs.getString("serviceid"));
                idItem.setProductId(rs.getString("pid"));
                idItem.setContentId(rs.getString("contentId"));
                idItem.setContentType(rs.getString("contentType"));
                idItem.setBusinessType(rs.getInt("businessid"));
                idItem.setStartTime(rs.getString("starttime"));

                return idItem.getId();
            }
        };

    /**
     * Row mapper for the per-id load query, built once when the class is initialised.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<PPVInfoItem> PPVInfoItem_CONVETER =
        getPPVInfoItem();

    @Override
    public void delete(List<PPVInfoItem> entityList, Connection conn) {
        if (CollectionUtils.isEmpty(entityList)) {
            return;
        }
        String sql = getConfig().getString("converter.ppvinfo_delete", "");
        PreparedStatement stmt = null;
        try {
            // One prepared statement is reused for all items; each item's six key values are bound
            // and queued with addBatch, then executeBatch sends them together.
            stmt = conn.prepareStatement(sql);
            for (PPVInfoItem item : entityList) {
                int index = 1;
                stmt.setInt(index++, item.getBusinessType());
                stmt.setString(index++, item.getContentId());
                // contentType is held as text but bound as an int, so a non-numeric value makes
                // Integer.parseInt throw NumberFormatException, which the SQLException catch below
                // does not wrap.
                stmt.setInt(index++, Integer.parseInt(item.getContentType()));

                stmt.setString(index++, item.getProductId());
                stmt.setString(index++, item.getServiceId());
                stmt.setString(index++, item.getUserId());
                stmt.addBatch();
            }
            stmt.executeBatch();
        }
        catch (SQLException e) {
            log.error("delete ppvinfo error, entityList[" + entityList + "]", e);
            throw new DMCConverterException(e);
        }
        finally {
            CommonUtils.closeQuietly(stmt);
        }
    }

    @Override
    public void save(List<PPVInfoItem> entityList, Connection conn) {
        if (CollectionUtils.isEmpty(entityList)) {
            return;
        }
        String sql = getConfig().getString("converter.ppvinfo_save", "");

        PreparedStatement stmt = null;
        try {
            // Nine parameters per row, in the order userId, productId, serviceId, contentId,
            // contentType, businessType, startTime, endTime, authUserId; the configured insert
            // must use the same order.
            stmt = conn.prepareStatement(sql);
            for (PPVInfoItem item : entityList) {
                int index = 1;
                stmt.setString(index++, item.getUserId());
                stmt.setString(index++, item.getProductId());
                stmt.setString(index++, item.getServiceId());
                stmt.setString(index++, item.getContentId());
                stmt.setInt(index++, Integer.parseInt(item.getContentType()));
                stmt.setInt(index++, item.getBusinessType());
                stmt.setString(index++, item.getStartTime());
                stmt.setString(index++, item.getEndTime());
                stmt.setString(index++, item.getAuthUserId());
                stmt.addBatch();
            }
            stmt.executeBatch();
        }
        catch (SQLException e) {
            log.error("insert ppvinfo error, entityList[" + entityList + "] sql[" + sql + "]", e);
            throw new DMCConverterException(e);
        }
        finally {
            CommonUtils.closeQuietly(stmt);
        }
    }

    @Override
    public List<PPVInfoItem> update(List<PPVInfoItem> entityList, Connection conn) {
        if (CollectionUtils.isEmpty(entityList)) {
            return new ArrayList<>(0);
        }
        String sql = getConfig().getString("converter.ppvinfo_update", "");
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            for (PPVInfoItem item : entityList) {
                int index = 1;
                // The two time values come first and the six key fields follow in the same order
                // as delete; the configured statement's placeholders must follow this order.
                stmt.setString(index++, item.getStartTime());
                stmt.setString(index++, item.getEndTime());

                stmt.setInt(index++, item.getBusinessType());
                stmt.setString(index++, item.getContentId());
                stmt.setInt(index++, Integer.parseInt(item.getContentType()));

                stmt.setString(index++, item.getProductId());
                stmt.setString(index++, item.getServiceId());
                stmt.setString(index++, item.getUserId());
                stmt.addBatch();
            }
            // executeBatch returns one count per queued item in queue order, which lets
            // checkUpdateResult map each count back to entityList by index.
            int[] executeBatch = stmt.executeBatch();
            List tmpList = checkUpdateResult(entityList, executeBatch);
            if (!tmpList.isEmpty()) {
                String message = "Update ppvinfo error, entity[" + tmpList + "]";
                log.error(message);
                // All failed items are reported together in one exception with code 0037, after
                // the whole batch has already run.
                throw new DMCConverterException("0037", message);
            }
        }
        catch (SQLException e) {
            log.error("update ppvinfo error, entityList[" + entityList + "]", e);
            throw new DMCConverterException(e);
        }
        finally {
            CommonUtils.closeQuietly(stmt);
        }
        // Both the empty-input path and the success path return an empty list; failure shows only
        // as an exception.
        return new ArrayList<>(0);
    }

    // collects the entities whose batch result is neither one row nor "success, count unknown" (-2)
    private List checkUpdateResult(List<PPVInfoItem> entityList, int[] executeBatch) {
        List tmpList = new ArrayList<>(entityList.size());
        // Example: counts [1, 0, -2] for three items collect only the second item, since its
        // update touched 0 rows.
        for (int i = 0; i < executeBatch.length; i++) {
            if (1 != executeBatch[i] && -2 != executeBatch[i]) {
                tmpList.add(entityList.get(i));
            }
        }
        return tmpList;
    }

    /**
     * Returns the first row of the result, or null when nothing matches; load strips those nulls
     * afterwards.
     */
    private PPVInfoItem conver2PPVInfo(final PPVInfoItem item, String sql, Connection conn) {
        List<PPVInfoItem> retList;
        try {
            retList = JdbcQueryHelper.query(conn, PPVInfoItem_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // Seven parameters: the six key fields in delete's order, then startTime last.
                    int index = 1;
                    stmt.setInt(index++, item.getBusinessType());
                    stmt.setString(index++, item.getContentId());
                    stmt.setInt(index++, Integer.parseInt(item.getContentType()));
                    stmt.setString(index++, item.getProductId());
                    stmt.setString(index++, item.getServiceId());
                    stmt.setString(index++, item.getUserId());
                    stmt.setString(index++, item.getStartTime());
                }
            });
        }
        catch (Exception e) {
            log.error("[Exception]:query ppvinfoitem failed,item[" + item + "]");
            throw new DMCConverterException("0037", e);
        }
        return CollectionUtils.isEmpty(retList) ? null : retList.get(0);
    }

    /**
     * Only the criteria values are bound, so the configured SQL must have no placeholders.
     * Returns an empty list rather than null.
     */
    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // Search results pass through the same row mapper as getAllId, so both return ids in the
        // same form.
        String sql = getSearchSql(criteria, "converter.ppvinfo_id");
        try {
            List<String> retList = JdbcQueryHelper.query(conn, PPVNFO_ALL_CONVERTER, sql,
                getSearchParameters(criteria));
            if (log.isDebugEnable()) {
                log.debug("Exit func[getAllId].");
            }
            return CollectionUtils.isEmpty(retList) ? new ArrayList<>(0) : retList;
        }
        catch (Exception e) {
            log.error("[Exception]:query UserId faild, sql [" + sql + "]");
            throw new DMCConverterException("0037", e);
        }
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        return null;
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
        DataConverter.FatchCallback<PPVInfoItem, X> callback) throws SQLException, X {
        
    }
}
