/*
 * Maps ACS address rows into AcsInfo beans. As each row is read, the FTP password is decrypted and
 * the comma-separated areas column is split into an array. Unlike the cluster converter, the areas
 * come from the same row, so no second query is needed. getAllId lists the ids and load fetches
 * each one with its own query. fatch streams an id range to a callback, and getIdZone asks for the
 * id zone.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.AcsInfo;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.MEMFTPUtil;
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

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * ClassName: AcsInfoConverter Function: ACS地址
 */
public class AcsInfoConverter extends Converter<AcsInfo> {

    private static final JdbcQueryHelper.ObjectConverter<AcsInfo> SINGLE_ACSINFO_CONVERTER = new JdbcQueryHelper.ObjectConverter<AcsInfo>() {

        @Override
        public AcsInfo convert(ResultSet rs) throws SQLException {

            AcsInfo info = new AcsInfo();

            String id = rs.getString("acsid");
            info.setId(id);

            String ip = rs.getString("address");
            info.setIp(ip);

            int port = rs.getInt("acsport");
            info.setPort(port);

            String ftpName = rs.getString("ftpname");
            info.setFtpName(ftpName);

            String ftpPassword = rs.getString("ftppassword");
            // The password goes through decryptFtpUrl before it is stored, so the bean holds only
            // the decrypted form.
            ftpPassword = MEMFTPUtil.getInstance().decryptFtpUrl(ftpPassword,"","");
            info.setFtpPassword(ftpPassword);

            String ftpPath = rs.getString("ftppath");
            info.setFtpPath(ftpPath);

            String description = rs.getString("acsdes");
            info.setDescription(description);
            
            int count = rs.getInt("MaxConcurrentRequestCount");
            info.setMaxConcurrentRequestCount(count);
            
            int userCount = rs.getInt("MaxOnlineUserCount");
            info.setMaxOnlineUserCount(userCount);
            
            // The areas keep the column's order and are not sorted. For example, "3,1,2" becomes
            // ["3","1","2"]. An empty item in the middle survives, so "1,,2" gives ["1","","2"].
            // Trailing empties are dropped, so "1,2," gives ["1","2"]. A null or empty column
            // leaves areas unset.
            String areas = rs.getString("areas");
            if (!StringUtils.isEmpty(areas)) {
                String[] as = areas.split(",");
                info.setAreas(as);
            }

            // getInt returns 0 when the column is SQL NULL, so a row with no cluster gets
            // clusterId 0.
            int clusterId = rs.getInt("clusterid");
            info.setClusterId(clusterId);

            return info;
        }
    };

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<AcsInfo> ACSINFO_ALL_CONVERTER = singleQueryConverter(SINGLE_ACSINFO_CONVERTER);

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> ACSINFO_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {

            return rs.getString("acsid");
        }
    };

    private static XtvLogger logger = XtvLoggerFactory.getLogger(AcsInfoConverter.class);

    /**
     * The id is parsed with Integer.parseInt inside setParameter, so a non-numeric id fails inside
     * the try. Every failure here is rethrown with code "0032".
     */
    private AcsInfo converter2AcsInfo(final String id, Connection conn) {

        if (logger.isDebugEnable()) {
            logger.debug("Enter func [converter2EpgTemplate]");
        }

        String sql = getConfig().getString("converter.acsinfo_load", "");
        try {
            AcsInfo acsInfo = JdbcQueryHelper.singleQuery(conn, ACSINFO_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {

                    stmt.setInt(1, Integer.parseInt(id));
                }
            });

            if (logger.isDebugEnable()) {
                logger.debug("Exit func [converter2AcsInfo]");
            }

            return acsInfo;
        } catch (Exception e) {

            logger.error("[Exception]:converter2AcsInfo faild!");
            throw new DMCConverterException("0032", e);
        }
    }

    @Override
    public Set<String> getAllId(Connection conn) {

        if (logger.isDebugEnable()) {
            logger.debug("Enter func [getAllId]");
        }

        String sql = getConfig().getString("converter.acsinfo_loadall", "");

        try {
            List<String> tempList = JdbcQueryHelper.query(conn, ACSINFO_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }

            });

            if (logger.isDebugEnable()) {
                logger.debug("Exit func [getAllId]");
            }

            // Returns null rather than an empty set when there are no rows. Duplicate ids collapse
            // into one entry.
            return (null != tempList && !tempList.isEmpty()) ? new HashSet<String>(tempList) : null;

        } catch (Exception e) {

            logger.error("[Exception]:get all-EPGTemplateNames faild!");
            throw new DMCConverterException("0018", e);
        }
    }

    @Override
    public List<AcsInfo> load(List<String> idList, Connection conn) {

        if (logger.isDebugEnable()) {
            logger.debug("Enter func [load]");
        }

        // A null or empty idList returns an empty list right away, without touching the database.
        if (CollectionUtils.isEmpty(idList)) {
            return new ArrayList<AcsInfo>(0);
        }

        List<AcsInfo> list = new ArrayList<AcsInfo>(idList.size());

        for (Object id : idList) {

            // Each id is queried on its own. A null result, meaning no such row, is skipped, so
            // the list can be shorter than idList.
            AcsInfo acsInfo = converter2AcsInfo(String.valueOf(id), conn);
            
            if(null != acsInfo){
                
                list.add(acsInfo);
            }
        }

        if (logger.isDebugEnable()) {
            logger.debug("Exit func [load]");
        }

        return list;
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<AcsInfo, X> callback)
        throws SQLException, X {

        String sql = getConfig().getString("converter.acsinfo_fatch", "");
        // Uses the fatchEntities overload that takes the range itself, and passes the raw row
        // mapper so each mapped row goes to the callback.
        fatchEntities(conn, sql, range, callback, SINGLE_ACSINFO_CONVERTER);
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.acsinfo_zone", "");
        // The zone query is run with no bound parameters.
        return getIdZoneBySql(conn, sql);
    }
}
