/*
 * Stores user favorites in tables named "favouriteinfo" plus a suffix that the inherited
 * getTableId derives from a usersn. Delete and save build literal SQL text from column maps
 * through inherited helpers and send it as a Statement batch. Update builds one prepared statement
 * per item that has a collect time, and load runs the configured load query against the suffixed
 * table once per id. del turns bare ids into items and reuses delete. getAllId and searchId return
 * empty collections, and failures become DMCConverterException with code 0042.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.FavoriteItem;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

public class FavoriteItemConverter extends Converter<FavoriteItem>
{

    private static XtvLogger log = XtvLoggerFactory.getLogger(FavoriteItemConverter.class);

    /**
     * load replaces every occurrence of this name in the configured SQL with the suffixed name.
     */
    private final String tableName = "favouriteinfo";

    @Override
    public void delete(List<FavoriteItem> entityList, Connection conn)
    {
        if (null == entityList || entityList.isEmpty())
        {
            return;
        }

        // The suffix comes from the first item only, so every item in one call is deleted from
        // that same table.
        String usersn = entityList.get(0).getUsersn();
        String tableId = getTableId(usersn);

        Statement stmt = null;

        try
        {
            stmt = conn.createStatement();
            String prefix = "delete from favouriteinfo" + tableId;
            for (FavoriteItem item : entityList)
            {
                Map<String, String> map = new HashMap<String, String>();
                StringBuilder buf = new StringBuilder();

                // Each item is matched on content type, content id and usersn, formatted by the
                // inherited getInt and getString before addWhereString turns them into one delete
                // statement.
                map.put("contenttype", getInt(item.getContentType()));
                map.put("filmid", getString(item.getContentId()));
                map.put("usersn", getInt(item.getUsersn()));

                stmt.addBatch(addWhereString(prefix, map, true));
            }

            // All the deletes go to the database in one batch.
            stmt.executeBatch();
        }
        catch (Exception e)
        {
            log.error("delete favoriteitem error, entityList[" + entityList + "]", e);
            throw new DMCConverterException("0042", e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }
    }

    @Override
    public void del(List<String> idList, Connection conn)
    {
        if (null == idList || idList.isEmpty())
        {
            return;
        }

        // These items carry only an id, and delete then reads usersn, content type and content id
        // from them.
        List<FavoriteItem> fiList = new ArrayList<FavoriteItem>();

        for (String id : idList)
        {
            FavoriteItem item = new FavoriteItem();
            item.setId(id);
            fiList.add(item);
        }

        delete(fiList, conn);
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<FavoriteItem, X> callback)
            throws SQLException, X
    {

    }

    @Override
    public Set getAllId(Connection conn)
    {
        return new HashSet<>(0);
    }

    @Override
    public List load(List<String> idList, Connection conn)
    {
        if (null == idList || idList.isEmpty())
        {
            return new ArrayList<>(0);
        }

        List retList = new ArrayList<>();
        // A single item is reused: setId is called for each id, and the parameter setter reads
        // usersn, content type and content id from it.
        final FavoriteItem item = new FavoriteItem();
        item.setId(idList.get(0));
        String usersn = item.getUsersn();
        String sql = getConfig().getString("converter.favorite_load", "");
        // The table suffix is computed once, from the item holding the first id, and used for
        // every id in the list.
        String targetTableId = getTableId(usersn);

        sql = sql.replaceAll(tableName, tableName + targetTableId);

        for (String id : idList)
        {
            try
            {
                item.setId(id);
                List<FavoriteItem> favoList = JdbcQueryHelper.query(conn, USER_FAVORITEITEM_CONVETER, sql,
                        new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                            throws SQLException
                    {
                        final int TWO = 2;
                        final int THREE = 3;

                        // Three placeholders: usersn as an int, content type as an int, then
                        // content id as a string. A non-numeric value throws
                        // NumberFormatException, which is rethrown with code 0042.
                        stmt.setInt(1, Integer.parseInt(item.getUsersn()));
                        stmt.setInt(TWO, Integer.parseInt(item.getContentType()));
                        stmt.setString(THREE, item.getContentId());
                    }
                });

                // Every matching row is appended, so one id can contribute several items or none.
                retList.addAll(favoList);
            }
            catch (Exception e)
            {
                log.error("Load lockItem error, id[" + id + "]", e);
                throw new DMCConverterException("0042", e);
            }
        }

        return retList;
    }

    @Override
    public void save(List<FavoriteItem> entityList, Connection conn)
    {
        if (null == entityList || entityList.isEmpty())
        {
            return;
        }

        String usersn = entityList.get(0).getUsersn();
        List<String> sqlList = new ArrayList<String>();
        for (FavoriteItem item : entityList)
        {
            // The suffix is computed per item here, unlike delete, so one call can insert into
            // several tables.
            String targetTableId = getTableId(item.getUsersn());
            String sql = "insert into favouriteinfo" + targetTableId;
            Map map = new HashMap<String, String>();

            map.put("usersn", getInt(item.getUsersn()));
            map.put("filmId", getString(item.getContentId()));

            String nameLang1 = item.getNamelang1();
            String nameLang2 = item.getNamelang2();

            // When the second-language name is missing, the first-language name fills both name
            // columns.
            if (null == nameLang2)
            {
                nameLang2 = nameLang1;
            }

            map.put("filmName1", getString(nameLang1));
            map.put("filmName2", getString(nameLang2));
            map.put("collectTime", getString(item.getCollectTime()));
            map.put("contentType", getInt(item.getContentType()));

            sqlList.add(getInsertSql(sql, map));
        }

        Statement stmt = null;
        try
        {
            // The SQL texts are all built before the statement is created, then sent as one batch.
            stmt = conn.createStatement();
            for (String sql : sqlList)
            {
                stmt.addBatch(sql);
            }
            stmt.executeBatch();
        }
        catch (Exception e)
        {
            log.error("[Exception]:Save FavoriteItem faild, entityList[" + entityList + "].");
            throw new DMCConverterException("0042", e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }
    }

    @Override
    public List<FavoriteItem> update(List<FavoriteItem> entityList, Connection conn)
    {
        List<String> sqlList = new ArrayList<String>();
        List<FavoriteItem> itemList = new ArrayList<FavoriteItem>();
        StringBuilder sql = null;
        Set<String> tmpSet = new HashSet<String>();
        String targetTableId;

        // entityList must not be null.
        for (FavoriteItem item : entityList)
        {
            targetTableId = getTableId(item.getUsersn());
            sql = new StringBuilder("update favouriteinfo" + targetTableId + " set ");

            // Adds the collectTime assignment fragment from the inherited getString; it is the
            // only column this update can set.
            tmpSet.add(getString("collectTime", item.getCollectTime()));
            // A null collect time gives "", which sets nothing; removed first, it sends no statement.
            tmpSet.remove("");

            if (!tmpSet.isEmpty())
            {
                sql.append(StringUtils.collectionToDelimitedString(tmpSet, ","));
                sql.append(" where usersn = ?");
                sql.append(" and contentType = ?");
                sql.append(" and filmId = ?");
                sqlList.add(sql.toString());
                // itemList stays index-aligned with sqlList, so entry i of each belongs to the
                // same item.
                itemList.add(item);
            }
            tmpSet.clear();
        }

        PreparedStatement stmt = null;
        try
        {
            for (int i = 0; i < sqlList.size(); i++)
            {
                FavoriteItem current = itemList.get(i);
                stmt = conn.prepareStatement(sqlList.get(i));
                // usersn is bound as a string here but as an int in load, while content type is
                // parsed to an int in both.
                stmt.setString(1, current.getUsersn());
                stmt.setInt(2, Integer.parseInt(current.getContentType()));
                stmt.setString(3, current.getContentId());
                stmt.executeUpdate();
                // Each statement is closed and nulled after use, so the finally block only has to
                // close one left open by a failure.
                CommonUtils.closeQuietly(stmt);
                stmt = null;
            }
        }
        catch (SQLException | NumberFormatException e)
        {
            log.error("Update favouriteinfo error, entityList[" + entityList + "].");
            throw new DMCConverterException("0042", e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }

        // Every successful call returns an empty list.
        return new ArrayList<FavoriteItem>(0);
    }

    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        return new ArrayList<String>(0);
    }

    public Zone getIdZone(Connection conn)
            throws SQLException
    {
        return null;
    }
}
