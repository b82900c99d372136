/*
 * Loads AES key records from the database into AesKeyInfo beans and decrypts each stored key value
 * as the row is read. There are three ways in: getAllId lists the key ids, and load then fetches
 * each id with its own single-row query; fatch streams every record of an id range to a callback;
 * getIdZone asks for the id zone. All SQL text is read from configuration. getAllId, fatch and
 * getIdZone each bind the current time as a query parameter, so their results depend on the moment
 * they run.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.AesKeyInfo;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.MEMFTPUtil;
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

public class AESConverter extends Converter<AesKeyInfo>{
    
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(AESConverter.class);
    
    /**
     * Row mapper shared by both read paths. fatch uses it directly, and load uses it through
     * AESKEY_CONVERTER, so both hand back the same decrypted bean.
     */
    private static final JdbcQueryHelper.ObjectConverter<AesKeyInfo> SINGLE_AESKEY_CONVERTER = new JdbcQueryHelper.ObjectConverter<AesKeyInfo>() {
        
        @Override
        public AesKeyInfo convert(ResultSet rs) throws SQLException {
            
            AesKeyInfo aesKey = new AesKeyInfo();
            
            int id = rs.getInt("id");
            aesKey.setId(id);
            
            String keyValue = rs.getString("keyValue");
            // Decryption happens here, before the value reaches the bean. Callers never see the
            // stored form of the key.
            keyValue = MEMFTPUtil.decrypt(keyValue);
            aesKey.setKeyValue(keyValue);
            
            String startTime = rs.getString("startTime");
            aesKey.setStartTime(startTime);
            
            String endTime = rs.getString("endTime");
            aesKey.setEndTime(endTime);
            
            int keyType = rs.getInt("keyType");
            aesKey.setKeyType(keyType);
            
            return aesKey;
        }
    };

    /**
     * Wrapped form of the row mapper, used only by the per-id singleQuery in converter2AESKey.
     */
    private static final  JdbcQueryHelper.ObjectConverter.DefaultConverter<AesKeyInfo> AESKEY_CONVERTER = singleQueryConverter(SINGLE_AESKEY_CONVERTER);
    
    /**
     * 仅仅返回一个id
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String>  AESKEY_ID_CONVERTER= new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        
        @Override
        public String convert(ResultSet rs) throws SQLException {
            
            String aesId = rs.getString("id");
            
            if(log.isDebugEnable()){
                log.debug(StringUtil.toString(aesId));
            }
            
            return aesId;
        }
    };
    
    @Override
    public Set getAllId(Connection conn) {
        
        if(log.isDebugEnable()){
            log.debug("Enter func[getAllId]");
        }
        
        String sql = getConfig().getString("converter.aeskey_id", "");
        
        try{
            List<String> retList = JdbcQueryHelper.query(conn, AESKEY_ID_CONVERTER,sql,
                    new JdbcQueryHelper.ParameterSetter(){

                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            
                            // The yyyyMMddHHmmss pattern gives a fixed-width, year-first string of
                            // 14 digits. Comparing two such strings as text therefore orders them
                            // the same way as the times they stand for.
                            String currDate = DateHelper.date2String(DateHelper.getNowDate(),"yyyyMMddHHmmss");
                            stmt.setString(1, currDate);
                        }

            });
            
            if(log.isDebugEnable()){
                log.debug("Exit func[getAllId]");
            }
            
            // Returns null rather than an empty set when no rows match, so callers must check for
            // null. Duplicate ids from the query collapse into one entry.
            return (null != retList && !retList.isEmpty())?new HashSet<String>(retList):null;
        }catch (Exception e) {
            
            log.error("[Exception]:query AESKey-ids faild!");
            // Any failure is wrapped with code "0049", including a bad SQL string or a failure
            // while binding the parameter. converter2AESKey uses the same code, so the code alone
            // does not show which step failed.
            throw new DMCConverterException("0049", e);
        }
    }

    /**
     * Runs one query per id, in list order. Ids whose query returns null are dropped, so the
     * result can be shorter than idList. idList is not checked for null before the loop.
     */
    @Override
    public List load(List<String> idList, Connection conn) {
        
        if(log.isDebugEnable()){
            log.debug("Enter func[load]");
        }
        
        List<AesKeyInfo> aesKeyList = new LinkedList<AesKeyInfo>();
        
        for (String id : idList) {
            
            AesKeyInfo aesKey = converter2AESKey(id, conn);
            
            if(null != aesKey){
                aesKeyList.add(aesKey);
            }
        }
        
        if(log.isDebugEnable()){
            log.debug("Enter func[load]");
        }
        
        return aesKeyList;
    }
    
    /**
     * Binds the id as a string to the first placeholder of the converter.aeskey query. A null
     * result is passed back to load, which skips it.
     */
    private AesKeyInfo converter2AESKey(final String id,Connection conn){
        
        if(log.isDebugEnable()){
            log.debug("Enter func[converter2AESKey]");
        }
        
        String sql = getConfig().getString("converter.aeskey", "");
        
        try{
            AesKeyInfo aesKey = JdbcQueryHelper.singleQuery(conn, AESKEY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    
                    stmt.setString(1, id);
                }
                
            });
            
            if(log.isDebugEnable()){
                log.debug("Enter func[converter2AESKey]");
            }
            return aesKey;
        }catch (Exception e) {
            
            log.error("[Exception]:converter2AESKey faild!");
            throw new DMCConverterException("0049", e);
        }
    }

    public <X extends Exception> void fatch(Connection conn, final Zone.Range range,
            DataConverter.FatchCallback<AesKeyInfo, X> callback) throws SQLException, X{
        
        // The timestamp is taken once, before the query runs. Every row in the range is therefore
        // matched against the same instant.
        final String currDate = DateHelper.date2String(DateHelper.getNowDate(),"yyyyMMddHHmmss");
        String sql = getConfig().getString("converter.aeskey_fatch", "");
        
        // Three placeholders in this order: range start offset, range end offset, then the
        // timestamp. The raw row mapper is passed in, and each row goes through fatchEntities to
        // the caller's callback.
        fatchEntities(conn, sql, new JdbcTemplate.ParameterFeeder(){

            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
                stmt.setString(3, currDate);
            }
        }, callback,SINGLE_AESKEY_CONVERTER);
    }

    /**
     * Same pattern as getAllId: the converter.aeskey_zone query has one placeholder, bound to the
     * current timestamp.
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        
        String sql = getConfig().getString("converter.aeskey_zone", "");
        final String currDate = DateHelper.date2String(DateHelper.getNowDate(),"yyyyMMddHHmmss");
        
        return getIdZoneBySql(conn, sql, new JdbcTemplate.ParameterFeeder() {
            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, currDate);
            }
        });
    }
}
