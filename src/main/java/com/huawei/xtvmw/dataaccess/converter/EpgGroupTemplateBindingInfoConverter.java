/*
 * Loads group-to-template binding records by numeric id over JDBC, with each SQL statement taken
 * from a configuration key. getAllId gathers the id column as strings into a set. load parses each
 * id back to an int, queries one binding per id and keeps the rows it finds in input order. fatch
 * streams a zone range through the same row mapper, and getIdZone asks for the zone with its own
 * SQL. Failures in the id-list and per-id queries are logged by message and rethrown as
 * IllegalStateException.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EpgGroupTemplateBindingInfo;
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

public class EpgGroupTemplateBindingInfoConverter extends Converter<EpgGroupTemplateBindingInfo>
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(EpgGroupTemplateBindingInfoConverter.class);

    /**
     * Stateless row mapper shared by load() and fatch(); the id column is read as an int here.
     */
    private static JdbcQueryHelper.ObjectConverter<EpgGroupTemplateBindingInfo> SINGLE_EPGGROUP_TEMPLATE_CONVERTER
                                             = new JdbcQueryHelper.ObjectConverter<EpgGroupTemplateBindingInfo>()
    {
        @Override
        public EpgGroupTemplateBindingInfo convert(final ResultSet rs) throws SQLException
        {
            EpgGroupTemplateBindingInfo epggroupTemplateBindingInfo = new EpgGroupTemplateBindingInfo();
            // A NULL id column maps to 0, because getInt cannot return null.
            epggroupTemplateBindingInfo.setId(rs.getInt("id"));
            // The group id is kept as a string here, while EpgGroupConverter reads groupid as an
            // int.
            epggroupTemplateBindingInfo.setGroupId(rs.getString("groupid"));
            String groupName = rs.getString("groupname");
            String templateName = rs.getString("templatename");
            epggroupTemplateBindingInfo.setGroupName(groupName);
            epggroupTemplateBindingInfo.setTemplateName(templateName);
            // The spid is copied as it is, with no default fallback like the one the
            // default-template converter applies to sspid.
            String spID = rs.getString("spid");
            epggroupTemplateBindingInfo.setSpID(spID);
            return epggroupTemplateBindingInfo;
        }
    };

    /**
     * This wrapped mapper serves the per-id singleQuery, while fatch passes the plain one.
     */
    private static JdbcQueryHelper.ObjectConverter.DefaultConverter<EpgGroupTemplateBindingInfo> EPGGROUP_TEMPLATE_CONVERTER
            = singleQueryConverter(SINGLE_EPGGROUP_TEMPLATE_CONVERTER);


    @Override
    public Set<String> getAllId(Connection conn) {
        if(logger.isDebugEnable()){
            logger.debug("Enter func[EpgGroupTemplateBindingInfoConverter.getAllId]");
        }

        List<String> idList = null;

        // The keys share a prefix: the id suffix here, no suffix for single rows, and the _fatch
        // and _zone suffixes for streaming and zoning.
        String selectSql = getConfig().getString("converter.epggroup.template.id","");

        try
        {
            idList = JdbcQueryHelper.query(conn, new JdbcQueryHelper.ObjectConverter<String>()
            {

                @Override
                public String convert(final ResultSet rs) throws SQLException
                {
                    // The id is read as a string even though the mapper reads it as an int, and
                    // load parses it back, so a non-numeric value fails there, not here.
                    return rs.getString("id");
                }
            }, selectSql, new JdbcQueryHelper.ParameterSetter()
            {
                // No placeholders are bound, so the configured id query must take none.
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {

                }
            });
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            // The wrapped exception keeps the original as its cause, so the logged message and the
            // rethrown one match.
            throw new IllegalStateException(e.getMessage(), e);
        }
        if(logger.isDebugEnable()){
            logger.debug("Exit func[EpgGroupTemplateBindingInfoConverter.getAllId]");
        }
        // An empty or missing result gives an empty set, not null, and duplicate ids collapse into
        // one entry.
        return idList != null && !idList.isEmpty() ? new HashSet<String>(idList) : new HashSet<String>();
    }


    @Override
    public List<EpgGroupTemplateBindingInfo> load(List<String> idList, Connection conn) {
        // The output keeps the order of idList, with missing bindings dropped.
        List<EpgGroupTemplateBindingInfo> epggroupTemplateBindingInfos = new ArrayList<EpgGroupTemplateBindingInfo>();

        EpgGroupTemplateBindingInfo epggroupTemplateBindingInfo;
        for (String id : idList)
        {
            // The string id must parse as an int. A NumberFormatException is not caught and stops
            // the load; bindings with no row are skipped.
            epggroupTemplateBindingInfo = convert2EpgGroupTemplateBindingInfo(Integer.valueOf(id), conn);
            if (epggroupTemplateBindingInfo != null)
            {
                epggroupTemplateBindingInfos.add(epggroupTemplateBindingInfo);
            }
        }

        return epggroupTemplateBindingInfos;
    }

    /**
     * Returns null on a missing row; a query error is logged and rethrown.
     */
    private EpgGroupTemplateBindingInfo convert2EpgGroupTemplateBindingInfo(final int id, Connection conn)
    {
        // The config key is resolved anew for every id in a load.
        String selectSql = getConfig().getString("converter.epggroup.template","");

        EpgGroupTemplateBindingInfo entity = null;
        try
        {
            entity = JdbcQueryHelper.singleQuery(conn, EPGGROUP_TEMPLATE_CONVERTER, selectSql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {
                    // The configured SQL takes a single int placeholder, the binding id.
                    stmt.setInt(1, id);
                }
            });
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            throw new IllegalStateException(e.getMessage(), e);
        }

        return entity;
    }


    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<EpgGroupTemplateBindingInfo, X> callback) throws SQLException, X {
        String sql = getConfig().getString("converter.epggroup.template_fatch", "");
        // The range is passed through to fatchEntities, unlike in the default-template converter.
        fatchEntities(conn, sql, range, callback, SINGLE_EPGGROUP_TEMPLATE_CONVERTER);
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.epggroup.template_zone", "");
        // This uses the shared zone helper with a key of its own.
        return getIdZoneBySql(conn, sql);
    }
}
