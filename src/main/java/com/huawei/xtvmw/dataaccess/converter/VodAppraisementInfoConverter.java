/*
 * Reads and writes VodAppraisementInfo rows, each holding a vod id and its good, bad and recommend
 * counts, in the vod_appraisement table. Reads run configured statements: one for the full id set
 * and one per id to load the counts. Writes build literal insert and update statements with the
 * parent's getInsertSql, getUpdateSql and addWhereString, then run them one by one on a single
 * Statement. Failures are rethrown as DMCConverterException with code "0048".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.VodAppraisementInfo;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VodAppraisementInfoConverter extends Converter<VodAppraisementInfo> {
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(VodAppraisementInfo.class);
    
    /**
     * Maps the four count columns. A SQL NULL in any of them becomes 0 through ResultSet.getInt.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<VodAppraisementInfo> VODAPPRAISEMENTINFO_CONVERT =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<VodAppraisementInfo>() {
                
                @Override
                public VodAppraisementInfo convert(ResultSet rs) throws SQLException {
                    
                    VodAppraisementInfo appraiseInfo = new VodAppraisementInfo();
                    appraiseInfo.setVodId(rs.getInt("vodid"));
                    appraiseInfo.setGoodAppraiseNum(rs.getInt("goodappraisenum"));
                    appraiseInfo.setBadAppraiseNum(rs.getInt("badappraisenum"));
                    appraiseInfo.setRecommendNum(rs.getInt("recommendnum"));
                    
                    return appraiseInfo;
                }
            };
            
    /**
     * The id is read as a string for the id set, and load later parses it back into an int for its
     * query.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> VODAPPRAISEMENTINFO_ID_CONVERT =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                
                @Override
                public String convert(ResultSet rs) throws SQLException {
                    
                    String vodId = rs.getString("vodid");
                    
                    if (log.isDebugEnable()) {
                        log.debug(StringUtil.toString(vodId));
                    }
                    return vodId;
                }
            };
            
    @Override
    public Set<String> getAllId(Connection conn) {
        String sql = getConfig().getString("converter.vodappraisementinfo_id", "");
        List<String> retList = null;
        
        try {
            // The setter binds nothing, so the configured id statement must contain no
            // placeholders.
            retList = JdbcQueryHelper.query(conn, VODAPPRAISEMENTINFO_ID_CONVERT, sql, new JdbcQueryHelper.ParameterSetter() {
                
                public void setParameter(PreparedStatement stmt){
                }
            });
            
            if (log.isDebugEnable()) {
                log.debug("Exit func[getAllId]");
            }
            
            // An empty result gives null rather than an empty set, and duplicate vod ids collapse.
            return null == retList || retList.size() == 0 ? null : new HashSet<String>(retList);
        }
        catch (Exception e) {
            log.error("[Exception]:query VODAPPRAISEMENTINFO_ID faild, sql [" + sql + "]");
            throw new DMCConverterException("0048", e);
        }
    }
    
    @Override
    public List<VodAppraisementInfo> load(final List<String> idList, Connection conn) {
        
        // A null or empty id list returns an empty list without touching the database.
        if (null != idList && !idList.isEmpty()) {
            List<VodAppraisementInfo> retList = new ArrayList<VodAppraisementInfo>();
            String sql = getConfig().getString("converter.vodappraisementinfo", "");
            try {
                // Runs one query per id. A non-numeric id makes parseInt throw, which fails the
                // whole load with code "0048" and discards the rows gathered so far.
                for (final String vodid : idList) {
                    List<VodAppraisementInfo> infoList =
                            JdbcQueryHelper.query(conn, VODAPPRAISEMENTINFO_CONVERT, sql, new JdbcQueryHelper.ParameterSetter() {
                                public void setParameter(PreparedStatement stmt) throws SQLException {
                                    stmt.setInt(1, Integer.parseInt(vodid));
                                }
                            });
                            
                    // All matching rows are added, so one id may contribute zero, one or several
                    // entries.
                    retList.addAll(infoList);
                }
            }
            catch (Exception e) {
                log.error("Load VodAppraisementInfo error, idList[" + idList + "]", e);
                throw new DMCConverterException("0048", e);
            }
            return retList;
        }
        return new ArrayList<VodAppraisementInfo>(0);
    }
    
    @Override
    public void save(List<VodAppraisementInfo> entityList, Connection conn) {
        if (null == entityList) {
            return;
        }
        else if (entityList.isEmpty()) {
            return;
        }
        // Every statement is built before any is run, with each column value given to the SQL
        // builder as the string returned by getInt.
        List<String> sqlList = new ArrayList<String>();
        for (VodAppraisementInfo item : entityList) {
            String sql = "insert into vod_appraisement";
            Map<String, String> map = new HashMap<String, String>();
            map.put("vodid", getInt(item.getVodId()));
            map.put("goodappraisenum", getInt(item.getGoodAppraiseNum()));
            map.put("badappraisenum", getInt(item.getBadAppraiseNum()));
            map.put("recommendnum", getInt(item.getRecommendNum()));
            sqlList.add(getInsertSql(sql, map));
        }
        
        Statement stmt = null;
        
        try {
            stmt = conn.createStatement();
            // The statements run one after another, not as a batch. If one fails, the earlier ones
            // are already applied unless the caller's connection has auto-commit turned off.
            for (String sql : sqlList) {
                stmt.execute(sql);
            }
        }
        catch (Exception e) {
            log.error("[Exception]:Save AppraisementInfoItem faild, infoList[" + entityList + "] sqllist[" + sqlList
                    + "].");
            throw new DMCConverterException("0048", e);
        }
        finally {
            // The statement is closed on both the success and the failure path. The connection
            // stays open for the caller.
            CommonUtils.closeQuietly(stmt);
        }
    }
    
    @Override
    public List<VodAppraisementInfo> update(List<VodAppraisementInfo> entityList, Connection conn) {
        // Null or empty input returns null, while any other input returns the same list that was
        // passed in.
        if (null == entityList) {
            return null;
        }
        else if (entityList.isEmpty()) {
            return null;
        }
        List<String> sqlList = new ArrayList<String>();
        for (VodAppraisementInfo item : entityList) {
            String sql = "update vod_appraisement";
            Map<String, String> map = new HashMap<String, String>();
            map.put("goodappraisenum", getInt(item.getGoodAppraiseNum()));
            map.put("badappraisenum", getInt(item.getBadAppraiseNum()));
            map.put("recommendnum", getInt(item.getRecommendNum()));
            Map<String, String> whereMap = new HashMap<String, String>();
            // vodid goes only into the WHERE clause, so an update never changes which vod a row
            // belongs to.
            whereMap.put("vodid", getInt(item.getVodId()));
            sqlList.add(addWhereString(getUpdateSql(sql, map), whereMap));
        }
        
        Statement stmt = null;
        int result = -1;
        try {
            stmt = conn.createStatement();
            for (String sql : sqlList) {
                // Only the last row count is kept, so three updates matching 1, 0 and 1 rows log
                // 1. An update that matches no row raises no error.
                result = stmt.executeUpdate(sql);
            }
            log.debug("update AppraisementInfoItem result = " + result);
        }
        catch (Exception e) {
            log.error("[Exception]:update AppraisementInfoItem faild, infoList[" + entityList + "] sqllist[" + sqlList
                    + "].");
            throw new DMCConverterException("0048", e);
        }
        finally {
            CommonUtils.closeQuietly(stmt);
        }
        
        return entityList;
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<VodAppraisementInfo, X> callback) throws SQLException,
            X {
        
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        return null;
    }
}
