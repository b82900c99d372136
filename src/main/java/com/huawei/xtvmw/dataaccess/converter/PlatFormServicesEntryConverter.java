/*
 * Loads platform service entries, each identified by a platform id and a hot key, using SQL held
 * under converter.platformservicesentry_* configuration keys. getAllId lists the identities as
 * 'platformid|hotkey' keys, and load turns such keys back into entries with one query per key.
 * fatch streams every row straight to the caller's callback through the shared fatchEntities
 * helper, with no joining step. Query failures in getAllId and load are logged and rethrown as
 * DMCConverterException with code 0064.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.PlatFormServicesEntry;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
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

import org.springframework.util.StringUtils;

public class PlatFormServicesEntryConverter extends Converter<PlatFormServicesEntry> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(PlatFormServicesEntryConverter.class);

    /**
     * Joins platformid and hotkey with '|'. For example, platform 3 and hot key "F1" give "3|F1",
     * the form that converter2PlatFormServicesEntry parses.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRIMARY_KEY_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            String platFormId = rs.getString("platformid");
            String hotKey = rs.getString("hotkey");
            return StringUtils.arrayToDelimitedString(new String[]{platFormId, hotKey}, "|");
        }
    };

    /**
     * Maps the four columns of one row; platformid is read as an int and the rest as strings.
     */
    private static final JdbcQueryHelper.ObjectConverter<PlatFormServicesEntry> SINGLE_PLATFORMSERVICESENTRY_CONVERTER = new JdbcQueryHelper.ObjectConverter<PlatFormServicesEntry>() {
        @Override
        public PlatFormServicesEntry convert(ResultSet rs) throws SQLException {
            PlatFormServicesEntry record = new PlatFormServicesEntry();
            record.setPlatFormId(rs.getInt("platformid"));
            record.setHotKey(rs.getString("hotkey"));
            record.setUrl(rs.getString("url"));
            record.setDescr(rs.getString("descr"));
            return record;
        }
    };

    @Override
    public Set<String> getAllId(Connection conn) {

        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormServicesEntryConverter.getAllId]:");
        }

        String sql = this.getConfig().getString("converter.platformservicesentry_id", "");

        List<String> retList = null;

        try {

            // No bind parameters are needed for the id query.
            retList = JdbcQueryHelper.query(conn, PRIMARY_KEY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query PlatFormServicesEntryConverter  faild!");
            throw new DMCConverterException("0064", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormServicesEntryConverter]");
        }

        // A query with no rows returns null, not an empty set. Repeated keys are merged by the
        // HashSet.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }

    /**
     * 获取Zone的范围
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = this.getConfig().getString("converter.platformservicesentry_zone", "");
        // Builds the Zone with the result-set callback inherited from Converter.
        return JdbcTemplate.execute(conn, sql, null, getZoneResultSetCallback());
    }

    /**
     * There is no try block here, so an SQLException or the callback's own exception type X
     * reaches the caller unwrapped, unlike in getAllId and load.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<PlatFormServicesEntry, X> callback) throws SQLException, X {
        String sql = this.getConfig().getString("converter.platformservicesentry_fatch", "");
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, callback, SINGLE_PLATFORMSERVICESENTRY_CONVERTER);
    }

    /**
     * 加载平台信息
     */
    @Override
    public List<PlatFormServicesEntry> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormServicesEntryConverter.load]");
        }

        // A null list returns null, and an empty list returns an empty list.
        if (idList == null) {
            return null;
        }

        List<PlatFormServicesEntry> result = new ArrayList<PlatFormServicesEntry>();

        PlatFormServicesEntry record;

        for (String id : idList) {

            // One query runs per id, and ids with no matching row are left out of the result.
            record = converter2PlatFormServicesEntry(id, conn);

            if (null != record) {
                result.add(record);
            }
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormServicesEntryConverter.load]");
        }

        return result;
    }

    /**
     * 根据id加载对象
     */
    private PlatFormServicesEntry converter2PlatFormServicesEntry(String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormServicesEntryConverter.converter2PlatFormServicesEntry]");
        }

        String sql = this.getConfig().getString("converter.platformservicesentry_load", "");
        // Splits on the escaped bar, because split takes a regex. "3|F1" gives {"3","F1"}, which
        // are bound as parameters 1 and 2. Anything after a second '|' is not bound.
        final String[] keys = id.split("\\|");
        List<PlatFormServicesEntry> retList = null;

        try {

            retList = JdbcQueryHelper.query(conn, SINGLE_PLATFORMSERVICESENTRY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, keys[0]);
                    stmt.setString(2, keys[1]);
                }
            });

        } catch (Exception e) {
            log.error("[Exception]:query converter2PlatFormServicesEntry faild!");
            throw new DMCConverterException("0064", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormServicesEntryConverter.converter2PlatFormServicesEntry]");
        }

        // Returns the first row when several match, or null when none do.
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }


}
