/*
 * Loads set-top-box domain settings, identified by platform id and domain type, using SQL held
 * under converter.platformstbdomains_* configuration keys. Keys have the form
 * 'platformid|stbdomaintype'. getAllId builds these keys, and load parses them back and loads one
 * record per key. fatch passes every row to the caller's callback through fatchEntities. Failures
 * in getAllId and load are logged and rethrown as DMCConverterException with code 0065.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.PlatFormStbDomains;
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

import org.springframework.util.StringUtils;

public class PlatFormStbDomainsConverter extends Converter<PlatFormStbDomains> {

    private static XtvLogger log = XtvLoggerFactory.getLogger(PlatFormStbDomainsConverter.class);

    /**
     * Joins platformid and stbdomaintype with '|', so platform 1 with type 2 gives "1|2". Both
     * values are read as strings here, although the row converter reads the type as an int.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRIMARY_KEY_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {

            String platFormId = rs.getString("platformid");
            String stbdomaintype = rs.getString("stbdomaintype");
            return StringUtils.arrayToDelimitedString(new String[]{platFormId, stbdomaintype}, "|");
        }
    };

    /**
     * Maps one row: platform id and domain type as ints, and the primary and backup domain as
     * strings.
     */
    private static final JdbcQueryHelper.ObjectConverter<PlatFormStbDomains> SINGLE_PLATFORMSTBDOMAINS_CONVERTER = new JdbcQueryHelper.ObjectConverter<PlatFormStbDomains>() {
        @Override
        public PlatFormStbDomains convert(ResultSet rs) throws SQLException {

            PlatFormStbDomains record = new PlatFormStbDomains();
            record.setPlatFormId(rs.getInt("platformid"));
            record.setStbDomainType(rs.getInt("stbdomaintype"));
            record.setDomain(rs.getString("domain"));
            record.setDomianBackup(rs.getString("domainbackup"));

            return record;
        }
    };

    @Override
    public Set<String> getAllId(Connection conn) {

        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormStbDomainsConverter.getAllId]:");
        }

        String sql = this.getConfig().getString("converter.platformstbdomains_id", "");

        List<String> retList = null;

        try {
            // The id query binds no parameters.
            retList = JdbcQueryHelper.query(conn, PRIMARY_KEY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query PlatFormStbDomainsConverter  faild!");
            throw new DMCConverterException("0065", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormStbDomainsConverter.getAllId]");
        }

        // A query with no rows returns null rather than an empty set; duplicates are merged by the
        // HashSet.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }

    /**
     * 获取Zone的范围
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = this.getConfig().getString("converter.platformstbdomains_zone", "");
        // Builds the Zone with the result-set callback inherited from Converter.
        return JdbcTemplate.execute(conn, sql, null, getZoneResultSetCallback());
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<PlatFormStbDomains, X> callback) throws SQLException, X {
        String sql = this.getConfig().getString("converter.platformstbdomains_fatch", "");
        // Rows go straight to the caller's callback. Exceptions from the query or the callback are
        // not wrapped here.
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, callback, SINGLE_PLATFORMSTBDOMAINS_CONVERTER);
    }

    /**
     * 加载平台信息
     */
    @Override
    public List<PlatFormStbDomains> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormStbDomainsConverter.load]");
        }

        // A null list returns null, and an empty list returns an empty list.
        if (idList == null) {
            return null;
        }

        List<PlatFormStbDomains> result = new ArrayList<PlatFormStbDomains>();

        PlatFormStbDomains record;

        for (String id : idList) {

            // Ids whose query finds no row are skipped, so the result may be shorter than idList.
            record = converter2PlatFormStbDomains(id, conn);

            if (null != record) {
                result.add(record);
            }
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormStbDomainsConverter.load]");
        }

        return result;
    }

    /**
     * 根据id加载对象
     */
    private PlatFormStbDomains converter2PlatFormStbDomains(String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormStbDomainsConverter.converter2PlatFormStbDomains]");
        }

        String sql = this.getConfig().getString("converter.platformstbdomains_load", "");
        // Splits at the first '|' with substring rather than split. "1|2" gives "1" and "2", while
        // "1|2|3" gives "1" and "2|3". A key with no '|' makes indexOf return -1, and substring(0,
        // -1) then throws StringIndexOutOfBoundsException before the try block runs.
        final String platfomid = id.substring(0, id.indexOf("|"));
        final String typeid = id.substring(id.indexOf("|") + 1);
        List<PlatFormStbDomains> retList = null;

        try {
            retList = JdbcQueryHelper.query(conn, SINGLE_PLATFORMSTBDOMAINS_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // Both parts are bound as strings, with the platform id first and the domain
                    // type second.
                    stmt.setString(1, platfomid);
                    stmt.setString(2, typeid);
                }
            });

        } catch (Exception e) {
            log.error("Enter func[PlatFormStbDomainsConverter.converter2PlatFormStbDomains]");
            throw new DMCConverterException("0065", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormServicesEntryConverter.converter2PlatFormServicesEntry]");
        }

        // Returns the first matching row, or null when nothing matches.
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }

    /**
     * Runs the same substring parsing on the sample key "1|2" and prints 1, then 2. No other
     * method in this class calls it.
     */
    public static void main(String[] args) {
        String id = "1|2";
        String platfomid = id.substring(0, id.indexOf("|"));
        String typeid = id.substring(id.indexOf("|") + 1);
        System.out.println(platfomid);
        System.out.println(typeid);
    }
}
