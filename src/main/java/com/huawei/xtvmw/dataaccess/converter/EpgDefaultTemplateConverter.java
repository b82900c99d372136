/*
 * Reads default EPG template records and their SSP ids from SQL statements named in configuration,
 * through JDBC, in two ways. The per-id path lists the ids first (searchId or getAllId), and load
 * then runs one query per id and one SSP id query per template. The streaming path in fatch reads
 * every template and its sspid column in a single query. Both paths look up the default SSP id
 * once per call and use it wherever a template has no SSP id text of its own. The row mapping in
 * SINGLE_EPGTEMPLATE_CONVERTER is shared by both paths.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EpgDefaultTemplate;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class EpgDefaultTemplateConverter extends Converter<EpgDefaultTemplate>
{
    private static final JdbcQueryHelper.ObjectConverter<EpgDefaultTemplate> SINGLE_EPGTEMPLATE_CONVERTER = new JdbcQueryHelper.ObjectConverter<EpgDefaultTemplate>()
    {
        @Override
        public EpgDefaultTemplate convert(final ResultSet rs) throws SQLException
        {
            // Maps one row that the caller has already positioned; it never calls rs.next()
            // itself.
            EpgDefaultTemplate tempate = new EpgDefaultTemplate();
            tempate.setAreaId(rs.getInt("areaID"));
            tempate.setTerminalType(rs.getString("terminalType"));
            String terminalType = tempate.getTerminalType();
            // A null or blank terminal type is stored as a single space, so null and "   " both
            // become " ", and the bean never holds null or an empty string here.
            if (terminalType == null || "".equals(terminalType.trim()))
            {
                tempate.setTerminalType(" ");
            }
            tempate.setStbVersion(rs.getString("stbVersion"));
            String stbVersion = tempate.getStbVersion();
            if (stbVersion == null || "".equals(stbVersion.trim()))
            {
                tempate.setStbVersion(" ");
            }
            String lias1 = rs.getString("Templatealias1");
            String lias2 = rs.getString("Templatealias2");
            tempate.setTemplatealias1(lias1);
            // A missing second alias falls back to the first one, so alias1 "News" with a NULL
            // alias2 gives "News" for both.
            if (null == lias2)
            {
                lias2 = lias1;
            }
            tempate.setTemplatealias2(lias2);
            String edes1 = rs.getString("Templatedes1");
            String edes2 = rs.getString("Templatedes2");
            // The second description falls back to the first in the same way.
            if (null == edes2)
            {
                edes2 = edes1;
            }
            tempate.setTemplatedes1(edes1);
            tempate.setTemplatedes2(edes2);
            tempate.setTemplateName(rs.getString("templateName"));
            tempate.setTemplatestate(rs.getInt("templatestate"));
            tempate.setTemplatetype(rs.getInt("templatetype"));
            tempate.setTemplateversion(rs.getString("templateversion"));
            tempate.setUserGroupId(rs.getString("USERGROUPID"));
            tempate.setPackageId(rs.getString("productpackageid"));
            tempate.setBizDomain(rs.getString("bizdomain"));
            // getInt returns 0 for SQL NULL, so a row without a resolution gets mobile pixel "0".
            tempate.setMobilePixel(String.valueOf(rs.getInt("resolutionid")));

            return tempate;
        }
    };

    /**
     * Wraps the row mapper for single-row lookups and is the converter that converter2EpgTemplate
     * passes to singleQuery.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<EpgDefaultTemplate> EPGTEMPLATE_ALL_CONVERTER = singleQueryConverter(SINGLE_EPGTEMPLATE_CONVERTER);

    /**
     * Builds the id key for one row from the same seven key columns that converter2EpgTemplate
     * later binds back into its lookup.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EPGTEMPLATE_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(final ResultSet rs) throws SQLException
        {
            final EpgDefaultTemplate epgTemplate = new EpgDefaultTemplate();
            epgTemplate.setAreaId(rs.getInt("areaId"));
            epgTemplate.setTerminalType(rs.getString("terminalType"));
            epgTemplate.setStbVersion(rs.getString("stbVersion"));
            epgTemplate.setUserGroupId(rs.getString("usergroupid"));
            epgTemplate.setPackageId(rs.getString("productpackageid"));
            epgTemplate.setBizDomain(rs.getString("bizdomain"));
            epgTemplate.setTemplateName(rs.getString("templateName"));
            // The id comes from the bean's getId() over these seven fields, so no id column needs
            // to be read.
            return epgTemplate.getId();
        }
    };

    /**
     * One static logger shared by all instances of this converter.
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(EpgDefaultTemplateConverter.class);

    @Override
    public List<String> searchId(final Criteria criteria, final Connection conn)
    {
        String sql = getSearchSql(criteria, "converter.epgdefaulttemplate_id");
        try
        {
            // Only the criteria values are bound, so the configured id SQL must contain no placeholders.
            List<String> retList = JdbcQueryHelper.query(conn, EPGTEMPLATE_ID_CONVERTER, sql, getSearchParameters(criteria));
            // Callers always get a list: a null or empty result becomes a fresh empty list.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch (Exception e)
        {
            log.error("[Exception]:Search epgTemplate Id faild!");
            // Any failure, including a bad SQL statement or a mapping error, is logged and then
            // rethrown wrapped in DMCConverterException.
            throw new DMCConverterException(e);
        }
    }

    /**
     * Loads the full template for one id and returns null when singleQuery returns null.
     */
    protected Object converter2EpgTemplate(final String id, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func [converter2EpgTemplate]");
        }
        String sql = getConfig().getString("converter.epgdefaulttemplate","");

        final EpgDefaultTemplate epgTemplate = new EpgDefaultTemplate();
        // The id is the only value given to the bean, and the parameter setter below reads the key
        // fields back from this bean.
        epgTemplate.setId(id);
        try
        {
            EpgDefaultTemplate tempLate = JdbcQueryHelper.singleQuery(conn, EPGTEMPLATE_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // The configured SQL must take its placeholders in this order: area, STB
                    // version, terminal type, user group, package, business domain and template
                    // name.
                    int index = 0;
                    stmt.setInt(++index, epgTemplate.getAreaId());
                    stmt.setString(++index, epgTemplate.getStbVersion());
                    stmt.setString(++index, epgTemplate.getTerminalType());
                    stmt.setString(++index, epgTemplate.getUserGroupId());
                    stmt.setString(++index, epgTemplate.getPackageId());
                    stmt.setString(++index, epgTemplate.getBizDomain());
                    stmt.setString(++index, epgTemplate.getTemplateName());
                }
            });
            if (log.isDebugEnable())
            {
                log.debug("Exit func [converter2EpgTemplate] tempLate is " + tempLate);
            }
            return tempLate;
        }
        catch (Exception e)
        {
            log.error("[Exception]:converter2EpgTemplate faild!");
            // Errors are wrapped with code "0018", the same code that fillSSPID and
            // getAllIdByQuerySQL use.
            throw new DMCConverterException("0018", e);
        }

    }

    /**
     * Sets the template's SSP id from a lookup by template name and falls back to the given
     * default.
     */
    protected void fillSSPID(final String defaultSspid, final EpgDefaultTemplate epgTemplate, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func [fillSSPID]");
        }
        String sql = getConfig().getString("converter.epgdefaulttemplate_sspid","");
        try
        {
            String sspid = JdbcQueryHelper.singleQuery(conn, new JdbcQueryHelper.ObjectConverter<String>()
            {
                @Override
                public String convert(final ResultSet rs) throws SQLException
                {
                    String sspId = null;
                    // The loop reads every row and keeps the sspid of the last one, and it returns
                    // null when there are no rows.
                    while (rs.next())
                    {
                        sspId = rs.getString("sspid");
                    }
                    return sspId;
                }
            }, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, epgTemplate.getTemplateName());
                }
            });
            // hasText rejects null, an empty string and whitespace alone, so each of these cases
            // takes the default.
            if (StringUtils.hasText(sspid))
            {
                epgTemplate.setSspId(sspid);
            }
            else
            {
                epgTemplate.setSspId(defaultSspid);
            }
        }
        catch (Exception e)
        {
            log.error("[Exception]:fillSSPID faild!");
            throw new DMCConverterException("0018", e);
        }

    }

    /**
     * Returns the sspid of the first row of the configured query, or an empty string when there is
     * no row or a SQLException occurs.
     */
    protected String getDefaultSspid(final Connection conn)
    {
        String defaultSspid = "";
        String sql = getConfig().getString("converter.epgdefaulttemplate_sspid_default", "");
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                defaultSspid = rs.getString("sspid");
            }
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        finally
        {
            // The result set is closed before its statement, and both are closed whether or not
            // the query succeeded.
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
        return defaultSspid;
    }

    @Override
    public Set<String> getAllId(final Connection conn)
    {
        // Reuses the id SQL that searchId names, but runs it here without criteria.
        String sql = getConfig().getString("converter.epgdefaulttemplate_id","");

        return getAllIdByQuerySQL(conn, sql, EPGTEMPLATE_ID_CONVERTER);
    }

    /**
     * Runs an id query with no parameters and collapses duplicate ids into a set.
     */
    Set<String> getAllIdByQuerySQL(final Connection conn, final String querySQL, final JdbcQueryHelper.ObjectConverter<String> idConverter)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func [getAllIdByQuerySQL]");
        }
        try
        {
            List<String> tempList = JdbcQueryHelper.query(conn, idConverter, querySQL, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {

                }
            });
            if (log.isDebugEnable())
            {
                log.debug("Exit func [getAllIdByQuerySQL]");
            }
            // Returns null, not an empty set, when the query finds no ids; searchId returns an
            // empty list in that case instead.
            return (null == tempList || tempList.isEmpty()) ? null : new HashSet<String>(tempList);
        }
        catch (Exception e)
        {
            log.error("[Exception]:get getAllIdByQuerySQL faild!");
            throw new DMCConverterException("0018", e);
        }

    }

    @Override
    public List load(final List<String> idList, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func [load]");
        }
        List list = new LinkedList();
        EpgDefaultTemplate epgTemplate = null;
        // The default is fetched once for the whole batch instead of once per id.
        String defaultSspid = getDefaultSspid(conn);
        if (log.isInfoEnable())
        {
            log.info("Default sspid [" + defaultSspid + "] + idList " + idList);
        }
        // idList must not be null, because iterating over it would throw a NullPointerException.
        for (String id : idList)
        {
            epgTemplate = (EpgDefaultTemplate) converter2EpgTemplate(id, conn);
            // Ids with no matching row are skipped, so the returned list can be shorter than
            // idList.
            if (null != epgTemplate)
            {
                fillSSPID(defaultSspid, epgTemplate, conn);
                list.add(epgTemplate);
            }
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func [load]");
        }
        return list;
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<EpgDefaultTemplate, X> callback) throws SQLException, X
    {
        // The default SSP id is resolved before streaming starts, so every row in this pass shares
        // the same fallback value.
        String defaultSspid = getDefaultSspid(conn);
        String sql = getConfig().getString("converter.epgdefaulttemplate_fatch", "");
        // No parameter feeder is passed, so the fatch SQL must take no parameters, and each of its
        // rows must have all the mapped columns plus sspid.
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, callback, getEpgDefaultTemplateConverter(defaultSspid));
    }

    /**
     * Builds a row converter that closes over the given default, and fatch builds a new one for
     * each call.
     */
    JdbcQueryHelper.ObjectConverter<EpgDefaultTemplate> getEpgDefaultTemplateConverter(final String defaultSspid) {
        return new JdbcQueryHelper.ObjectConverter<EpgDefaultTemplate>() {
            @Override
            public EpgDefaultTemplate convert(ResultSet rs) throws SQLException {
                // The row's own sspid is read first, then the shared mapper fills in the remaining
                // fields.
                String sspId = rs.getString("sspid");
                EpgDefaultTemplate template = SINGLE_EPGTEMPLATE_CONVERTER.convert(rs);
                // The rule for choosing the SSP id is the same one fillSSPID uses: a row whose
                // sspid has no text gets the default.
                if (StringUtils.hasText(sspId)) {
                    template.setSspId(sspId);
                }else {
                    template.setSspId(defaultSspid);
                }
                return template;
            }
        };
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.epgdefaulttemplate_zone", "");
        // The callback's exception type is RuntimeException, so SQLException is the only checked
        // exception this method can throw.
        return JdbcTemplate.execute(conn, sql, null, new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>(){
            @Override
            public Zone doWithResultSet(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    // Only the first column of the first row is used, and an empty result gives
                    // null instead of a Zone.
                    return new Zone(rs.getInt(1));
                }
                return null;
            }
        });
    }
}
