/*
 * Stores lock entries, each a user serial, content type and content id, in a table whose name is
 * programlockinfo plus a suffix that getTableId derives from a user serial. save and delete pick
 * the table from the first entity's user and send the whole list as one batched statement. del
 * builds LockItem objects from raw ids and passes them to delete. load sets each id on a LockItem
 * and runs the configured lock_load SQL, rewritten to the same suffixed table. JDBC failures
 * become DMCConverterException with code 0043. getAllId and searchId return empty collections.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.LockItem;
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
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockItemConverter extends Converter<LockItem>
{

    /**
     * 写日志
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(LockItemConverter.class);

    /**
     * Base name of the lock tables. The getTableId suffix is appended to it, and load also uses it
     * as the pattern to rewrite in its configured SQL.
     */
    private final String tableName = "programlockinfo";

    @Override
    public void delete(final List<LockItem> entityList, final Connection conn)
    {
        if (null == entityList)
        {
            return;
        }
        if (entityList.isEmpty())
        {
            return;
        }

        // The table is chosen from the first item's usersn only, so the whole batch goes to that
        // one table; all items in a call should share the same user.
        String usersn = entityList.get(0).getUsersn();
        String tableId = getTableId(usersn);

        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement("delete from " + tableName + tableId
                    + " where usersn = ? and programtype = ? and programid = ?");

            // Values are bound in the order usersn, programtype, programid to match the
            // placeholders. Each item adds one batch entry, and nothing is sent until
            // executeBatch.
            for (LockItem item : entityList)
            {
                setIntParameter(stmt, 1, item.getUsersn());
                setIntParameter(stmt, 2, item.getContentType());
                stmt.setString(3, item.getContentId());
                stmt.addBatch();
            }

            stmt.executeBatch();
        }
        catch (Exception e)
        {
            // A failure anywhere, including a non-numeric usersn or content type, is logged with
            // the list and rethrown with code 0043; the finally block still closes the statement.
            log.error("Delete lockItem error, entityList[" + entityList + "]", e);
            throw new DMCConverterException("0043", e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }
    }

    @Override
    public void del(final List<String> idList, final Connection conn)
    {
        if (null == idList || idList.isEmpty())
        {
            return;
        }

        List<LockItem> itemList = new ArrayList<LockItem>();
        // Only the id is set on each item, and delete then reads usersn, content type and content
        // id from these items.
        for (String id : idList)
        {
            LockItem item = new LockItem();
            item.setId(id);
            itemList.add(item);
        }
        delete(itemList, conn);
    }

    @Override
    public Set<String> getAllId(final Connection conn)
    {
        // Returns an empty set, never null, whereas the other converters here return null when no
        // ids exist.
        return new HashSet<String>(0);
    }

    @Override
    public List<LockItem> load(final List<String> idList, final Connection conn)
    {
        if (null == idList || idList.isEmpty())
        {
            return new ArrayList<LockItem>(0);
        }

        List<LockItem> retList = new ArrayList<LockItem>();

        LockItem item = new LockItem();
        // 通过id构造item
        item.setId(idList.get(0));
        // The user serial read after setting the first id picks the table for the whole call, so
        // every id is queried against that one table.
        String usersn = item.getUsersn();

        String sql = this.getConfig().getString("converter.lock_load", "");

        String targetTableId = getTableId(usersn);

        // replaceAll treats tableName as a regular expression; it has no special characters, so
        // each occurrence gets the suffix. For example, a suffix of 3 turns "from programlockinfo"
        // into "from programlockinfo3".
        sql = sql.replaceAll(tableName, tableName + targetTableId);

        try
        {

            // One LockItem is reused for every id: setId overwrites it on each pass, and the
            // anonymous setter reads that same item when binding.
            for (String id : idList)
            {
                // 通过id构造item
                item.setId(id);
                List<LockItem> lockList = JdbcQueryHelper.query(conn, Converter.USER_LOCKITEM_CONVETER, sql,
                        new JdbcQueryHelper.ParameterSetter()
                        {
                            /**
                             * LOCKITEM setParameter
                             * @param stmt 参数
                             * @throws SQLException SQLException
                             */
                            @Override
                            public void setParameter(final PreparedStatement stmt) throws SQLException
                            {

                                // Unlike setIntParameter, these lines parse directly, so a null or
                                // blank usersn or content type throws NumberFormatException, which
                                // is rethrown below with code 0043.
                                stmt.setInt(1, Integer.parseInt(item.getUsersn()));
                                stmt.setInt(2, Integer.parseInt(item.getContentType()));
                                stmt.setString(3, item.getContentId());
                            }
                        });

                // One id may match several rows, and all of them are appended.
                retList.addAll(lockList);
            }

            return retList;
        }
        catch (Exception e)
        {
            log.error("Delete LockItem error, idList " + idList, e);
            throw new DMCConverterException("0043", e);
        }
    }

    @Override
    public void save(final List<LockItem> entityList, final Connection conn)
    {

        if (null == entityList)
        {
            return;
        }
        if (entityList.isEmpty())
        {
            return;
        }

        // As in delete, the first entity's usersn decides the target table for every row in the
        // batch.
        String usersn = entityList.get(0).getUsersn();
        String targetTableId = getTableId(usersn);

        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement("insert into " + tableName + targetTableId
                    + " (usersn, programtype, programid) values (?, ?, ?)");

            for (LockItem item : entityList)
            {
                setIntParameter(stmt, 1, item.getUsersn());
                setIntParameter(stmt, 2, item.getContentType());
                stmt.setString(3, item.getContentId());
                stmt.addBatch();
            }

            stmt.executeBatch();
        }
        catch (Exception e)
        {
            log.error("[Exception]:Save LockItem faild, entityList[" + entityList + "].");
            throw new DMCConverterException("0043", e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }
    }

    /**
     * Binds a numeric string as INTEGER, or SQL NULL when the value is null or only whitespace.
     * The value is trimmed first, so " 12 " binds 12, while "12a" throws NumberFormatException.
     */
    private static void setIntParameter(final PreparedStatement stmt, final int index, final String value)
            throws SQLException
    {
        if (null == value || value.trim().isEmpty())
        {
            stmt.setNull(index, Types.INTEGER);
        }
        else
        {
            stmt.setInt(index, Integer.parseInt(value.trim()));
        }
    }

    @Override
    public List<String> searchId(final Criteria criteria, final Connection conn)
    {
        // Returns an empty list for any criteria.
        return new ArrayList<String>(0);
    }

    public <X extends Exception> void fatch(final Connection conn, final Zone.Range range,
            final DataConverter.FatchCallback<LockItem, X> callback) throws SQLException, X
    {

    }

    public Zone getIdZone(final Connection conn) throws SQLException
    {
        return null;
    }
}
