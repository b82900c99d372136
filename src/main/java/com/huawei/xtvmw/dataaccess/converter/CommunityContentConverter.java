/*
 * Loads community content records over JDBC, using SQL read from configuration under
 * "converter.communitycontent*" keys. Each row is mapped to a CommunityContent by one shared row
 * mapper. That mapper is reused by the bulk fetch, which keys rows by entity id, and by the list
 * converter behind per-id loading. Separate paths return every id as a string set and compute the
 * id zone. Failures in id listing and loading surface as DMCConverterException with code "0053".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.CommunityContent;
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

import org.springframework.util.CollectionUtils;

public class CommunityContentConverter extends Converter<CommunityContent> {

    private static XtvLogger log = XtvLoggerFactory.getLogger(CommunityContentConverter.class);

    /**
     * Maps one result row to a new CommunityContent, so every column named here must be selected
     * by the configured fetch and detail SQL; int columns read as SQL NULL come back as 0 under
     * JDBC.
     */
    private static final JdbcQueryHelper.ObjectConverter<CommunityContent> SINGLE_COMMUNITYCONTENT_CONVERTER =
        new JdbcQueryHelper.ObjectConverter<CommunityContent>() {
            @Override
            public CommunityContent convert(ResultSet rs)
                throws SQLException {
                CommunityContent communityContent = new CommunityContent();
                communityContent.setId(rs.getInt("id"));
                communityContent.setContentId(rs.getString("contentid"));
                communityContent.setPostionID(rs.getString("postionid"));
                communityContent.setPostionPageID(rs.getString("postionpageid"));
                communityContent.setContentType(rs.getString("contenttype"));
                communityContent.setPicTextType(rs.getString("pictexttype"));
                communityContent.setEpgTemplateName(rs.getString("epgtemplatename"));
                communityContent.setContentName(rs.getString("contentname"));
                communityContent.setDescription(rs.getString("description"));
                communityContent.setBeginTime(rs.getString("begintime"));
                communityContent.setEndTime(rs.getString("endtime"));
                communityContent.setPictureSerialNo(rs.getString("pictureserialno"));
                communityContent.setPicture(rs.getString("picture"));
                communityContent.setPictureAddr(rs.getString("pictureaddr"));
                communityContent.setCreateTime(rs.getString("createtime"));
                communityContent.setNewflag(rs.getInt("newflag"));
                communityContent.setHttpUrl(rs.getString("httpurl"));
                communityContent.setIsVideo(rs.getInt("isvideo"));
                communityContent.setMediaCode(rs.getString("mediacode"));
                communityContent.setMediaType(rs.getInt("mediatype"));
                communityContent.setUpdateTime(rs.getString("updatetime"));
                communityContent.setShortDescription(rs.getString("shortdescription"));
                communityContent.setSortIndex(rs.getInt("sortindex"));
                communityContent.setContentStatus(rs.getInt("contentstatus"));
                return communityContent;
            }
        };

    /**
     * Built from the single-row mapper by queryConverter; the per-id lookup passes it to
     * JdbcQueryHelper.query.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<CommunityContent> COMMUNITYCONTENT_CONVERTER =
        queryConverter(SINGLE_COMMUNITYCONTENT_CONVERTER);

    /**
     * Reads the integer "id" column and renders it in decimal, e.g. 42 becomes "42"; a NULL id
     * yields "0".
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> COMMUNITYCONTENT_ID_CONVERTER =
        new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
            @Override
            public String convert(ResultSet rs)
                throws SQLException {
                int id = rs.getInt("id");
                return String.valueOf(id);
            }
        };

    /**
     * Runs the configured fetch SQL over the given range, buffers rows in a map, and only hands
     * them to the caller's callback after the query has finished.
     */
    public <X extends Exception> void fatch(final Connection conn, Zone.Range range,
        DataConverter.FatchCallback<CommunityContent, X> callback)
        throws SQLException, X {

        // Keyed by getEntityId, so rows sharing an entity id collapse to the last one read;
        // iteration order is HashMap order, not SQL order.
        final Map<String, CommunityContent> infoMap = new HashMap<String, CommunityContent>();
        // A missing key yields an empty SQL string rather than null.
        String sql = getConfig().getString("converter.communitycontent_fatch", "");
        // The inner callback is typed to throw only RuntimeException, so the caller's checked X
        // can only arise in the loop below.
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<CommunityContent, RuntimeException>() {

            @Override
            public void doWithEntity(CommunityContent entity)
                throws RuntimeException {
                infoMap.put(entity.getEntityId(), entity);
            }
        }, SINGLE_COMMUNITYCONTENT_CONVERTER);
        for (CommunityContent info : infoMap.values()) {
            callback.doWithEntity(info);
        }
    }

    @Override
    public Set<String> getAllId(Connection conn) {
        log.debug("Enter func[CommunityContentConverter.getAllId]:");
        // The setter below binds nothing, so this configured SQL must contain no placeholders.
        String sql = getConfig().getString("converter.communitycontent_id", "");
        List<String> retList;
        try {
            retList = JdbcQueryHelper.query(conn, COMMUNITYCONTENT_ID_CONVERTER, sql,
                new JdbcQueryHelper.ParameterSetter() {

                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException {
                    }
                });
        }
        catch (Exception e) {
            log.error("[Exception]:query CommunityContent_ids faild!");
            throw new DMCConverterException("0053", e);
        }
        log.debug("Exit func[CommunityContentConverter.getAllId]");
        // Returns null, not an empty set, when no ids come back; duplicate ids collapse in the
        // set.
        return CollectionUtils.isEmpty(retList) ? null : new HashSet<String>(retList);
    }

    public Zone getIdZone(Connection conn)
        throws SQLException {
        String sql = getConfig().getString("converter.communitycontent_zone", "");
        // Zone calculation is delegated to getIdZoneBySqlCalc with the configured zone SQL.
        return getIdZoneBySqlCalc(conn, sql);
    }

    @Override
    public List<CommunityContent> load(List<String> idList, Connection conn) {
        log.debug("Enter func[CommunityContentConverter.load]");
        List<CommunityContent> communityContentList = new ArrayList<CommunityContent>();
        CommunityContent communityContent = null;
        // A null id list returns null, while an empty list returns an empty list.
        if (null == idList) {
            return null;
        }
        try {
            // Runs one query per id and keeps the input order; ids with no matching row are
            // skipped, so the result can be shorter than idList.
            for (String id : idList) {
                communityContent = conver2CommunityContent(id, conn);
                if (null != communityContent) {
                    communityContentList.add(communityContent);
                }
            }
        }
        catch (Exception e) {
            log.error("Load CommunityContent failed");
            throw new DMCConverterException("0053", e);
        }
        log.debug("Exit func[CommunityContentConverter.load]");
        return communityContentList;
    }

    private CommunityContent conver2CommunityContent(final String id, Connection conn) {
        log.debug("Enter func[CommunityContentConverter.conver2CommunityContent]");
        // The detail SQL must take the id as its first and only bound parameter, bound as a
        // string.
        String sql = getConfig().getString("converter.communitycontent", "");
        List<CommunityContent> retList;
        try {
            retList = JdbcQueryHelper.query(conn, COMMUNITYCONTENT_CONVERTER, sql,
                new JdbcQueryHelper.ParameterSetter() {

                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException {
                        stmt.setString(1, id);
                    }
                });
        }
        catch (Exception e) {
            log.error("[Exception]:query CommunityContent faild!");
            throw new DMCConverterException("0053", e);
        }
        log.debug("Exit func[CommunityContentConverter.conver2CommunityContent]");
        // When several rows match, only the first is kept; no rows gives null, which load drops.
        return CollectionUtils.isEmpty(retList) ? null : retList.get(0);
    }

}
