/*
 * Loads OperatingPlatForm records for a cache from statements configured under
 * converter.operatingplatform keys. getAllId lists the ids as strings, and load looks each id up
 * through SINGLE_OPERATINGPLATFORM_CONVERTER. fatch streams the configured preload statement
 * through the same converter into the caller's callback. getIdZone reads the id range using the
 * inherited zone callback. Query failures in getAllId and load surface as DMCConverterException
 * with code 0062.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.OperatingPlatForm;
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

/**
 * 加载数据转化类 实现业务ID与OperatingPlatForm之间的转化，保存到缓存。
 */

public class OperatingPlatFormConverter extends Converter<OperatingPlatForm> {
    /**
     * 日志处理引用
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(OperatingPlatFormConverter.class);

    /**
     * ID数据转化
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRIMARY_KEY_CONVERTER
            = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            // Ids are read as strings here, while the row converter reads the same column with
            // getInt, so the id list and the platform id field use different types.
            return rs.getString("id");
        }
    };
    /**
     * OperatingPlatForm数据转化
     */
    private static final JdbcQueryHelper.ObjectConverter<OperatingPlatForm> SINGLE_OPERATINGPLATFORM_CONVERTER
            = new JdbcQueryHelper.ObjectConverter<OperatingPlatForm>() {
        @Override
        public OperatingPlatForm convert(ResultSet rs) throws SQLException {
            OperatingPlatForm record = new OperatingPlatForm();
            // Per JDBC, getInt returns 0 when the id column is SQL NULL.
            record.setPlatFormId(rs.getInt("id"));
            record.setName(rs.getString("name"));
            record.setDescr(rs.getString("descr"));

            return record;

        }
    };

    /*
     * 获取所有ID
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[OperatingPlatFormConverter.getAllId]:");
        }
        String sql = getConfig().getString("converter.operatingplatform_id", "");

        List<String> retList = null;
        try {
            // The setter binds nothing, so the id statement must take no parameters.
            retList = JdbcQueryHelper.query(conn, PRIMARY_KEY_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }
                    });
        } catch (Exception e) {
            log.error("[Exception]:query OperatingPlatFormConverter  faild!");
            throw new DMCConverterException("0062", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[OperatingPlatFormConverter]");
        }

        // Duplicates collapse into the set; no rows gives null rather than an empty set.
        return null != retList && !retList.isEmpty() ? new HashSet<>(retList) : null;
    }

    public Zone getIdZone(Connection conn) throws SQLException {

        String sql = getConfig().getString("converter.operatingplatform_zone", "");

        // Null is passed as the parameter argument, so the zone statement runs without bound
        // values, and the inherited callback turns its result set into a Zone.
        return JdbcTemplate.execute(conn, sql, null, getZoneResultSetCallback());
    }

    /**
     * 获取预加载信息
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<OperatingPlatForm, X> callback) throws SQLException, X {
        //将所有数据从库里加载到缓存
        String sql = getConfig().getString("converter.operatingplatform_fatch", "");
        // The null feeder is cast to select the overload. No range values are bound, so the
        // configured statement alone decides which rows are read.
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, callback, SINGLE_OPERATINGPLATFORM_CONVERTER);
    }

    @Override
    public List<OperatingPlatForm> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[OperatingPlatFormConverter.load]");
        }

        // Null input returns null; an empty list returns an empty list.
        if (idList == null) {
            return null;
        }

        List<OperatingPlatForm> result = new ArrayList<>();
        // One query runs per id, in input order. Ids with no row are dropped, and an exception on
        // any id aborts the whole batch.
        for (String id : idList) {
            OperatingPlatForm record = converter2OperatingPlatForm(id, conn);
            if (null != record) {
                result.add(record);
            }
        }
        if (log.isDebugEnable()) {
            log.debug("Exit func[OperatingPlatFormConverter.load]");
        }

        return result;
    }

    /**
     * 实现业务ID与OperatingPlatForm之间的数据转化。
     *
     * @param id
     * @param conn
     * @return OperatingPlatForm
     */
    private OperatingPlatForm converter2OperatingPlatForm(String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[OperatingPlatFormConverter.converter2OperatingPlatForm]");
        }
        String sql = getConfig().getString("converter.operatingplatform_load", "");

        List<OperatingPlatForm> retList = null;
        try {
            // The single placeholder is bound to the id as a string.
            retList = JdbcQueryHelper.query(conn, SINGLE_OPERATINGPLATFORM_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, id);
                        }
                    });
        } catch (Exception e) {
            log.error("[Exception]:query OperatingPlatForm faild!");
            throw new DMCConverterException("0062", e);
        }
        if (log.isDebugEnable()) {
            log.debug("Exit func[OperatingPlatFormConverter.converter2OperatingPlatForm]");
        }
        // The first row wins; later rows are ignored, and no rows gives null.
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }
}
