/*
 * Reads history records over JDBC, with the SQL taken from configuration. searchId turns search
 * criteria into a list of history ids, using the converter.history_id statement and an id-only
 * mapper. load then runs the converter.history statement once per id and maps each row into a
 * History with HISTORY_CONVETER. Query failures are logged and rethrown as DMCConverterException
 * with code 0039.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.History;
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

public class HistoryConverter extends Converter<History> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(HistoryConverter.class);
    
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<History> HISTORY_CONVETER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<History>() {
                // Maps one row column by column without moving the cursor. volume, program_type,
                // contentType and CDRType are read with getInt, so a SQL NULL there becomes 0.
                public History convert(ResultSet rs) throws SQLException {
                    History history = new History();
                    history.setId(rs.getString("id"));
                    history.setUserId(rs.getString("user_id"));
                    history.setStartTime(rs.getString("start_time"));
                    history.setEndTime(rs.getString("end_time"));
                    history.setContentID(rs.getString("film_id"));
                    history.setContentName1(rs.getString("film_name1"));
                    history.setContentName2(rs.getString("film_name2"));
                    history.setServiceId(rs.getString("serviceid"));
                    history.setProductID(rs.getString("pid"));
                    history.setPfee(rs.getString("pfee"));
                    history.setVolume(rs.getInt("volume"));
                    history.setProgramType(rs.getInt("program_type"));
                    history.setContentType(rs.getInt("contentType"));
                    history.setCDRType(rs.getInt("CDRType"));
                    history.setSerial(rs.getString("serial"));
                    return history;
                }
            };
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> HISTORY_ID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                // Besides returning the id, logs each one at debug level, so a large search writes
                // one debug line per row when debug is on.
                public String convert(ResultSet rs) throws SQLException {
                    String historyId = rs.getString("id");
                    if (log.isDebugEnable()) {
                        log.debug(StringUtil.toString(historyId));
                    }
                    return historyId;
                }
            };
    
    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // getSearchSql builds the statement from the converter.history_id key and the criteria,
        // while getSearchParameters binds values from the same criteria, so the two must agree on
        // placeholder order.
        String sql = getSearchSql(criteria, "converter.history_id");
        try {
            final List<String> retList =
                    JdbcQueryHelper.query(conn, HISTORY_ID_CONVERTER, sql, getSearchParameters(criteria));
            if (log.isDebugEnable()) {
                log.debug("Exit func[getAllId]");
            }
            // A null or empty result becomes a new empty list, never null.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch (final Exception e) {
            log.error("[Exception]:query historyId faild, sql [" + sql + "]");
            throw new DMCConverterException("0039", e);
        }
    }
    
    @Override
    public Set getAllId(Connection conn) {
        return new HashSet<String>();
    }
    
    @Override
    public List<History> load(final List<String> idList, final Connection conn) {
        // A null or empty id list returns an empty list before the configuration is read or any
        // query runs.
        if (null == idList || idList.isEmpty()) {
            return new ArrayList<History>(0);
        }
        final List<History> retList = new ArrayList<History>();
        final String sql = getConfig().getString("converter.history", "");
        try {
            for (final String id : idList) {
                // query is used rather than singleQuery, so one id may yield several History rows,
                // all appended in id order. For ids a and b, where a matches two rows and b none,
                // the result holds two entries.
                final List<History> historyList =
                        JdbcQueryHelper.query(conn, HISTORY_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {
                            public void setParameter(final PreparedStatement stmt) throws SQLException {
                                stmt.setString(1, id);
                            }
                        });
                retList.addAll(historyList);
            }
            
            return retList;
            
        }
        catch (final Exception e) {
            // A failure on any one id aborts the whole load. The full id list is logged with the
            // exception before it is rethrown.
            log.error("load history error, idList[" + idList + "]", e);
            throw new DMCConverterException("0039", e);
        }
    }
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<History, X> callback) throws SQLException, X {
        
    }
    
    public Zone getIdZone(Connection conn) throws SQLException {
        return null;
    }
}
