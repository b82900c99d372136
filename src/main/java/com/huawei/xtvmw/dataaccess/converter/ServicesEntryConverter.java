/*
 * Maps service entry rows to ServicesEntry beans, using the hotkey column as the entity ID.
 * getAllId reads every hotkey, and load looks up each given hotkey in turn through
 * converter2ServicesEntry. fatch passes whole rows to a callback, and getIdZone reads a single
 * number. The SQL text comes from getConfig under converter.serviceentry* keys, with an empty
 * default. In getAllId and converter2ServicesEntry, a query failure is logged and rethrown as
 * DMCConverterException with code 0014.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.ServicesEntry;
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
 * ServicesEntry转换器
 */
public class ServicesEntryConverter extends Converter<ServicesEntry> {
    /**
     * 日志实例
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(ServicesEntryConverter.class);
    
    /**
     * 服务入口对象转换器。
     */
    private static final JdbcQueryHelper.ObjectConverter<ServicesEntry> SINGLE_SERVICEENTRY_CONVERTER = new JdbcQueryHelper.ObjectConverter<ServicesEntry>() {
        @Override
        public ServicesEntry convert(ResultSet rs) throws SQLException {
            // Reads only the descr, hotkey and url columns, so the configured queries must return
            // those labels.
            ServicesEntry record = new ServicesEntry();
            record.setDesc(rs.getString("descr"));
            record.setHotkey(rs.getString("hotkey"));
            record.setUrl(rs.getString("url"));
            return record;
        }
    };
    
    /**
     * 服务入口列表转换器
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ServicesEntry> SERVICEENTRY_CONVERTER = queryConverter(SINGLE_SERVICEENTRY_CONVERTER);
    
    /**
     * 服务入口ID转化器
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> SERVENTRY_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            // Only hotkey is read, so hotkeys are the IDs that load later receives.
            return rs.getString("hotkey");
        }
    };

    @Override
    public Set<String> getAllId(Connection conn) {
        log.debug("Enter func[ServicesEntryConverter.getAllId]:");
        String sql = getConfig().getString("converter.serviceentry_id", "");
        List<String> retList = null;
        try {
            // The ID query takes no bind values, so the setter does nothing.
            retList = JdbcQueryHelper.query(conn, SERVENTRY_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query ServiceEntry hotkey faild!");
            throw new DMCConverterException("0014", e);
        }
        log.debug("Exit func[ServicesEntryConverter.converter2ServicesEntry]");
        // Duplicate hotkeys collapse into one set entry. An empty result returns null rather than
        // an empty set, so callers must check for null.
        return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : null;
    }
    @Override
    public List<ServicesEntry> load(List<String> idList, Connection conn) {
        log.debug("Enter func[ServicesEntryConverter.load]:");
        List<ServicesEntry> servicesEntries = new ArrayList<ServicesEntry>();
        // A null list gives null, while an empty list gives an empty list.
        if (idList == null) {
            return null;
        }
        for (String id : idList) {
            // Runs one query per hotkey. A hotkey with no row adds a null element, so the result
            // keeps the length and order of idList.
            ServicesEntry record = converter2ServicesEntry(id, conn);
            servicesEntries.add(record);
        }
        log.debug("Exit func[ServicesEntryConverter.load]");       
        return servicesEntries;
    }
    
    /**
     * 转换
     * 
     * @return 结果
     */
    private ServicesEntry converter2ServicesEntry(final String id, Connection conn) {
        log.debug("Enter func[ServicesEntryConverter.converter2ServicesEntry]:");
        String sql = getConfig().getString("converter.serviceentry", "");
        List<ServicesEntry> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, SERVICEENTRY_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            // The hotkey is bound to the first placeholder of the configured
                            // query.
                            stmt.setString(1, id);
                        }
                    });
        } catch (Exception e) {
            log.error("[Exception]:query ServiceEntry faild!");
            throw new DMCConverterException("0014", e);
        }
        log.debug("Exit func[ServicesEntryConverter.converter2ServicesEntry]");
        // When several rows match, only the first is kept; when none match, the result is null.
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<ServicesEntry, X> callback) throws SQLException, X {
        String sql = getConfig().getString("converter.serviceentry_fatch", "");
        // range is not forwarded here: the query gets a null parameter feeder, and rows are mapped
        // by the single-row converter.
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, callback, SINGLE_SERVICEENTRY_CONVERTER);
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.serviceentry_zone", "");
        return JdbcTemplate.execute(conn, sql, null, new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>() {

            @Override
            public Zone doWithResultSet(ResultSet rs) throws SQLException {
                // Reads only the first column of the first row, as an int; an empty result set
                // gives null.
                if (rs.next()) {
                    return new Zone(rs.getInt(1));
                }
                return null;
            }

        });
    }

}
