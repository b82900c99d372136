/*
 * Inserts, deletes and reads bookmark rows kept in per-user tables named "programbookinfo" plus a
 * suffix from getTableId(usersn). All SQL is built as text from maps of column values. save builds
 * one insert per item with getInsertSql and runs them on one Statement. delete builds one WHERE
 * clause per item with addWhereString and sends them as one batch. del wraps bare ids in items and
 * hands them to delete. load runs one select per id. getAllId, getIdZone, fatch and searchId
 * return empty or null results, or do nothing.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.BookmarkItem;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookmarkItemConverter extends Converter<BookmarkItem> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(BookmarkItemConverter.class);

    /**
     * Base table name; each statement appends the suffix that getTableId derives from a usersn.
     */
    private final String tableName = "programbookinfo";

    /**
     * 根据id删除数据库中的信息
     */
    public void del(List<String> idList, Connection conn) {
        if (null == idList || idList.isEmpty()) {
            return;
        }
        List<BookmarkItem> biList = new ArrayList<BookmarkItem>();
        for (String id : idList) {
            BookmarkItem item = new BookmarkItem();
            item.setId(id);
            biList.add(item);
        }
        delete(biList, conn);
    }

    /**
     * Always an empty raw Set, so no bookmark ids are listed.
     */
    public Set getAllId(Connection conn) {
        return new HashSet<String>();
    }

    public List<BookmarkItem> load(List<String> idList, Connection conn) {

        if (null == idList || idList.isEmpty()) {
            return new ArrayList<BookmarkItem>(0);
        }
        List<BookmarkItem> retList = new ArrayList<BookmarkItem>();
        BookmarkItem item = new BookmarkItem();
        item.setId(idList.get(0));
        // The table suffix comes from the first id only; every id in the list is looked up in that
        // one table.
        String usersn = item.getUsersn();
        String targetTableId = getTableId(usersn);
        String sql =
                "select programId,usersn,beginTime,endTime,updateTime,supervodid supcode,code,vestedUserid from " + tableName
                        + targetTableId;
        try {
            for (String id : idList) {
                item = new BookmarkItem();
                item.setId(id);
                // These three columns, usersn, programId and supervodid, form the WHERE
                // conditions, with values read from the item's getters after setId.
                Map map = new HashMap(3);
                map.put("usersn", getInt(item.getUsersn()));
                map.put("programId", getString(item.getContentId()));
                map.put("supervodid", getString(item.getSuperVodId()));

                String tmpSql = addWhereString(sql, map);

                List<BookmarkItem> bookmarkList =
                        JdbcQueryHelper.query(conn, Converter.USER_BOOKMARKITEM_CONVETER, tmpSql);
                retList.addAll(bookmarkList);
            }
            return retList;
        } catch (Exception e) {
            log.error("Load BookmarkItem error, idList[" + idList + "]", e);
            // The first failing query ends the load, and rows already gathered are discarded.
            throw new DMCConverterException("0041", e);
        }
    }

    /**
     * 根据id向数据库中保存动态信息
     *
     * @param entityList
     */
    public void save(List<BookmarkItem> entityList, Connection conn) {
        if (null == entityList || entityList.isEmpty()) {
            return;
        }
        String usersn = entityList.get(0).getUsersn();
        List<String> sqlList = new ArrayList<String>();
        for (BookmarkItem item : entityList) {
            // Unlike delete and load, save picks each item's table from that item's own usersn, so
            // one call can write to several tables.
            String targetTableId = getTableId(item.getUsersn());
            String sql = "insert into " + tableName + targetTableId;

            Map<String, String> map = new HashMap<String, String>();
            List<String> cloumns = new ArrayList<String>();
            List<String> values = new ArrayList<String>();

            map.put("usersn", getInt(item.getUsersn()));
            map.put("programid", getString(item.getContentId()));
            map.put("begintime", getString(item.getBeginTime()));
            map.put("endtime", getString(item.getEndTime()));
            map.put("updatetime", getString(item.getUpdateTime()));
            map.put("supervodid", getString(item.getSuperVodId()));
            map.put("code", getString(item.getCode()));
            // All insert strings are built before any statement runs, so a failure while building
            // them leaves the database untouched.
            sqlList.add(getInsertSql(sql, map));
        }

        java.sql.Statement stmt = null;
        try {
            // Inserts run one at a time; a failure stops at that statement, and this method does
            // not roll back earlier inserts.
            stmt = conn.createStatement();
            for (String sql : sqlList) {
                stmt.execute(sql);
            }
        } catch (Exception e) {
            log.error("[Exception]:Save BookmarkItem faild, infoList[" + entityList + "] sqllist[" + sqlList
                    + "].");
            throw new DMCConverterException("0041", e);
        } finally {
            // The Statement is closed whether the inserts succeed or fail.
            CommonUtils.closeQuietly(stmt);
        }
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        return null;
    }

    /**
     * Range fetching yields no bookmarks: the callback is never called.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<BookmarkItem, X> callback) throws SQLException, X {
    }

    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // Criteria search always finds no ids.
        return new ArrayList<String>(0);
    }

    @Override
    public void delete(List<BookmarkItem> entityList, Connection conn) {
        if (null == entityList || entityList.isEmpty()) {
            return;
        }
        // The table is chosen from the first item's usersn, so every item is deleted from that
        // user's table.
        String usersn = entityList.get(0).getUsersn();
        String tableId = getTableId(usersn);
        java.sql.Statement stmt = null;
        try {
            stmt = conn.createStatement();
            String prefix = "delete from " + tableName + tableId;
            for (BookmarkItem item : entityList) {

                Map<String, String> map = new HashMap<String, String>();
                StringBuilder sb = new StringBuilder();

                // Each delete matches on usersn, begin time, end time, program id, update time and
                // super VOD id; the code column is left out.
                map.put("usersn", getInt(item.getUsersn()));
                map.put("begintime", getString(item.getBeginTime()));
                map.put("endtime", getString(item.getEndTime()));
                map.put("programid", getString(item.getContentId()));
                map.put("updatetime", getString(item.getUpdateTime()));
                map.put("supervodid", getString(item.getSuperVodId()));
                stmt.addBatch(addWhereString(prefix, map, true));
            }

            // All deletes go out in one batch after every WHERE clause is built; an error while
            // building any clause means nothing is sent.
            stmt.executeBatch();
        } catch (Exception e) {
            log.error("Delete bookmark error, entityList[" + entityList + "]", e);
            // Failures are logged with the entity list and rethrown as code 0041, and the
            // Statement is still closed in finally.
            throw new DMCConverterException("0041", e);
        } finally {
            CommonUtils.closeQuietly(stmt);
        }
    }

}
