/*
 * Maps configured SQL onto IpBizdomainInfo records through four entry points that share only
 * static state: the logger and three converters. getAllId lists ids with the "_id" query, and load
 * turns each id into a record through converter2IpBizdomainInfo, which wraps the row mapping with
 * singleQueryConverter. fatch passes a range of raw rows to a callback through fatchEntities, and
 * getIdZone gets the id zone from getIdZoneBySql. Each method reads its SQL from getConfig() at
 * the time of the call, so no instance state carries between calls.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.IpBizdomainInfo;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Loads terminal IP-range to business-domain mappings with SQL from the
 * "converter.IpBizdomainInfo*" config keys.
 */
public class IpBizdomainConverter extends Converter<IpBizdomainInfo> {
    
    /**
     * Debug messages are only built inside isDebugEnable checks, so the string concatenation, such
     * as the range in fatch, is skipped when debug is off.
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(IpBizdomainConverter.class);
    
    // IpBizdomainInfo单条记录
    private static final JdbcQueryHelper.ObjectConverter<IpBizdomainInfo> SINGLE_IPBIZDOMAININFO_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<IpBizdomainInfo>() {
                // Maps one row. All four columns are read as strings, including the begin and end
                // IP.
                public IpBizdomainInfo convert(final ResultSet rs) throws SQLException {
                    // A new record is built per row, so entries returned by load or handed to a
                    // fatch callback never share an instance.
                    final IpBizdomainInfo record = new IpBizdomainInfo();
                    record.setTerminalBizdomainId(rs.getString("terminalbizdomainid"));
                    record.setTerminalBeginIp(rs.getString("terminalbeginip"));
                    record.setTerminalEndIp(rs.getString("terminalendip"));
                    record.setTerminalBizdomain(rs.getString("terminalbizdomain"));
                    return record;
                }
            };
    
    // 获取全属性
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<IpBizdomainInfo> ALL_STRATEGY_CONVERTER =
            singleQueryConverter(SINGLE_IPBIZDOMAININFO_CONVERTER);
    
    // IpBizdomainInfo单独ID
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> STRATEGY_ID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                // The id is the terminalbizdomainid column, the same column the row mapping stores
                // as TerminalBizdomainId.
                public String convert(final ResultSet rs) throws SQLException {
                    // With debug on, every row read logs its id, so getAllId writes one debug line
                    // per id.
                    final String terminalbizdomainid = rs.getString("terminalbizdomainid");
                    if (log.isDebugEnable()) {
                        log.debug(StringUtil.toString(terminalbizdomainid));
                    }
                    return terminalbizdomainid;
                }
            };
    
    /**
     * A null result from singleQuery is passed back unchanged; load reads it as "no record" and
     * leaves that id out.
     */
    private IpBizdomainInfo converter2IpBizdomainInfo(final String id, final Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [converter2IpBizdomainInfo]");
        }
        // The configured SQL must have exactly one placeholder, which is bound to the id.
        final String sql = getConfig().getString("converter.IpBizdomainInfo", "");
        try {
            final IpBizdomainInfo ipBizdomainInfo =
                    JdbcQueryHelper.singleQuery(conn, ALL_STRATEGY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                        public void setParameter(final PreparedStatement stmt) throws SQLException {
                            // The anonymous setter captures id, which is why the parameter is
                            // declared final.
                            stmt.setString(1, id);
                        }
                    });
            
            if (log.isDebugEnable()) {
                log.debug("Exit func [converter2IpBizdomainInfo]");
            }
            return ipBizdomainInfo;
        }
        catch (final Exception e) {
            log.error("[Exception]:converter2IpBizdomainInfo faild!");
            // Any failure is rethrown as code "0076". load does not catch it, so the failure stops
            // the remaining ids.
            throw new DMCConverterException("0076", e);
        }
    }
    
    public <X extends Exception> void fatch(final Connection conn, final Zone.Range range,
            DataConverter.FatchCallback<IpBizdomainInfo, X> action) throws SQLException, X {
        if (log.isDebugEnable()) {
            log.debug("Enter func[IpBizdomainConverter:fatch],range is " + range);
        }
        // A missing key gives an empty SQL string, which is handed to fatchEntities without any
        // check here.
        final String sql = getConfig().getString("converter.IpBizdomainInfo_fatch", "");
        // fatchEntities receives the raw row converter rather than ALL_STRATEGY_CONVERTER.
        fatchEntities(conn, sql, range, action, SINGLE_IPBIZDOMAININFO_CONVERTER);
        
        // The exit message appears only when fatchEntities returns normally; a SQLException or the
        // callback's exception X propagates without being logged or wrapped.
        if (log.isDebugEnable()) {
            log.debug("Exit func[IpBizdomainConverter:fatch]");
        }
        
    }
    
    @Override
    public Set<String> getAllId(final Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[IpBizdomainConverter:getAllId]");
        }
        // The setter below binds nothing, so this configured SQL must contain no placeholders.
        final String sql = getConfig().getString("converter.IpBizdomainInfo_id", "");
        try {
            final List<String> retList =
                    JdbcQueryHelper.query(conn, STRATEGY_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                        public void setParameter(final PreparedStatement stmt) throws SQLException {
                        }
                    });
            if (log.isDebugEnable()) {
                log.debug("Exit func[IpBizdomainConverter:getAllId]");
            }
            // Returns null, not an empty set, when no ids exist. Duplicate ids collapse into one.
            return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : null;
        }
        catch (final Exception e) {
            log.error("[Exception]:query IpBizdomainInfo-ids faild!");
            // Uses the same code "0076" as per-id loading, with the original exception kept as the
            // cause.
            throw new DMCConverterException("0076", e);
        }
    }
    
    /**
     * Unlike getAllId and load, a SQLException here is not wrapped in DMCConverterException but
     * reaches the caller as thrown.
     */
    public Zone getIdZone(final Connection conn) throws SQLException {
        if (log.isDebugEnable()) {
            log.debug("getIdZone for IPBizdomainConverter");
        }
        final String sql = getConfig().getString("converter.IpBizdomainInfo_zone", "");
        return getIdZoneBySql(conn, sql);
    }
    
    @Override
    public List<IpBizdomainInfo> load(final List<String> idList, final Connection conn) {
        
        // idList must not be null, since the for-each loop would throw a NullPointerException. An
        // empty list returns an empty result without running any query.
        final List<IpBizdomainInfo> ipBizdomainInfoList = new LinkedList<IpBizdomainInfo>();
        // One query runs per id and order is kept. Ids with a null result are left out.
        for (final String id : idList) {
            final IpBizdomainInfo ipBizdomainInfo = converter2IpBizdomainInfo(id, conn);
            if (null != ipBizdomainInfo) {
                ipBizdomainInfoList.add(ipBizdomainInfo);
            }
        }
        return ipBizdomainInfoList;
    }
}
