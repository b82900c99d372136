/*
 * Reads community policy records over JDBC using SQL from configuration under
 * "converter.communitypolicy*" keys. A policy has no id column of its own: the id converter fills
 * a CommunityPolicy from the key columns and returns its getId value. searchId, getAllId and load
 * go through that id or a per-id lookup. The per-id lookup binds seven values from a bean holding
 * only the id, in a fixed parameter order. fatch streams rows straight to the caller, and
 * getIdZone reads a zone size from the first row.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.CommunityPolicy;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Data access converter for community policy.
 * 
 */
public class CommunityPolicyConverter extends Converter<CommunityPolicy> {

    private static XtvLogger log = XtvLoggerFactory.getLogger(CommunityPolicyConverter.class);

    /**
     * Maps seven columns onto a new CommunityPolicy; no id is set here.
     */
    private static final JdbcQueryHelper.ObjectConverter<CommunityPolicy> SINGLE_COMMUNITYPOLICY_CONVERTER =
        new JdbcQueryHelper.ObjectConverter<CommunityPolicy>() {
            @Override
            public CommunityPolicy convert(ResultSet rs)
                throws SQLException {
                CommunityPolicy info = new CommunityPolicy();
                info.setCommunity(rs.getString("community"));
                info.setTerminalType(rs.getString("terminaltype"));
                info.setStbVersion(rs.getString("stbversion"));
                info.setTemplateName(rs.getString("templatename"));
                info.setUserGroupId(rs.getString("usergroupid"));
                info.setProductPackageId(rs.getString("productpackageid"));
                info.setBizDomain(rs.getString("bizdomain"));
                return info;
            }
        };

    // dataconverter converts specific record into POJO.
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<CommunityPolicy> COMMUNITYPOLICY_ALL_CONVERTER =
        singleQueryConverter(SINGLE_COMMUNITYPOLICY_CONVERTER);

