/*
 * Loads platform-channel records and their optional logos from the database using SQL read from
 * configuration keys. There are two paths. The bulk path (fatch) first reads every channel into a
 * map keyed by entity id, then reads every logo and attaches each one to the channel with the same
 * entity id. Only after both passes does it hand each channel to the caller's callback. The
 * per-key path (load) takes 'platformid|channelid' keys, such as those getAllId returns, and loads
 * each channel and then that channel's logo, one key at a time. Every wrapped query failure is
 * logged and rethrown as DMCConverterException with code 0066.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.PlatFormChannel;
import com.huawei.iptvmw.facade.bean.info.PlatFormChannelLogo;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * getConfig and fatchEntities come from the Converter base class, and every query method here
 * depends on them.
 */
public class PlatFormChannelConverter extends Converter<PlatFormChannel> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(PlatFormChannelConverter.class);

    /**
     * Builds the identity of one row by joining platformid and channelid with '|'. For example,
     * platform 1 and channel 5 give "1|5". converter2PlatFormChannel splits keys of this form back
     * into their parts.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRIMARY_KEY_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            String platFormId = rs.getString("platformid");
            String channelid = rs.getString("channelid");
            return StringUtils.arrayToDelimitedString(new String[]{platFormId, channelid}, "|");
        }
    };

    /**
     * Maps one channel row to a PlatFormChannel. Both the bulk and per-key paths use it. SDP is
     * always set to the empty string rather than read from the row. The comma-separated bizdomains
     * column becomes an array, so "a,b" gives {"a","b"}.
     */
    private static final JdbcQueryHelper.ObjectConverter<PlatFormChannel> SINGLE_PLATFORMCHANNEL_CONVERTER = new JdbcQueryHelper.ObjectConverter<PlatFormChannel>() {
        @Override
        public PlatFormChannel convert(ResultSet rs) throws SQLException {
            PlatFormChannel record = new PlatFormChannel();
            record.setPlatFormId(rs.getInt("platformid"));
            record.setChannelId(rs.getInt("channelid"));
            record.setUserChnnaleId(rs.getInt("userchannelid"));
            record.setChannelName(rs.getString("channelname"));
            record.setChannelUrl(rs.getString("channelurl"));
            record.setTimeShift(rs.getInt("timeshift"));
            record.setTimeShiftUrl(rs.getString("timeshifturl"));
            record.setChannelType(rs.getInt("channeltype"));
            record.setChannelFECPort(rs.getInt("channelfecport"));
            record.setUserGroupID(rs.getString("usergroupid"));
            record.setChannelSDP("");
            record.setBizDomians(rs.getString("bizdomains").split(","));
            record.setPhysicalContentId(rs.getString("phsicalcontentid"));
            return record;
        }
    };

    /**
     * Maps one logo row. The positionx and positiony columns become the logo location, and
     * interval, lasting and begintime are read as ints.
     */
    private static final JdbcQueryHelper.ObjectConverter<PlatFormChannelLogo> SINGLE_PLATFORMCHANNELLOGO_CONVERTER = new JdbcQueryHelper.ObjectConverter<PlatFormChannelLogo>() {
        @Override
        public PlatFormChannelLogo convert(ResultSet rs) throws SQLException {
            PlatFormChannelLogo record = new PlatFormChannelLogo();
            record.setPlatFormId(rs.getInt("platformid"));
            record.setChannelId(rs.getInt("channelid"));
            record.setLogoUrl(rs.getString("logourl"));
            record.setLogoLocationX(rs.getInt("positionx"));
            record.setLogoLocationY(rs.getInt("positiony"));
            record.setInterval(rs.getInt("interval"));
            record.setLasting(rs.getInt("lasting"));
            record.setLogoBeginTime(rs.getInt("begintime"));
            return record;
        }
    };

    /**
     * 获取平台信息
     */
    @Override
    public Set<String> getAllId(Connection conn) {

        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormChannelConverter.getAllId]:");
        }

        String sql = this.getConfig().getString("converter.platformchannel_id", "");

        List<String> retList = null;

        try {

            // The id query binds no parameters, so the setter is empty.
            retList = JdbcQueryHelper.query(conn, PRIMARY_KEY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query PlatFormChannelConverter  faild!");
            // Any failure, including SQLException, is logged and then wrapped in the converter's
            // own exception with code 0066.
            throw new DMCConverterException("0066", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormChannelConverter.getAllId]");
        }

        // Duplicate keys collapse in the HashSet. A query with no rows returns null, not an empty
        // set, so callers must check for null.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }

    /**
     * 获取频道Zone的范围
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = this.getConfig().getString("converter.platformchannel_zone", "");
        // Builds the Zone from the int in the first column of the first row only; a result with no
        // rows gives null.
        return JdbcTemplate.execute(conn, sql, null, new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>() {
            @Override
            public Zone doWithResultSet(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return new Zone(rs.getInt(1));
                }
                return null;
            }
        });
    }

    /**
     * The order of the two passes matters. Channels must already be in channelMap before the logo
     * pass can attach logos to them. The callback runs only after both passes, so any channel it
     * receives already carries its logo if one exists. Callback order follows HashMap iteration
     * and is therefore unspecified.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<PlatFormChannel, X> callback) throws SQLException, X {
        Map<String, PlatFormChannel> channelMap = new HashMap<String, PlatFormChannel>();
        fatchPlatFormChannel(conn, range, channelMap);
        fatchPlatFormChannelLogo(conn, range, channelMap);
        for (PlatFormChannel channel : channelMap.values()) {
            callback.doWithEntity(channel);
        }
    }

    /**
     * Collects every channel row into channelMap, keyed by getEntityId. A later row with the same
     * entity id replaces an earlier one. No parameters are bound, because the feeder is null.
     */
    private void fatchPlatFormChannel(Connection conn, Zone.Range range,
                                      final Map<String, PlatFormChannel> channelMap) {
        final String sql = this.getConfig().getString("converter.platformchannel_fatch", "");
        try {
            fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, new DataConverter.FatchCallback<PlatFormChannel, RuntimeException>() {
                        @Override
                        public void doWithEntity(PlatFormChannel channel) throws RuntimeException {
                            if (null != channel) {
                                channelMap.put(channel.getEntityId(), channel);
                            }
                        }
                    }, SINGLE_PLATFORMCHANNEL_CONVERTER
            );
        } catch (Exception e) {
            log.error("[Exception]:fatch PlatFormChannel faild!");
            throw new DMCConverterException("0066", e);
        }
    }

    /**
     * Reads all logos into a local map keyed by entity id, and only then joins them to channelMap.
     * If several logos share an entity id, the last one read wins. A logo whose entity id matches
     * no channel is dropped.
     */
    private void fatchPlatFormChannelLogo(Connection conn, Zone.Range range,
                                          final Map<String, PlatFormChannel> channelMap) {
        final String sql = this.getConfig().getString("converter.platformchannellogo_fatch", "");
        final Map<String, PlatFormChannelLogo> platFormChannelLogoMap = new HashMap<String, PlatFormChannelLogo>();
        try {
            fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, new DataConverter.FatchCallback<PlatFormChannelLogo, RuntimeException>() {
                        @Override
                        public void doWithEntity(PlatFormChannelLogo logo) throws RuntimeException {
                            if (null != logo) {
                                platFormChannelLogoMap.put(logo.getEntityId(), logo);
                            }
                        }
                    }, SINGLE_PLATFORMCHANNELLOGO_CONVERTER
            );
        } catch (Exception e) {
            log.error("[Exception]:fatch PlatFormChannelLogo faild!");
            throw new DMCConverterException("0066", e);
        }
        // 按实体id把标签挂到对应频道上
        for (Map.Entry<String, PlatFormChannelLogo> entry : platFormChannelLogoMap.entrySet()) {
            PlatFormChannelLogo logo = entry.getValue();
            PlatFormChannel info = channelMap.get(entry.getKey());
            // A channel with no matching logo is left without one.
            if (null != logo && null != info) {
                info.setPlatFormChannelLogo(logo);
            }
        }
    }

    /**
     * 加载平台信息
     */
    @Override
    public List<PlatFormChannel> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormChannelConverter.load]");
        }

        // A null list returns null, while an empty list returns an empty result list.
        if (idList == null) {
            return null;
        }

        List<PlatFormChannel> result = new ArrayList<PlatFormChannel>();

        PlatFormChannel record;

        for (String id : idList) {
            // Each id costs up to two queries: one for the channel and, if a row is found, one for
            // its logo. Ids with no matching row are skipped, so the result can be shorter than
            // idList.
            record = converter2PlatFormChannel(id, conn);

            if (null != record) {
                loadPlatFormChannelLogo(record, conn);
                result.add(record);
            }
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormChannelConverter.load]");
        }

        return result;
    }

    /**
     * 根据id加载对象
     */
    private PlatFormChannel converter2PlatFormChannel(String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormChannelConverter.converter2PlatFormChannel]");
        }

        String sql = this.getConfig().getString("converter.platformchannel_load", "");
        // The '|' is escaped because split takes a regex, and a bare "|" would split between every
        // character. "1|5|g" gives platform "1", channel "5" and user group "g". A key from getAllId
        // or an entity id has only the first two parts; then any user group matches (null is bound).
        String[] params = id.split("\\|");
        // Keys need at least two '|'-separated parts, because params[1] is read unconditionally.
        final String platfomid = params[0];
        final String channelId = params[1];
        final String usergroupID = params.length > 2 ? params[2] : null;
        List<PlatFormChannel> retList = null;

        try {

            retList = JdbcQueryHelper.query(conn, SINGLE_PLATFORMCHANNEL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // All three values are bound as strings, including the numeric platform and
                    // channel ids. The configured SQL must take these three placeholders in this
                    // order.
                    stmt.setString(1, platfomid);
                    stmt.setString(2, channelId);
                    stmt.setString(3, usergroupID);
                }
            });

        } catch (Exception e) {
            log.error("Enter func[PlatFormChannelConverter.converter2PlatFormChannel]");
            throw new DMCConverterException("0066", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[PlatFormChannelConverter.converter2PlatFormChannel]");
        }

        // Only the first returned row is used. An empty result gives null, which load skips.
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }


    /**
     * 加载频道标签
     */
    private void loadPlatFormChannelLogo(final PlatFormChannel record, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[PlatFormChannelConverter.loadPlatFormChannelLogo]");
        }

        String sql = this.getConfig().getString("converter.platformchannellogo_load", "");

        List<PlatFormChannelLogo> retList = null;

        try {
            retList = JdbcQueryHelper.query(conn, SINGLE_PLATFORMCHANNELLOGO_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // The logo is looked up by channel id alone, bound as an int; the platform id
                    // is not one of this query's parameters.
                    stmt.setInt(1, record.getChannelId());

                }
            });
        } catch (Exception e) {
            log.error("PlatFormChannelConverter.loadPlatFormChannelLogo");
            throw new DMCConverterException("0066", e);
        }

        if (!retList.isEmpty()) {
            // Only the first logo row is attached. With no rows, no logo is set.
            record.setPlatFormChannelLogo(retList.get(0));
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func:[PlatFormChannelConverter.loadPlatFormChannelLogo]");
        }
    }


}
