/*
 * Loads first-page parameter records over JDBC, with every SQL statement read from configuration
 * keys instead of written inline. Row mapping is shared: one mapper reads only the id column, one
 * maps a full row into a FirstPageParam, and a wrapped form of the full-row mapper serves
 * single-row lookups. getAllId gathers the ids, and load turns each id into its own single-row
 * query through converter2FirstPageParam. fatch and getIdZone hand configured SQL to inherited
 * range helpers. Query failures are logged and rethrown as DMCConverterException with code 0020.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.FirstPageParam;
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FirstPageParmConverter extends Converter<FirstPageParam> {
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(FirstPageParmConverter.class);
    
    // 首页参数ID
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> FIRSTPAGEPRM_ID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                public String convert(ResultSet rs) throws SQLException {
                    return rs.getString("id");
                }
            };
    
    // 单条记录
    private static final JdbcQueryHelper.ObjectConverter<FirstPageParam> SINGLE_FIRSTPAGEPRM_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<FirstPageParam>() {
                // Maps the current row column by column without calling next, so the caller
                // positions the ResultSet. fatch uses this mapper directly, and single lookups
                // reach it through the wrapped converter built from it below.
                public FirstPageParam convert(ResultSet rs) throws SQLException {
                    FirstPageParam param = new FirstPageParam();
                    
                    param.setId(rs.getString("id"));
                    // parmtype, areaid and CONTENTTYPE are read with getInt, so a SQL NULL in
                    // those columns arrives as 0 and cannot be told apart from a stored 0.
                    param.setParmtype(rs.getInt("parmtype"));
                    param.setContentId(rs.getString("CONTENTID"));
                    param.setPicturePath(rs.getString("picturepath"));
                    param.setUrl(rs.getString("url"));
                    param.setGroupId(rs.getString("Usergroupid"));
                    param.setAreaId(rs.getInt("areaid"));
                    param.setContentType(rs.getInt("CONTENTTYPE"));
                    param.setBizDomain(rs.getString("bizdomain"));
                    param.setMediaID(rs.getString("mediaid"));
                    param.setSpID(rs.getString("spID"));
                    param.setStartTime(rs.getString("starttime"));
                    param.setEndTime(rs.getString("endtime"));
                    
                    return param;
                }
            };
    
    // 全属性
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<FirstPageParam> FIRSTPAGEPRM_ALL_CONVERTER =
            singleQueryConverter(SINGLE_FIRSTPAGEPRM_CONVERTER);
    
    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[getAllId]");
        }
        
        // The parameter setter below binds nothing, so the configured converter.firtpageparam_id
        // statement must contain no placeholders.
        String sql = getConfig().getString("converter.firtpageparam_id", "");
        try {
            List<String> list = JdbcQueryHelper.query(conn, FIRSTPAGEPRM_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
            
            if (log.isDebugEnable()) {
                log.debug("Exit func[getAllId]");
            }
            
            // Duplicate ids collapse in the set, and a null or empty result yields null rather
            // than an empty set. For example, ids 7, 7, 9 give {7, 9}, and no rows give null, so
            // callers must check for null.
            return null != list && !list.isEmpty() ? new HashSet<String>(list) : null;
            
        }
        catch (Exception e) {
            log.error("[Exception]:query firstPageParam-Ids faild!");
            throw new DMCConverterException("0020", e);
        }
        
    }
    
    @Override
    public List<FirstPageParam> load(List<String> idList, Connection conn) {
        
        if (log.isDebugEnable()) {
            log.debug("Enter func[load]");
        }
        // 存放查询得到的FirstPage列表
        List<FirstPageParam> list = new LinkedList<FirstPageParam>();
        
        // 轮询idList, 逐个查询对应的信息，生成FirstPageParam列表，最后组合结果返回
        for (String id : idList) {
            
            // Each id costs one query, so N ids mean N round trips. An id with no matching row
            // comes back null and is dropped, so the result can be shorter than idList while
            // keeping its order.
            FirstPageParam firstPageParam = converter2FirstPageParam(id, conn);
            
            if (null != firstPageParam) {
                list.add(firstPageParam);
            }
            
        }
        if (log.isDebugEnable()) {
            log.debug("Exit func[load]");
        }
        
        return list;
    }
    
    private FirstPageParam converter2FirstPageParam(final String id, final Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[converter2FirstPageParam]");
        }
        // The configured statement is expected to hold one placeholder, which is bound at index 1
        // to the id.
        String sql = getConfig().getString("converter.firtpageparam", "");
        try {
            // The lookup uses the wrapped full-row converter. A failure is rethrown with code
            // 0020, and because load does not catch it, the whole load call fails instead of
            // skipping that id.
            FirstPageParam firstPageParam =
                    JdbcQueryHelper.singleQuery(conn, FIRSTPAGEPRM_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, id);
                        }
                    });
            if (log.isDebugEnable()) {
                log.debug("Exit func[converter2FirstPageParam]");
            }
            
            return firstPageParam;
        }
        catch (Exception e) {
            log.error("[Exception]:converter2FirstPageParam faild!");
            throw new DMCConverterException("0020", e);
        }
        
    }
    
    public <X extends Exception> void fatch(final Connection conn, Zone.Range range,
            DataConverter.FatchCallback<FirstPageParam, X> callback) throws SQLException, X {
        // Passes the configured converter.firtpageparam_fatch statement, the range, the callback
        // and the full-row mapper to the inherited fatchEntities.
        String sql = getConfig().getString("converter.firtpageparam_fatch", "");
        fatchEntities(conn, sql, range, callback, SINGLE_FIRSTPAGEPRM_CONVERTER);
    }
    
    public Zone getIdZone(final Connection conn) throws SQLException {
        // The configured zone statement is run by the inherited getIdZoneBySql, which builds the
        // Zone that supplies the ranges fatch accepts.
        String sql = getConfig().getString("converter.firtpageparam_zone", "");
        return getIdZoneBySql(conn, sql);
    }
}
