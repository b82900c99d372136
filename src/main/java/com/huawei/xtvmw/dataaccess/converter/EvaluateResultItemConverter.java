/*
 * Reads and writes user evaluation results in the DJ_EVALUATE_RESULT table with SQL assembled in
 * code, not taken from configuration. Each row is described by a column-to-string map of userid,
 * contentid, contenttype, time and result. That map feeds the shared helpers that append WHERE
 * clauses and build INSERT statements. Deletes and inserts run as JDBC batches, while load runs
 * one SELECT per id. getAllId supplies no ids, so lookups go through searchId or the bulk fetch
 * over the full table.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EvaluateResultItem;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class EvaluateResultItemConverter extends Converter<EvaluateResultItem>
{
    /**
     * Despite its name this mapper yields ids: it fills an item with contentid, contenttype,
     * result and userid and returns that item's getId(). searchId therefore returns ids rather
     * than beans.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EVALUATERESULTITEM_ALL_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(ResultSet rs)
                throws SQLException
        {
            EvaluateResultItem item = new EvaluateResultItem();
            item.setContentid(rs.getString("contentid"));
            item.setContenttype(rs.getInt("contenttype"));
            item.setResult(rs.getInt("result"));
            item.setUserid(rs.getString("userid"));
            return item.getId();
        }
    };
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(EvaluateResultItemConverter.class);
    
    /**
     * The table name is fixed here and concatenated into every statement below; updateSql is only
     * a prefix.
     */
    private final String tableName = "DJ_EVALUATE_RESULT";
    
    private final String deleteSql = "delete from " + tableName;
    
    private final String selectSql = "select userid,contentid,contenttype,time,result from " + tableName;
    
    private final String updateSql = "update " + tableName;
    
    private final String insertSql = "insert into " + tableName;
    
    private final String zoneSql = "select count(*) from " + tableName;
    
    public EvaluateResultItemConverter()
    {
    }
    
    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        String sql = getSearchSql(criteria, "converter.evaluateresult_id");
        try
        {
            List<String> retList = JdbcQueryHelper.query(conn,
                    EVALUATERESULTITEM_ALL_CONVERTER,
                    sql,
                    getSearchParameters(criteria));
            if(log.isDebugEnable())
            {
                log.debug("Exit func[getAllId]");
            }
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch(Exception e)
        {
            log.error("[Exception]:query EvaluateResultItem faild!", e);
            throw new DMCConverterException(e);
        }
    }
    
    @Override
    public void delete(List<EvaluateResultItem> entityList, Connection conn)
    {
        if(null == entityList || entityList.isEmpty())
        {
            return;
        }
        
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            StringBuilder deleteTempSql = null;
            for (EvaluateResultItem item : entityList)
            {
                Map<String, String> map = new HashMap<String, String>();
                deleteTempSql  = new StringBuilder(deleteSql);
                map.put("userid",getString(item.getUserid()));
                map.put("contentid", getString(item.getContentid()));
                map.put("contenttype", getInt(item.getContenttype()));
                map.put("time", getString(item.getTime()));
                map.put("result", getString(item.getResult()));
                stmt.addBatch(addWhereString(deleteSql, map, true));
            }
            stmt.executeBatch();
        }
        catch(Exception e)
        {
            log.error("Save lockItem error, intoList[" + entityList + "]", e);
            throw new DMCConverterException(e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }
    }
    
    @Override
    public void del(List<String> idList, Connection conn)
    {
        if(null == idList || idList.isEmpty())
        {
            return ;
        }
        List<EvaluateResultItem> eiList = new ArrayList<EvaluateResultItem>();
        for(String id : idList){
            EvaluateResultItem item = new EvaluateResultItem();
            item.setId(id);
            eiList.add(item);
        }
        this.delete(eiList, conn);
    }
    
    @Override
    public Set getAllId(Connection conn)
    {
        return new HashSet();
    }

    @Override
    public List<EvaluateResultItem> load(List<String> idList, Connection conn)
    {
        if(null == idList || idList.isEmpty())
        {
            return new ArrayList<EvaluateResultItem>(0);
        }
        
        List<EvaluateResultItem> retList = new ArrayList<EvaluateResultItem>();
        List<EvaluateResultItem> itemList ;
        EvaluateResultItem item = new EvaluateResultItem();
        try
        {
            for (String id : idList){
                item = new EvaluateResultItem();
                item.setId(id);
                Map<String, String> map = getBeanInfo(item);
                String addWhereString = addWhereString(selectSql, map, true);
                itemList = JdbcQueryHelper.query(conn,EVALUATERESULTITEM_CONVETER, addWhereString);
                retList.addAll(itemList);
            }
        }
        catch(Exception e)
        {
            log.error("Delete BookmarkItem error, idList[" + idList + "]", e);
            throw new DMCConverterException(e);
        }
        return retList;
    }

    /**
     * Column-name-to-value map shared by load and save. It uses the inherited getString and getInt
     * helpers to turn each bean field into a string.
     */
    private Map<String, String> getBeanInfo(EvaluateResultItem item)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid",getString(item.getUserid()));
        map.put("contentid", getString(item.getContentid()));
        map.put("contenttype", getInt(item.getContenttype()));
        map.put("time", getString(item.getTime()));
        map.put("result", getString(item.getResult()));
        return map;
    }
    
    @Override
    public void save(List<EvaluateResultItem> entityList, Connection conn)
    {
        if(null == entityList || entityList.isEmpty())
        {
            return;
        }
        
        List<String> sqlList = new ArrayList<String>();
        for (EvaluateResultItem item : entityList)
        {
            StringBuilder insertTempSql = new StringBuilder(insertSql);
            Map<String, String> beanInfo = getBeanInfo(item);
            sqlList.add(getInsertSql(insertSql, beanInfo));
        }
        try
        {
            executeBatch(sqlList, conn);
        }
        catch(Exception e)
        {
            log.error("[Exception]:Save BookmarkItem faild, infoList[" + entityList + "].");
            throw new DMCConverterException(e);
        }
    }
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<EvaluateResultItem, X> callback)
            throws SQLException, X
    {
        String sql = selectSql;
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder)null, callback, SINGLE_EVALUATERESULTITEM_CONVETER);
    }

    public Zone getIdZone(Connection conn)
            throws SQLException
    {
        return JdbcTemplate.execute(conn,
                zoneSql,
                null,
                new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>()
                {
                    @Override
                    public Zone doWithResultSet(ResultSet rs)
                            throws SQLException
                    {
                        if(rs.next())
                        {
                            return new Zone(rs.getInt(1));
                        }
                        return null;
                    }
                });
    }
}
