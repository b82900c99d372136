/*
 * Maps business-domain policy rows, five string columns each, into BizdomainPolicy objects and
 * serves them by range, by id listing and by id. fatch and getIdZone pass configured SQL to the
 * shared fatchEntities and getIdZoneBySql helpers. getAllId reads every policy id with
 * "converter.bizdomainpolicy_id". load calls converter2BizdomainPolicy once per id; each call runs
 * the "converter.bizdomainpolicy" query through singleQuery and drops ids that return null. Query
 * failures are rethrown as DMCConverterException code 0075.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.BizdomainPolicy;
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

public class BizdomainPolicyConverter extends Converter<BizdomainPolicy>{
    private static XtvLogger log = XtvLoggerFactory.getLogger(BizdomainPolicyConverter.class);

    /**
     * Maps the current row and is shared by two paths: fatch uses it directly, and
     * ALL_STRATEGY_CONVERTER wraps it for single-row lookups.
     */
    private static final JdbcQueryHelper.ObjectConverter<BizdomainPolicy> SINGLE_BIZDOMAINPOLICY_CONVERTER = new JdbcQueryHelper.ObjectConverter<BizdomainPolicy>()
    {
        public BizdomainPolicy convert(ResultSet rs) throws SQLException {
            BizdomainPolicy record = new BizdomainPolicy();
            
            record.setBizdomainPolicyId(rs.getString("bizdomainpolicyid"));
            record.setTerminalBizdomain(rs.getString("terminalbizdomain"));
            record.setUserBizdomain(rs.getString("userbizdomain"));
            record.setProductBizdomain(rs.getString("productbizdomain"));
            record.setIpBizdomain(rs.getString("ipbizdomain"));

            return record;
        }
    };

    /**
     * Wrapped for JdbcQueryHelper.singleQuery, so each id lookup in converter2BizdomainPolicy
     * yields at most one policy.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<BizdomainPolicy> ALL_STRATEGY_CONVERTER = singleQueryConverter(SINGLE_BIZDOMAINPOLICY_CONVERTER);

    /**
     * Passes the caller's callback, the range and the row mapper unchanged to fatchEntities, with
     * SQL from "converter.BizdomainPolicy_fatch".
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            final DataConverter.FatchCallback<BizdomainPolicy, X> action) throws SQLException, X
    {
        String sql = getConfig().getString("converter.BizdomainPolicy_fatch", "");
        fatchEntities(conn, sql, range, action, SINGLE_BIZDOMAINPOLICY_CONVERTER);
    }

    /**
     * 业务域策略的ID转换器
     */
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<String> STRATEGY_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        // Reads only the policy id column and logs each value at debug level.
        public String convert(ResultSet rs) throws SQLException {
            String bizdomainpolicyid = rs.getString("bizdomainpolicyid");
            if (log.isDebugEnable()) {
                log.debug(StringUtil.toString(bizdomainpolicyid));
            }
            return bizdomainpolicyid;
        }
    };

    /**
     * Binds the id as the first and only parameter; load treats the result as possibly null.
     */
    private BizdomainPolicy converter2BizdomainPolicy(final String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [converter2BizdomainPolicy]");
        }
        final String sql = getConfig().getString("converter.bizdomainpolicy", "");
        try {
            BizdomainPolicy bizdomainPolicy = JdbcQueryHelper.singleQuery(conn, ALL_STRATEGY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, id);
                }
            });

            if (log.isDebugEnable()) {
                log.debug("Exit func [converter2BizdomainPolicy]");
            }

            return bizdomainPolicy;
        } catch (Exception e) {
            log.error("[Exception]:converter2BizdomainPolicy faild!");
            // Errors are logged without the id and rethrown with code 0075, so the id appears only
            // in the cause, if at all.
            throw new DMCConverterException("0075", e);
        }
    }

    public Set<String> getAllId( Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func" + "[BizdomainPolicyConverter:getAllId]");
        }
        String sql = getConfig().getString("converter.bizdomainpolicy_id", "");
        try {
            // The id query takes no parameters, so the setter binds nothing.
            List<String> retList = JdbcQueryHelper.query(conn, STRATEGY_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });

            if (log.isDebugEnable()) {
                log.debug("Exit func" + "[BizdomainPolicyConverter:getAllId]");
            }
            // No ids gives null, not an empty set, so callers must check for null; duplicate ids
            // collapse into one entry.
            return ( null == retList || retList.isEmpty() ) ? null : new HashSet<String>(retList);
        } catch (Exception e) {
            log.error("[Exception]:query BizdomainPolicy-ids faild!");
            throw new DMCConverterException("0075", e);
        }
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.BizdomainPolicy_zone", "");
        // The range comes from the shared helper running the "converter.BizdomainPolicy_zone" SQL.
        return getIdZoneBySql(conn,sql);
    }

    /**
     * idList must not be null, because the loop dereferences it. Output keeps input order, and ids
     * with no row are skipped.
     */
    public List<BizdomainPolicy> load(List<String> idList, Connection conn) {
        List<BizdomainPolicy> bPolicyList = new LinkedList<BizdomainPolicy>();
        for (String id : idList) {
            // Each id is its own query; an exception for one id ends the load, and policies
            // already read are discarded.
            BizdomainPolicy bPolicy = converter2BizdomainPolicy(id, conn);
            if (null != bPolicy) {
                bPolicyList.add(bPolicy);
            }
        }
        return bPolicyList;
    }
}
