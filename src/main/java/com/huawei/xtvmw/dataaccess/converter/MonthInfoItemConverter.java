/*
 * Maps rows of a monthly subscription table to MonthInfoItem objects and back, using SQL read from
 * configuration by key to list ids, load by id, search, and batch insert, update and delete. Each
 * item is addressed by one composite id string that MONTHINFO_ALL_CONVERTER builds from the user
 * id, product id and service start time. load and del hand that id back to MonthInfoItem.setId and
 * then bind the item's user id, product id and start time, so the id format and setId must agree.
 * Failures are logged and rethrown as DMCConverterException, and every prepared statement is
 * closed in a finally block.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.MonthInfoItem;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class MonthInfoItemConverter extends Converter<MonthInfoItem> //NOSONAR
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(MonthInfoItemConverter.class);
    
    /**
     * Builds a throwaway MonthInfoItem from only the three key columns so that getId yields the
     * composite id string that load and del later pass back to setId; rows become ids, not full
     * items.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> MONTHINFO_ALL_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            MonthInfoItem idItem = new MonthInfoItem();
            idItem.setUserId(rs.getString("userid"));
            idItem.setProductId(rs.getString("productid"));
            idItem.setSerBeginTime(rs.getString("serstarttime"));
            return idItem.getId();
        }
    };
    
    /**
     * Full-row mapper from the base class's getMonthConverter, used by conver2MonthInfo; being an
     * instance field, each converter instance holds its own.
     */
    private final JdbcQueryHelper.ObjectConverter.DefaultConverter<MonthInfoItem> MONTHINFOITEM_CONVETER  = getMonthConverter();
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<MonthInfoItem, X> callback) throws SQLException,
        X
    {
        // no-op
    }

    public Zone getIdZone(Connection conn) throws SQLException
    {
        return null;
    }

    /**
     * Lists the ids of all rows returned by the parameterless monthinfo_id SQL, hence the empty
     * setter. Duplicate ids collapse in the set, and a null or empty result gives an empty set
     * rather than null. Any failure is rethrown with code 0034.
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        if(log.isDebugEnable())
        {
            log.debug("Enter func[getAllId]");
        }
        String sql = getConfig().getString("converter.monthinfo_id", "");
        try
        {
            List<String> retList = JdbcQueryHelper.query(conn,
                    MONTHINFO_ALL_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {   
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                        }
                    });
            if(log.isDebugEnable())
            {
                log.debug("Exit func[getAllId]");
            }
            return CollectionUtils.isEmpty(retList) ? 
                    new HashSet<String>(0) : 
                    new HashSet<String>(retList);
        }
        catch (Exception e)
        {
            log.error("[Exception]:query MonthInfoItem ID faild!");
            throw new DMCConverterException("0034", e);
        }
    }

    /**
     * Issues one query per id, so n ids cost n round trips. The result matches idList position by
     * position and holds null wherever no row matched; a null idList throws NullPointerException
     * at the loop.
     */
    @Override
    public List<MonthInfoItem> load(List<String> idList, Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[MonthInfoItemConverter.load]");
        }
        List<MonthInfoItem> monthInfoList = new ArrayList<MonthInfoItem>();

        for (String id : idList)
        {
            MonthInfoItem item = conver2MonthInfo(id, conn);
            monthInfoList.add(item);
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func[MonthInfoItemConverter.load]");
        }

        return monthInfoList;
    }

    /**
     * Deletes in one JDBC batch, binding user id, product id and service start time for each item,
     * so the monthinfo_delete SQL must take those three placeholders in that order. A null or
     * empty list returns before any statement is prepared.
     */
    @Override
    public void delete(List<MonthInfoItem> entityList, Connection conn)
    {
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }
        String sql = getConfig().getString("converter.monthinfo_delete", "");
        PreparedStatement prepareStatement = null;
        try
        {
            prepareStatement = conn.prepareStatement(sql);
            for (MonthInfoItem item : entityList)
            {
                // The index restarts at 1 for each item because all parameters are set again
                // before every addBatch.
                int index = 1;
                prepareStatement.setString(index++, item.getUserId());
                prepareStatement.setString(index++, item.getProductId());
                prepareStatement.setString(index++, item.getSerBeginTime());
                prepareStatement.addBatch();
            }
            prepareStatement.executeBatch();
        }
        catch (SQLException e)
        {
            log.error("delete monthinfo error, entityList[" + entityList + "]", e);
            throw new DMCConverterException(e);
        }
        finally
        {
            CommonUtils.closeQuietly(prepareStatement);
        }
    }

    /**
     * Turns bare ids into items through setId and reuses delete, so only the key fields the item
     * reports after setId are bound; a null or empty list does nothing.
     */
    @Override
    public void del(List<String> idList, Connection conn)
    {
        if (null == idList || idList.isEmpty())
        {
            return;
        }
        List<MonthInfoItem> itemList = new ArrayList<MonthInfoItem>();
        for (String id : idList)
        {
            MonthInfoItem item = new MonthInfoItem();
            item.setId(id);
            itemList.add(item);
        }
        this.delete(itemList, conn);
    }

    /**
     * Batch-updates continue flag, order time and end time, with user id, product id and start
     * time filling the last three placeholders as the key. On success it returns an empty list;
     * rows the database reports as not updated make it throw instead.
     */
    @Override
    public List<MonthInfoItem> update(List<MonthInfoItem> entityList, Connection conn)
    {
        if (CollectionUtils.isEmpty(entityList))
        {
            return new ArrayList<MonthInfoItem>(0);
        }
        String sql = getConfig().getString("converter.monthinfo_update", "");
        PreparedStatement prepareStatement = null;
        try
        {
            prepareStatement = conn.prepareStatement(sql);
            for (MonthInfoItem item : entityList)
            {
                int index = 1;
                prepareStatement.setInt(index++, item.getContinueflag());
                prepareStatement.setString(index++, item.getSerOrderTime());
                prepareStatement.setString(index++, item.getSerEndTime());
                prepareStatement.setString(index++, item.getUserId());
                prepareStatement.setString(index++, item.getProductId());
                prepareStatement.setString(index++, item.getSerBeginTime());
                prepareStatement.addBatch();
            }
            // executeBatch returns one count per addBatch in entityList order, so counts[i]
            // belongs to entityList.get(i). A count of 1 or SUCCESS_NO_INFO counts as success and
            // anything else marks the item; for counts {1, 0, -2} only the second item is
            // collected, since -2 is SUCCESS_NO_INFO.
            int[] executeBatch = prepareStatement.executeBatch();
            List<MonthInfoItem> tmpList = new ArrayList<MonthInfoItem>(entityList.size());
            for(int i = 0; i < executeBatch.length; i++)
            {
                if(1 != executeBatch[i] && 
                        Statement.SUCCESS_NO_INFO != executeBatch[i])
                {
                    tmpList.add(entityList.get(i));
                }
            }
            // DMCConverterException is unchecked and therefore not an SQLException, so this throw
            // skips the catch below and only passes through finally.
            if(!tmpList.isEmpty())
            {
                String message = "Update monthinfo error, entity[" + tmpList + "]";
                log.error(message);
                throw new DMCConverterException("0034", message);
            }
        }
        catch (SQLException e)
        {
            log.error("update monthinfo error, entityList[" + entityList + "]", e);
            throw new DMCConverterException(e);
        }
        finally
        {
            CommonUtils.closeQuietly(prepareStatement);

        }
        return new ArrayList<MonthInfoItem>(0);
    }
    
    /**
     * Loads one row for a composite id: a MonthInfoItem built from the id supplies the three key
     * values bound to monthinfo_load. Only the first returned row is used, no row gives null, and
     * errors become code 0034.
     */
    private MonthInfoItem conver2MonthInfo(final String id, final Connection conn)
    {
        String sql = getConfig().getString("converter.monthinfo_load", "");
        List<MonthInfoItem> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn,
                    MONTHINFOITEM_CONVETER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {   
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            MonthInfoItem item = new MonthInfoItem();
                            item.setId(id);
                            
                            int index = 1;
                            stmt.setString(index++, item.getUserId());
                            stmt.setString(index++, item.getProductId());
                            stmt.setString(index++, item.getSerBeginTime());
                            
                        }
                    });
        }
        catch(Exception e)
        {
            log.error("[Exception]:query Cast faild!");
            throw new DMCConverterException("0034", e);
        }
        return CollectionUtils.isEmpty(retList) ? null : retList.get(0);
    }

    /**
     * Inserts all items in one batch; the monthinfo_save SQL needs seven placeholders in the order
     * user id, product id, order time, begin time, end time, continue flag as an int, auth user
     * id. Null or empty input returns without touching the connection.
     */
    @Override
    public void save(List<MonthInfoItem> entityList, Connection conn)
    {
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }

        String sql = getConfig().getString("converter.monthinfo_save", "");
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            for (MonthInfoItem item : entityList)
            {
                int index = 1;
                stmt.setString(index++, item.getUserId());
                stmt.setString(index++, item.getProductId());
                stmt.setString(index++, item.getSerOrderTime());
                stmt.setString(index++, item.getSerBeginTime());
                stmt.setString(index++, item.getSerEndTime());
                stmt.setInt(index++, item.getContinueflag());
                stmt.setString(index++, item.getAuthUserId());
                stmt.addBatch();
            }
            stmt.executeBatch();
        }
        catch (SQLException e)
        {
            log.error("insert monthinfo error, entityList[" + entityList + "]", e);
            throw new DMCConverterException(e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }

    }

    /**
     * Filters ids with the SQL getSearchSql builds from the criteria and the monthinfo_id key,
     * mapping rows to the same composite id as getAllId. It returns a list, so duplicates are
     * kept; an empty result gives a new empty list, and failures use code 0037.
     */
    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        String sql = this.getSearchSql(criteria, "converter.monthinfo_id");
        try
        {
            // The criteria values are bound to the placeholders getSearchSql put in the SQL.
            List<String> retList = JdbcQueryHelper.query(conn,
                    MONTHINFO_ALL_CONVERTER,
                    sql,
                    getSearchParameters(criteria));
            if(log.isDebugEnable())
            {
                log.debug("Exit func get all monthItem");
            }
            return CollectionUtils.isEmpty(retList) ? 
                    new ArrayList<String>(0) : 
                    retList;
        }
        catch (Exception e)
        {
            log.error("[Exception]:query UserId faild, sql [" + sql + "]");
            throw new DMCConverterException("0037", e);
        }
    }

}