    // used to return the list ID of qualified communityPolicy
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> COMMUNITYPOLICY_ID_CONVERTER =
        new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
            // Builds a throwaway CommunityPolicy from the selected key columns only to obtain its
            // getId value, so the id SQL must select all of these columns.
            @Override
            public String convert(ResultSet rs)
                throws SQLException {
                CommunityPolicy info = new CommunityPolicy();
                info.setCommunity(rs.getString("community"));
                info.setStbVersion(rs.getString("stbversion"));
                info.setTerminalType(rs.getString("terminaltype"));
                info.setTemplateName(rs.getString("templatename"));
                info.setUserGroupId(rs.getString("usergroupid"));
                info.setProductPackageId(rs.getString("productpackageid"));
                info.setTemplateName(rs.getString("templatename"));
                info.setBizDomain(rs.getString("bizdomain"));
                // The guard skips building the string form of the bean when debug is off.
                if (log.isDebugEnable()) {
                	log.debug(StringUtil.toString(info));
                }

                return info.getId();
            }
        };

    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // The SQL is built from the criteria and the base id query, and the parameters come from
        // the same criteria, so both must agree on placeholder count.
        final String sql = getSearchSql(criteria, "converter.communitypolicy_id");
        try {
            List<String> retList = JdbcQueryHelper.query(conn, COMMUNITYPOLICY_ID_CONVERTER, sql,
                getSearchParameters(criteria));
            // No match gives an empty list rather than null, unlike getAllId.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch (Exception e) {
            log.error("[Exception]:Search communitypolicy Id faild!");
            // Failures are wrapped without an error code, unlike the other methods.
            throw new DMCConverterException(e);
        }
    }

    public <X extends Exception> void fatch(final Connection conn, Zone.Range range,
        DataConverter.FatchCallback<CommunityPolicy, X> callback)
        throws SQLException, X {

        final String sql = getConfig().getString("converter.communitypolicy_fatch", "");
    
        // Binds no parameters and passes each mapped row directly to the caller's callback, so
        // duplicates are not collapsed and the caller's exception type propagates as-is.
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder)null, callback, SINGLE_COMMUNITYPOLICY_CONVERTER);
    }

    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [getAllId]");
        }

        final String sql = getConfig().getString("converter.communitypolicy_id", "");
        try {
            // converter the communitypolicy ids
            List<String> tempList = JdbcQueryHelper.query(conn, COMMUNITYPOLICY_ID_CONVERTER, sql,
                new JdbcQueryHelper.ParameterSetter() {
                    @Override
                    public void setParameter(final PreparedStatement stmt)
                        throws SQLException {
                        // do nothing
                    }
                });
            if (log.isDebugEnable()) {
                log.debug("Exit func [getAllId]");
            }
            // Returns null for no rows, otherwise a set that drops duplicate ids.
            return (null == tempList) || tempList.isEmpty() ? null : new HashSet<String>(tempList);
        }
        catch (Exception e) {
            log.error("[Exception]:get all-CommunityPolicys id faild!");
            // Any failure, including an empty or misconfigured SQL string, becomes
            // DMCConverterException "0054".
            throw new DMCConverterException("0054", e);
        }
    }

    public Zone getIdZone(Connection conn)
        throws SQLException {
        final String sql = getConfig().getString("converter.communitypolicy_zone", "");
        return JdbcTemplate.execute(conn, sql, null, new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>() {

            @Override
            public Zone doWithResultSet(ResultSet rs)
                throws SQLException {
                // Only the first column of the first row is used as the zone value; an empty
                // result gives null.
                if (rs.next()) {
                    return new Zone(rs.getInt(1));
                }
                return null;
            }
        });
    }

    /**
     * 根据ID查询社区策略的详细信息
     * @param id communitypolicyid
     */
    private CommunityPolicy converter2CommunityPolicy(final String id, final Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [converter2CommunityPolicy]");
        }
        final String sql = getConfig().getString("converter.communitypolicy", "");
        // The seven bound values are read back from getters of a bean on which only setId was
        // called, so they depend on how CommunityPolicy relates its id to those fields.
        final CommunityPolicy info = new CommunityPolicy();
        info.setId(id);
        try {
            CommunityPolicy policy = JdbcQueryHelper.singleQuery(conn, COMMUNITYPOLICY_ALL_CONVERTER, sql,
                new JdbcQueryHelper.ParameterSetter() {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException {
                        // community
                        stmt.setString(1, info.getCommunity());
                        // stbVersion
                        stmt.setString(2, info.getStbVersion());
                        // terminalType
                        stmt.setString(3, info.getTerminalType());
                        // userGroupId
                        stmt.setString(4, info.getUserGroupId());
                        // productPackageId
                        stmt.setString(5, info.getProductPackageId());
                        // bizDomain
                        stmt.setString(6, info.getBizDomain());
                        // templateName
                        stmt.setString(7, info.getTemplateName());
                    }
                });
            if (log.isDebugEnable()) {
                log.debug("Exit func [converter2CommunityPolicy]");
            }
            return policy;
        }
        catch (Exception e) {
            log.error("[Exception]:converter2CommunityPolicy faild!");
            // Any query failure becomes DMCConverterException "0018".
            throw new DMCConverterException("0018", e);
        }
    }

    @Override
    public List<CommunityPolicy> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [load_CommunityPolicy]");
        }
        List<CommunityPolicy> list = new LinkedList<CommunityPolicy>();
        // idList must not be null, since iterating it would throw NullPointerException; ids run
        // one query each in input order.
        for (String id : idList) {
            // convert each id to a CommunityPolicy object
        	CommunityPolicy info = converter2CommunityPolicy(id, conn);
            // Ids whose lookup returns null are skipped, so the result may be shorter than idList;
            // errors from the lookup are not caught here.
            if (null != info) {
                list.add(info);
            }
        }
        if (log.isDebugEnable()) {
            log.debug("Exit func [load_CommunityPolicy]");
        }
        return list;
    }
}
