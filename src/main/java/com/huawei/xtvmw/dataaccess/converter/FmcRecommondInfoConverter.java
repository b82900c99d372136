/*
 * Stores friend content recommendations in the friend_share_info table using inline SQL,
 * identifying each row by a composite id built from user id, recommended friend id, film id and
 * content type. Id searches map those four columns through FmcRecommondInfo.getId. load turns each
 * id back into the four key fields and queries one row for its time and code. del rebuilds
 * entities from ids and hands them to delete. delete and save each prepare one statement, add a
 * batch entry per usable entity, run the batch and close the statement in finally.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.FmcRecommondInfo;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.DateHelper;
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
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class FmcRecommondInfoConverter extends Converter<FmcRecommondInfo> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(FmcRecommondInfoConverter.class);
    
    /**
     * Builds the composite id from one row by setting the four key columns on a temporary
     * FmcRecommondInfo and taking its getId. Any change to how getId composes the id therefore
     * changes every id this converter returns.
     */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> FRIEND_RECOMMENDFRIEND_ID_CONVETER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                @Override
                public String convert(ResultSet rs) throws SQLException {
                    FmcRecommondInfo item = new FmcRecommondInfo();
                    
                    item.setUserId(rs.getString("userid"));
                    item.setFriendId(rs.getString("recommendFriedId"));
                    item.setContentId(rs.getString("filmId"));
                    // contentType is read with getInt, so a SQL NULL becomes 0 and is folded into
                    // the id as 0.
                    item.setContentType(rs.getInt("contentType"));
                    
                    return item.getId();
                }
            };
    
    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        String sql =
                "select userid, recommendFriedId, filmId, contentType from friend_share_info";
        
        // getSearchSql2 extends this base select using the criteria, while the bound values come
        // from getSearchParameters(criteria). Both must be derived from the same criteria for the
        // placeholders and values to line up.
        sql = getSearchSql2(criteria, sql);
        
        try {
            List<String> recommondList =
                    JdbcQueryHelper.query(conn, FRIEND_RECOMMENDFRIEND_ID_CONVETER, sql, getSearchParameters(criteria));
            
            // A null or empty result is replaced with a new empty list, so callers never receive
            // null.
            return CollectionUtils.isEmpty(recommondList) ? new ArrayList<String>(0) : recommondList;
        }
        catch (Exception e) {
            log.error("[Exception]:query recommondList id faild, sql [" + sql + "]");
            throw new DMCConverterException("0005", e);
        }
    }
    
    @Override
    public Set getAllId(Connection conn) {
        
        // Reads every row of the table with no filter. The mapper below reads the same four
        // columns as FRIEND_RECOMMENDFRIEND_ID_CONVETER, so both paths produce the same id for a
        // row.
        String selectSql =
                "select userid, recommendFriedId, filmId, contentType from friend_share_info";
        
        List<String> idList = new ArrayList<String>();
        
        try {
            idList =
                    JdbcQueryHelper.query(conn, new JdbcQueryHelper.ObjectConverter<String>() {
                        @Override
                        public String convert(ResultSet rs) throws SQLException {
                            FmcRecommondInfo info = new FmcRecommondInfo();
                            
                            String userid = rs.getString("userid");
                            String recommendFriedId = rs.getString("recommendFriedId");
                            String filmId = rs.getString("filmId");
                            int contentType = rs.getInt("contentType");
                            
                            info.setUserId(userid);
                            info.setFriendId(recommendFriedId);
                            info.setContentId(filmId);
                            info.setContentType(contentType);
                            
                            return info.getId();
                        }
                    }, selectSql, new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }
                    });
        }
        catch (Exception e) {
            log.error(StringUtil.getStackTrace(e));
            throw new DMCConverterException("0005", e);
        }
        
        // Rows sharing all four key columns give the same id and collapse into one set entry. An
        // empty table gives an empty set, not null.
        return new HashSet<String>(idList);
    }
    
    @Override
    public List<FmcRecommondInfo> load(List<String> idList, Connection conn) {
        List<FmcRecommondInfo> infoList = new ArrayList<FmcRecommondInfo>();
        FmcRecommondInfo fmcRecommondInfo = null;
        for (String id : idList) {
            fmcRecommondInfo = null;
            // Null ids are skipped, as are ids whose row no longer exists, so the result may be
            // shorter than idList.
            if (null != id) {
                fmcRecommondInfo = converter2RecommondInfo(id, conn);
                if (null != fmcRecommondInfo) {
                    infoList.add(fmcRecommondInfo);
                }
            }
        }
        return infoList;
    }
    
    private FmcRecommondInfo converter2RecommondInfo(String id, Connection conn) {
        // The incoming id is set on a holder whose four key getters then supply both the query
        // parameters and the key fields of the returned entity. The lookup therefore depends on
        // setId filling those fields from the composite id.
        final FmcRecommondInfo info = new FmcRecommondInfo();
        info.setId(id);
        String selectSql =
                "select * from friend_share_info a "
                        + "where a.userid = ? and recommendFriedId = ? and filmId = ? and contentType = ?";
        
        FmcRecommondInfo fmcRecommondInfo = null;
        
        try {
            fmcRecommondInfo =
                    JdbcQueryHelper.singleQuery(conn,
                            new JdbcQueryHelper.ObjectConverter<FmcRecommondInfo>() {
                                @Override
                                public FmcRecommondInfo convert(ResultSet rs) throws SQLException {
                                    FmcRecommondInfo fmcRecommondInfo = null;
                                    // This mapper advances the cursor itself. With no matching row
                                    // it returns null, and when several rows match, only the first
                                    // is used.
                                    if (rs.next()) {
                                        fmcRecommondInfo = new FmcRecommondInfo();
                                        
                                        // Only commendTime and code are taken from the row; the
                                        // key fields are copied from the holder instead of being
                                        // read again.
                                        String time = rs.getString("commendTime");
                                        int code = rs.getInt("code");
                                        
                                        fmcRecommondInfo.setUserId(info.getUserId());
                                        fmcRecommondInfo.setFriendId(info.getFriendId());
                                        fmcRecommondInfo.setContentId(info.getContentId());
                                        fmcRecommondInfo.setContentType(info.getContentType());
                                        fmcRecommondInfo.setTvmsCode(code);
                                        fmcRecommondInfo.setRecommondTime(time);
                                    }
                                    return fmcRecommondInfo;
                                }
                            }, selectSql, new JdbcQueryHelper.ParameterSetter() {
                                @Override
                                public void setParameter(PreparedStatement stmt) throws SQLException {
                                    stmt.setString(1, info.getUserId());
                                    stmt.setString(2, info.getFriendId());
                                    stmt.setString(3, info.getContentId());
                                    // The bind order must follow the placeholder order in the
                                    // WHERE clause: userid, recommendFriedId, filmId, contentType.
                                    stmt.setInt(4, info.getContentType());
                                }
                            });
        }
        catch (Exception e) {
            // Errors are logged and passed on, so load fails instead of dropping the entry.
            log.error(StringUtil.getStackTrace(e));
            throw new DMCConverterException("0005", e);
        }
        return fmcRecommondInfo;
    }
    
    @Override
    public void delete(List<FmcRecommondInfo> entityList, Connection conn) {
        String userId;
        String contentId;
        String deleteSql =
                "delete from friend_share_info "
                        + " where userid = ? and recommendFriedId = ? and filmId = ? and contentType = ?";
        
        PreparedStatement stmt = null;
        
        try {
            // One prepared statement is reused for every entity, and each usable entity adds one
            // batch entry.
            stmt = conn.prepareStatement(deleteSql);
            for (final FmcRecommondInfo info : entityList) {
                // Null entries and entities lacking a user id or film id are skipped instead of
                // bound, so they cause no delete.
                if (null == info) {
                    continue;
                }
                userId = info.getUserId();
                contentId = info.getContentId();
                if (null == userId || null == contentId) {
                    continue;
                }
                stmt.setString(1, userId);
                stmt.setString(2, info.getFriendId());
                stmt.setString(3, contentId);
                stmt.setInt(4, info.getContentType());
                stmt.addBatch();
            }
            // All deletes run as one batch. Exceptions are logged and passed on to the caller.
            stmt.executeBatch();
        }
        catch (Exception e) {
            log.error(StringUtil.getStackTrace(e));
            throw new DMCConverterException("0005", e);
        }
        finally {
            CommonUtils.closeQuietly(stmt);
        }
    }
    
    @Override
    public void del(List<String> idList, Connection conn) {
        // A null or empty id list returns before any entity is built or statement prepared.
        if (null == idList || idList.isEmpty()) {
            return;
        }
        List<FmcRecommondInfo> fiList = new ArrayList<FmcRecommondInfo>();
        for (String id : idList) {
            FmcRecommondInfo item = new FmcRecommondInfo();
            // setId is relied on to restore the key fields that delete reads when binding its
            // parameters.
            item.setId(id);
            fiList.add(item);
        }
        this.delete(fiList, conn);
    }
    
    @Override
    public void save(List<FmcRecommondInfo> entityList, Connection conn) {
        
        String insertSql =
                "insert into friend_share_info "
                        + "(userId,recommendFriedId,filmId,contentType,commendTime,code) values (?,?,?,?,?,?)";
        
        PreparedStatement stmt = null;
        String userId;
        String friendId;
        String contentId;
        
        try {
            stmt = conn.prepareStatement(insertSql);
            for (FmcRecommondInfo item : entityList) {
                if (null == item) {
                    continue;
                }
                
                userId = item.getUserId();
                friendId = item.getFriendId();
                contentId = item.getContentId();
                int type = item.getContentType();
                String time = item.getRecommondTime();
                int tvmsCode = item.getTvmsCode();
                
                stmt.setString(1, userId);
                stmt.setString(2, friendId);
                stmt.setString(3, contentId);
                stmt.setInt(4, type);
                // A missing recommendation time is replaced with the current time as a
                // yyyyMMddHHmmss string, 14 digits from year down to second, so each inserted row
                // gets a commendTime.
                stmt.setString(5,
                        null == time ? DateHelper.date2String(DateHelper.getNowDate(),
                                "yyyyMMddHHmmss") : time);
                stmt.setInt(6, tvmsCode);
                stmt.addBatch();
            }
            stmt.executeBatch();
        }
        catch (Exception e) {
            log.error(StringUtil.getStackTrace(e));
        }
        finally {
            CommonUtils.closeQuietly(stmt);
        }
    }
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<FmcRecommondInfo, X> callback) throws SQLException, X {
        
    }
    
    public Zone getIdZone(Connection conn) throws SQLException {
        return null;
    }
}
