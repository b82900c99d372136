/*
 * Reads TrailerBGMusic records (id, content id, content type and an integer type) with SQL
 * statements taken from configuration. getAllId returns the set of ids, or null when there are
 * none. load fetches each id separately through converter2TrailerBGMusic, which uses a
 * single-record query. fatch and getIdZone serve range-based bulk reading. Unlike the TopFee
 * converter there is no BFM check here. Failures are rethrown as DMCConverterException with code
 * "0026". Both row mappers write each id or record to the debug log.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.TrailerBGMusic;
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
 * TrailerBGMusicConverter
 */
public class TrailerBGMusicConverter extends Converter<TrailerBGMusic> {

    private static XtvLogger log = XtvLoggerFactory.getLogger(TrailerBGMusicConverter.class);
    /**
     * trailerbgmusic id convert,返回id集合
     */
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<String> TRAILERBGMUSIC_ID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                @Override
                public String convert(ResultSet rs) throws SQLException {
                    // Reads the "ID" column; getAllId turns the values into a set.
                    String id = rs.getString("ID");
                    if (log.isDebugEnable()) {
                        log.debug(StringUtil.toString(id));
                    }

                    return id;
                }
            };

    /**
     * trailerbgmusic convert,返回trailerbgmusic
     */
    private final static JdbcQueryHelper.ObjectConverter<TrailerBGMusic> SINGLE_TRAILERBGMUSIC_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<TrailerBGMusic>() {

                // Maps one row into a TrailerBGMusic. fatch uses it directly, and
                // TRAILERBGMUSIC_ALL_CONVERTER wraps it for single-record lookups.
                @Override
                public TrailerBGMusic convert(ResultSet rs) throws SQLException {
                    TrailerBGMusic trailerbgmusic = new TrailerBGMusic();
                    String contentId = rs.getString("contentid");
                    // getInt returns 0 for an SQL NULL, so a missing type reads as 0.
                    int type = rs.getInt("type");
                    String contentType = rs.getString("contenttype");
                    trailerbgmusic.setContentId(contentId);
                    trailerbgmusic.setContentType(contentType);
                    trailerbgmusic.setType(type);
                    String id = rs.getString("id");
                    trailerbgmusic.setId(id);

                    if (log.isDebugEnable()) {
                        log.debug(StringUtil.toString(trailerbgmusic));
                    }
                    return trailerbgmusic;
                }
            };

    /**
     * 单个trailerbgmusic
     */
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<TrailerBGMusic> TRAILERBGMUSIC_ALL_CONVERTER =
            singleQueryConverter(SINGLE_TRAILERBGMUSIC_CONVERTER);

    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [getAllId]");
        }

        String sql = getConfig().getString("converter.trailer_id", "");

        // The try also covers the return, so any failure in the query or in building the set
        // surfaces as DMCConverterException "0026".
        try {
            List<String> idList = JdbcQueryHelper.query(conn, TRAILERBGMUSIC_ID_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }
                    });

            if (log.isDebugEnable()) {
                log.debug("Exit func [getAllId]");
            }

            // A null or zero-size list becomes null. Otherwise duplicate ids collapse in the
            // HashSet.
            return ((null == idList) || (0 == idList.size())) ? null : new HashSet<String>(idList);

        } catch (Exception e) {
            log.error("[Exception]:getAll trailerbgmusic-id faild!");
            throw new DMCConverterException("0026", e);
        }
    }

    @Override
    public List<TrailerBGMusic> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [load]");
        }

        // Records are appended in idList order, and only found records are kept.
        List<TrailerBGMusic> trailerbgmusicList = new LinkedList<TrailerBGMusic>();
        // idList must not be null, because the loop reads it directly.
        for (String id : idList) {
            TrailerBGMusic trailerbgmusic = converter2TrailerBGMusic(conn, id);
            // A null result from the lookup means no record for that id, and the id is dropped.
            if (null != trailerbgmusic) {
                trailerbgmusicList.add(trailerbgmusic);
            }
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func [load]");
        }

        return trailerbgmusicList;
    }

    private TrailerBGMusic converter2TrailerBGMusic(Connection conn, final String id) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [converter2TrailerBGMusic]");
        }

        String sql = getConfig().getString("converter.trailer", "");

        try {
            // singleQuery with the single-query wrapper yields at most one record for the id bound
            // to the first placeholder.
            TrailerBGMusic trailerbgmusic =
                    JdbcQueryHelper.singleQuery(conn, TRAILERBGMUSIC_ALL_CONVERTER, sql,
                            new JdbcQueryHelper.ParameterSetter() {
                                @Override
                                public void setParameter(PreparedStatement stmt) throws SQLException {
                                    stmt.setString(1, id);
                                }
                            });

            if (log.isDebugEnable()) {
                log.debug("Exit func [converter2Area]");
            }

            return trailerbgmusic;
        } catch (Exception e) {
            log.error("[Exception]:converter2TrailerBGMusic faild!");
            throw new DMCConverterException("0026", e);
        }
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<TrailerBGMusic, X> callback) throws SQLException, X {
        String sql = getConfig().getString("converter.trailer_fatch", "");
        // No BFM check here: every row of the range is mapped by the single-row converter and
        // passed to the callback.
        fatchEntities(conn, sql, range, callback, SINGLE_TRAILERBGMUSIC_CONVERTER);
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.trailer_zone", "");
        // Uses getIdZoneBySql, not the getIdZoneBySqlCalc variant the TopFee and TvodProduct
        // converters call.
        return getIdZoneBySql(conn, sql);
    }
}
