/*
 * Loads EPG group records over JDBC, with each SQL statement read from a configuration key.
 * getAllId collects the group ids as strings into a set. load parses each id to an int, runs one
 * query per id and drops ids with no row. fatch streams rows for a zone range through the same
 * column mapper, and getIdZone fetches the zone with its own SQL. Failures in getAllId and in the
 * per-id query are logged by message and rethrown as IllegalStateException, while fatch and
 * getIdZone declare SQLException.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EpgGroup;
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

public class EpgGroupConverter extends Converter<EpgGroup> {
    /**
     * Shared by every instance and used only for entry, exit and error logging.
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(EpgGroupConverter.class);

    /**
     * Stateless row mapper shared by load() and fatch(); it does not move the cursor.
     */
    private static JdbcQueryHelper.ObjectConverter<EpgGroup> SINGLE_EPG_GROUP_CONVERTER
            = new JdbcQueryHelper.ObjectConverter<EpgGroup>() {
        @Override
        public EpgGroup convert(final ResultSet rs) throws SQLException {
            EpgGroup group = new EpgGroup();
            // getInt yields 0 for a NULL groupid, so such a row maps to group 0.
            group.setGroupid(rs.getInt("groupid"));

            String groupName = rs.getString("groupname");
            String groupDes = rs.getString("groupdes");
            // Both address lists, IPv4 and IPv6, are stored as raw strings, with no parsing and no
            // null fallback.
            String groupRrs = rs.getString("rrsAddrList");
            String groupRrsIPv6 = rs.getString("rrsAddrListIPv6");

            group.setGroupdes(groupDes);
            group.setGroupname(groupName);
            group.setRrsList(groupRrs);
            group.setRrsListIPv6(groupRrsIPv6);
            // A NULL transport protocol likewise becomes 0.
            group.setTransportprotocol(rs.getInt("transportProtocol"));
            // The area id is read as a string here, unlike the int area id of default templates.
            group.setAreaId(rs.getString("areaId"));
            group.setBizDomain(rs.getString("bizDomain"));

            return group;
        }
    };

    /**
     * convert2EpgGroup hands this wrapped form to singleQuery, while fatch uses the unwrapped
     * mapper directly.
     */
    private static JdbcQueryHelper.ObjectConverter.DefaultConverter<EpgGroup> EPG_GROUP_CONVERTER
            = singleQueryConverter(SINGLE_EPG_GROUP_CONVERTER);

    @Override
    public Set<String> getAllId(Connection conn) {
        // Returns an empty set, never null, even when the query fails.
        if(logger.isDebugEnable()){
            logger.debug("Enter func[EpgGroupConverter.getAllId]");
        }

        List<String> idList = null;

        String selectSql = getConfig().getString("converter.epggroup.id","");

        try
        {
            // The id query takes no parameters, so the setter below binds nothing.
            idList = JdbcQueryHelper.query(conn, new JdbcQueryHelper.ObjectConverter<String>()
            {

                @Override
                public String convert(final ResultSet rs) throws SQLException
                {
                    // Ids are read back as strings, and load later parses each with
                    // Integer.valueOf, so this column must hold numeric text.
                    return rs.getString("groupid");
                }
            }, selectSql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {

                }
            });
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            // Any failure is rethrown unchecked with its cause kept, so no partial id set is
            // returned.
            throw new IllegalStateException(e.getMessage(), e);
        }
        if(logger.isDebugEnable()){
            logger.debug("Exit func[EpgGroupConverter.getAllId]");
        }
        // Duplicate group ids collapse into one entry.
        return idList != null && !idList.isEmpty() ? new HashSet<String>(idList) : new HashSet<String>();
    }

    @Override
    public List<EpgGroup> load(List<String> idList, Connection conn) {
        // Results keep the order of idList, minus ids that have no row.
        List<EpgGroup> epgGroups = new ArrayList<EpgGroup>();
        EpgGroup epgGroup;
        for (String id : idList)
        {
            // Integer.valueOf throws NumberFormatException for a non-numeric id. Nothing here
            // catches it, so the whole load stops.
            epgGroup = convert2EpgGroup(Integer.valueOf(id), conn);
            if (epgGroup != null)
            {
                epgGroups.add(epgGroup);
            }
        }

        return epgGroups;
    }

    /**
     * Returns null when the query finds no row; a query error is logged and rethrown.
     */
    private EpgGroup convert2EpgGroup(final int id, Connection conn)
    {
        // The SQL is read on every call, so each id in load triggers its own config lookup and
        // query.
        String selectSql = getConfig().getString("converter.epggroup","");

        EpgGroup entity = null;
        try
        {
            entity = JdbcQueryHelper.singleQuery(conn, EPG_GROUP_CONVERTER, selectSql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {
                    // The configured SQL takes exactly one int placeholder, the group id.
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

    /**
     * Unlike the default-template converter, no sspid default is looked up before streaming.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<EpgGroup, X> callback) throws SQLException, X {
        String sql = getConfig().getString("converter.epggroup_fatch", "");
        // Rows pass through the same mapper as load, so fetched and loaded groups carry the same
        // fields.
        fatchEntities(conn, sql, range, callback, SINGLE_EPG_GROUP_CONVERTER);
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.epggroup_zone", "");
        // The zone query goes to the shared helper with its own configured SQL.
        return getIdZoneBySql(conn, sql);
    }
}
