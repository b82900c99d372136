/*
 * Executes SQL against connections drawn from an injected DataSource. It handles statement batches
 * with an optional transaction, SELECT queries flattened into lists of string maps, stored
 * procedure calls with output parameters, and job lists where each job commits on its own. Every
 * public method takes its own connection and closes it in finally; the job-list path reuses one
 * connection for all jobs and relies on the private helper to restore auto-commit after each one.
 * Errors are logged and turned into return codes or null instead of being thrown. Spring calls
 * afterPropertiesSet once dataSource is injected, and that registers this instance as the DBProxy
 * service.
 */
package com.huawei.xtvmw.commons.dbproxy.service;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;

/**
 *     
 * 该类实现的功能  数据库代理类
 *         
 */
public class DbProxyService implements DBProxy, InitializingBean
{
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DbProxyService.class);
    
    /**
     * Must be set through setDataSource before any query method runs; each method calls
     * getConnection on it and closes the connection it gets.
     */
    private DataSource dataSource;
    
    /**
     * 执行一组SQL
     * 
     * @param sqls
     * @param isTrancication
     * @return 1(成功), 0(失败)
     */
    public int excute(String[] sqls, boolean isTrancication)
    {
        // Failure code returned when getting the connection throws; the helper already maps its
        // own SQL errors to 0.
        int isOk = 0;
        Connection connection = null;
        try
        {
            connection = dataSource.getConnection();
            // The helper's own finally restores auto-commit before this finally closes the
            // connection.
            return excute(sqls, isTrancication, connection);
        }
        catch (Exception e)
        {
            logger.error("excute error", e);
            return isOk;
        }
        finally
        {
            CommonUtils.closeQuietly(connection);
        }
    }
    
    /**
     * private: 执行一组SQL
     * 
     * @param sqls
     * @param isTrancication
     * @param connection
     * @return 1(成功), 0(失败)
     */
    private int excute(String[] sqls, boolean isTrancication, Connection connection)
    {
        
        // Shared by the public overload and execute(List): one Statement runs all sqls in array
        // order, and with isTrancication true they commit or roll back together.
        Statement statement = null;
        
        try
        {
            // With isTrancication false each statement auto-commits on its own, so a failure
            // midway leaves the earlier statements applied.
            if (isTrancication)
            {
                connection.setAutoCommit(false);
            }
            
            statement = connection.createStatement();
            
            // An empty array runs nothing and still returns 1; a null array throws
            // NullPointerException, which the catch below treats as a failure.
            for (String sql : sqls)
            {
                statement.execute(sql);
            }
            
            if (isTrancication)
            {
                connection.commit();
            }
            return 1;
            
        }
        catch (Exception e)
        {
            logger.error("excute error", e);
            try
            {
                if (isTrancication)
                {
                    // Work is undone only when auto-commit was turned off above; otherwise each
                    // statement has already been committed.
                    connection.rollback();
                }
                
                return 0;
            }
            catch (Exception x)
            {
                logger.error("roll back error", x);
                return 0;
            }
        }
        finally
        {
            CommonUtils.closeQuietly(statement);
            
            try
            {
                // Runs on every path, even when isTrancication was false, so the connection is
                // left in auto-commit mode for whoever uses or closes it next, including the next
                // job in execute(List).
                connection.setAutoCommit(true);
            }
            catch (SQLException e)
            {
                logger.error("setAutoCommit error", e);
            }
            
        }
        
    }
    
    /**
     * 执行一条SELECT 查询
     * 
     * @param sql
     * @return List<Map<String,String>>, 出错时返回null
     */
    public List<Map<String, String>> excuteQuery(String sql)
    {
        // The guard means the SQL string is concatenated only when debug logging is on.
        if (logger.isDebugEnable())
        {
            logger.debug("excuteQeuery sql:" + sql);
        }
        
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        // Stays empty when the query returns no rows, while the catch returns null, so callers can
        // tell no rows from failure.
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
        try
        {
            connection = dataSource.getConnection();
            stmt = connection.prepareStatement(sql);
            
            rs = stmt.executeQuery();
            
            ResultSetMetaData rsmd = rs.getMetaData();
            
            while (rs.next())
            {
                Map<String, String> resultsMap = new HashMap<String, String>();
                // JDBC columns are 1-based, so k runs from 1 to the column count inclusive.
                int columnCount = rsmd.getColumnCount();
                for (int k = 1; k <= columnCount; k++)
                {
                    Object value = rs.getObject(k);
                    
                    if (value == null)
                    {
                        // Keys are lower-cased column names, so two columns with the same name
                        // keep only the later value; SQL NULL becomes the empty string.
                        resultsMap.put(rsmd.getColumnName(k).toLowerCase(Locale.getDefault()), "");
                    }
                    else if (value instanceof java.util.Date)
                    {
                        // Date values are reformatted from the column's Timestamp by
                        // convertTimeToString, giving year-month-day with an optional time part.
                        resultsMap.put(rsmd.getColumnName(k).toLowerCase(Locale.getDefault()), convertTimeToString(rs.getTimestamp(k)));
                    }
                    else if (value instanceof java.sql.Date)
                    {
                        resultsMap.put(rsmd.getColumnName(k).toLowerCase(Locale.getDefault()), convertTimeToString(rs.getTimestamp(k)));
                    }
                    else if (value instanceof String)
                    {
                        // Strings are trimmed, so padded CHAR values come back without leading or
                        // trailing blanks.
                        resultsMap.put(rsmd.getColumnName(k).toLowerCase(Locale.getDefault()), String.valueOf(value).trim());
                    }
                    else
                    {
                        // Numbers and all other types use their String.valueOf form.
                        resultsMap.put(rsmd.getColumnName(k).toLowerCase(Locale.getDefault()), String.valueOf(value));
                    }
                }
                resultList.add(resultsMap);
            }
            
        }
        catch (Exception ex)
        {
            logger.error("roll back error", ex);
            return null;
            
        }
        finally
        {
            // Closed in the reverse order of opening: result set, then statement, then connection.
            CommonUtils.closeQuietly(rs);
            
            CommonUtils.closeQuietly(stmt);
            
            CommonUtils.closeQuietly(connection);
        }
        
        return resultList;
    }
    
    /**
     * <p>
     * convertTimeToString
     * </p>
     * 
     * @param tm
     * @return String
     */
    public static String convertTimeToString(Timestamp tm)
    {
        
        // Uses the JVM default time zone, so the same Timestamp can format differently on servers
        // set to different zones.
        Calendar cld = Calendar.getInstance(java.util.TimeZone.getDefault(), new Locale("Chinese", "CHINA"));
        
        cld.setTime(tm);
        StringBuffer strTime = new StringBuffer();
        
        int temp = 0;
        temp = cld.get(Calendar.YEAR);
        strTime.append(temp);
        strTime.append("-");
        
        // Calendar months are 0-based; for example, MONTH 2 becomes 3 and is padded to 03.
        temp = cld.get(Calendar.MONTH) + 1;
        if (temp < 10)
        {
            strTime.append("0");
            strTime.append(cld.get(Calendar.MONTH) + 1);
        }
        else
        {
            strTime.append(cld.get(Calendar.MONTH) + 1);
        }
        
        strTime.append("-");
        
        temp = cld.get(Calendar.DAY_OF_MONTH);
        if (temp < 10)
        {
            strTime.append("0");
            strTime.append(cld.get(Calendar.DAY_OF_MONTH));
        }
        else
        {
            strTime.append(cld.get(Calendar.DAY_OF_MONTH));
        }
        
        int hour = 0;
        int minute = 0;
        int second = 0;
        hour = cld.get(Calendar.HOUR_OF_DAY);
        minute = cld.get(Calendar.MINUTE);
        second = cld.get(Calendar.SECOND);
        
        // A value at exactly midnight gets no time part, so only the date is returned; 9:05:00
        // appends " 09:05:00".
        if (hour != 0 || minute != 0 || second != 0)
        {
            strTime.append(" ");
            if (hour < 10)
            {
                strTime.append("0");
                strTime.append(hour);
            }
            else
            {
                strTime.append(hour);
            }
            
            strTime.append(":");
            
            if (minute < 10)
            {
                strTime.append("0");
                strTime.append(minute);
            }
            else
            {
                strTime.append(minute);
            }
            
            strTime.append(":");
            
            if (second < 10)
            {
                strTime.append("0");
                strTime.append(second);
            }
            else
            {
                strTime.append(second);
            }
            
        }
        
        return strTime.toString();
    }
    
    public DataSource getDataSource()
    {
        return dataSource;
    }
    
    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }
    
    /**
     * 执行存储过程
     * 
     * @param sql
     * @param parameterTypes
     *            输出参数的sql类型，参考Types
     * @return List<Object>, 出错时返回null
     * @throws SQLException
     */
    public List executeProcedure(String sql, int[] parameterTypes)
        throws SQLException
    {
        
        Connection conn = null;
        CallableStatement callst = null;
        
        try
        {
            conn = dataSource.getConnection();
            conn.setAutoCommit(false);
            // 准备执行存储过程
            callst = conn.prepareCall(sql);
            
            // A null or empty parameterTypes registers nothing, and the method then returns an
            // empty list.
            if (null != parameterTypes && parameterTypes.length > 0)
            {
                for (int i = 0; i < parameterTypes.length; i++)
                {
                    // Output parameters take positions 1..n of the call, so the sql must put its n
                    // out placeholders first; parameterTypes[i] is the java.sql.Types code for
                    // position i+1.
                    callst.registerOutParameter(1 + i, parameterTypes[i]);
                }
            }
            
            callst.execute();
            // Committed before the outputs are read; auto-commit is turned back on only on this
            // success path.
            conn.commit();
            
            conn.setAutoCommit(true);
            
            List retList = new ArrayList();
            if (null != parameterTypes && parameterTypes.length > 0)
            {
                for (int i = 0; i < parameterTypes.length; i++)
                {
                    // Example: {Types.INTEGER, Types.VARCHAR} yields an Integer from getInt(1) and
                    // a String from getString(2); NUMERIC and BIGINT are read with getLong, and
                    // every other type is read as a String.
                    switch (parameterTypes[i])
                    {
                        case Types.INTEGER:
                        case Types.SMALLINT:
                            retList.add(callst.getInt(1 + i));
                            break;
                        case Types.NUMERIC:
                        case Types.BIGINT:
                            retList.add(callst.getLong(1 + i));
                            break;
                        default:
                            retList.add(callst.getString(1 + i));
                            break;
                    }
                }
            }
            
            return retList;
        }
        catch (Exception e)
        {
            logger.error("excute error", e);
            try
            {
                // If getConnection itself failed, conn is still null, so this call throws and the
                // inner catch returns null.
                conn.rollback();
                return null;
            }
            catch (Exception x)
            {
                logger.error("roll back error", x);
                return null;
            }
            
        }
        finally
        {
            CommonUtils.closeQuietly(callst);
            CommonUtils.closeQuietly(conn);
        }
        
    }
    
    /**
     * 批量执行SQL任务队列 自动事务管理，失败的任务被忽略
     * 
     * @param dbJobs
     * @return 1
     */
    public int execute(List<DbJob> dbJobs)
    {
        // Null or empty input counts as success without touching the DataSource.
        if (null == dbJobs || dbJobs.isEmpty())
        {
            return 1;
        }
        
        Connection connection = null;
        try
        {
            // One connection serves every job, and each job gets its own transaction through the
            // private helper, so a failed job rolls back only its own statements while earlier
            // commits stay.
            connection = dataSource.getConnection();
            
            for (DbJob job : dbJobs)
            {
                if (1 != excute(job.getSQLs(), true, connection))
                {
                    // The failure is only logged; the loop goes on and the method still returns 1.
                    logger.error("execute job failed, will be ignored.");
                }
            }
            
            return 1;
        }
        catch (Exception e)
        {
            logger.error("excute error", e);
            // Even a failure to get the connection reports 1, so the return value never signals an
            // error.
            return 1;
        }
        finally
        {
            CommonUtils.closeQuietly(connection);
        }
    }
    
    public void afterPropertiesSet()
        throws Exception
    {
        // Spring calls this after property injection, so dataSource is set before the service
        // becomes reachable through ServiceServer under the DBProxy interface name.
        ServiceServer.registerService(DBProxy.class.getName(), this);
    }
    
}
