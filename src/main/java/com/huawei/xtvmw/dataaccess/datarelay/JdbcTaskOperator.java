/*
 * Stores, reads and removes distribution task rows for events over JDBC, taking most SQL text from
 * an injected configuration by property key. The configuration and the connection factory are
 * injected through setConfig and setConnectionFactory and must be set before any operation runs.
 * Each method takes its own connection from the factory, does its work, and closes its result set,
 * statements and connection in a finally block. The multi-statement deletes and the single-task
 * save turn off auto-commit so their statements commit together or roll back; they rethrow runtime
 * exceptions as they are and wrap other checked exceptions in SQLException. delete(String),
 * isTaskComplete and updateStatus hand connection handling to JdbcQueryHelper.
 */
package com.huawei.xtvmw.dataaccess.datarelay;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryAware;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.permanent.TaskObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

/**
 * 分发任务接口
 */
public class JdbcTaskOperator implements TaskOperator, ConnectionFactoryAware, ConfigAware {

    /**
     * Shared by all instances and used only by save(TaskObject[]), which logs an exception's
     * message there instead of throwing it.
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(JdbcTaskOperator.class);

    /**
     * Injected through setConnectionFactory. Each operation takes a new connection from it and
     * closes that connection before returning.
     */
    private ConnectionFactory connectionFactory;

    /**
     * Injected through setConfig and read only through getSingleProperty, which turns a property
     * key into the SQL text each method runs.
     */
    private Config jdbcConfig;


    /**
     * Uses fixed SQL rather than a configured statement, and runs in the connection's default
     * commit mode.
     */
    public void delete(long eventId, String drcId) throws SQLException {
        String deleteSql = "delete from distribute_task where event_id=? and client=?";
        Connection conn = connectionFactory.getConnection();
        // The assertion runs before the try block, so a null connection fails at once and there is
        // nothing to close yet.
        Assert.notNull(conn);

        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(deleteSql);
            stmt.setLong(1, eventId);
            stmt.setString(2, drcId);
            stmt.execute();
        } finally {
            // The statement is closed before its connection, and both are closed whether or not
            // execute throws.
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }

    }


    /**
     * Deletes every row of distribute_task, unconditionally.
     */
    public void delete() throws SQLException {
        String deleteSql = "delete from distribute_task";
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);

        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(deleteSql);
            stmt.execute();
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }

    }

    /**
     * Both deletes go into one batch and run in the order added. Auto-commit is left as the
     * connection gives it.
     */
    public void clearCompleteTasks() throws SQLException {

        // The batch runs on a plain Statement, so both configured statements must be complete SQL
        // with no placeholders.
        String deleteSql1 = jdbcConfig.getSingleProperty("DelectCompleteEventIds_SQL");
        String deleteSql2 = jdbcConfig.getSingleProperty("DelectCompleteTasks_SQL");

        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);

        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            stmt.addBatch(deleteSql1);
            stmt.addBatch(deleteSql2);
            // The update counts that executeBatch returns are ignored.
            stmt.executeBatch();
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }

    /**
     * The configured SQL must take the server ID first and the event ID second.
     */
    public void updateTask(String drServer, long eventId) throws SQLException {
        String updateSql = jdbcConfig.getSingleProperty("UpdateTaskWithServerIdAndEventId_SQL");
        Assert.notNull(connectionFactory);
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);

        PreparedStatement stmt = null;

        try {
            int i = 1;
            stmt = conn.prepareStatement(updateSql);
            stmt.setString(i, drServer);
            stmt.setLong(i + 1, eventId);
            stmt.execute();
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }

    }

    /**
     * Binds the event ID and a constant 0 to the configured query and returns the client column of
     * each row it matches.
     */
    public String[] getDrcGroups(long eventID) throws SQLException {
        String selectSql = jdbcConfig.getSingleProperty("SelectClientByTaskStateAndEventId_SQL");
        Assert.notNull(connectionFactory);
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            int i = 1;
            stmt = conn.prepareStatement(selectSql);
            // The post-increment binds the event ID at index 1 and leaves i at 2 for the next
            // placeholder.
            stmt.setLong(i++, eventID);
            // The second placeholder is always bound to 0.
            stmt.setInt(i, 0);
            rs = stmt.executeQuery();
            // resultConvertor reads every row before the finally block closes the result set, so
            // the returned array stays usable after the close.
            return resultConvertor(rs, "client");
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }

    /**
     * Reads the named column from every row. No rows yields an empty array, never null.
     */
    private String[] resultConvertor(ResultSet rs, String name) throws SQLException {
        List<String> list = new ArrayList<String>();
        while (rs.next()) {
            // A SQL NULL in the column is added to the list as a null element.
            String currentName = rs.getString(name);
            list.add(currentName);
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Removes the event's task rows before the event itself, in one transaction.
     */
    public void delete(long eventID) throws SQLException {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteTaskByEventId_SQL");
        String deleteSql2 = jdbcConfig.getSingleProperty("DeleteEventByEventId_SQL");
        Assert.notNull(connectionFactory);
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        // With auto-commit off, the task delete and the event delete take effect only at the
        // commit below.
        conn.setAutoCommit(false);
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(deleteSql);
            stmt.setLong(1, eventID);
            stmt.execute();

            // The first statement is closed here because the variable is reused next, and the
            // finally block closes only the statement it holds last.
            CommonUtils.closeQuietly(stmt);

            stmt = conn.prepareStatement(deleteSql2);
            stmt.setLong(1, eventID);
            stmt.execute();
            conn.commit();
        } catch (Exception e) {
            // Rolling back restores the deleted task rows if the event delete or the commit fails.
            conn.rollback();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            // A checked exception that is not a SQLException is wrapped using only its toString
            // text, so its stack trace is not passed on.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e.toString());
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }

    }

    /**
     * Deletes the event's tasks, then the event, then distribution info for the timestamp, all in
     * one transaction so they commit together.
     */
    public void delete(long eventID, long timeSamp) throws SQLException {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteTaskByEventId_SQL");
        String deleteSql2 = jdbcConfig.getSingleProperty("DeleteEventByEventId_SQL");
        String deleteSql3 = jdbcConfig.getSingleProperty("DeleteDistributeInfoByTimeSamp_SQL");

        Assert.notNull(connectionFactory);
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);

        // Auto-commit is turned off so that none of the three deletes is visible until the commit
        // further down.
        conn.setAutoCommit(false);

        PreparedStatement statementForDeleteTask = null;
        try {
            statementForDeleteTask = conn.prepareStatement(deleteSql);
            statementForDeleteTask.setLong(1, eventID);
            statementForDeleteTask.execute();
            // Each statement is closed before the variable is reused. Only the last one reaches
            // the finally block.
            CommonUtils.closeQuietly(statementForDeleteTask);

            statementForDeleteTask = conn.prepareStatement(deleteSql2);
            statementForDeleteTask.setLong(1, eventID);
            statementForDeleteTask.execute();
            CommonUtils.closeQuietly(statementForDeleteTask);

            statementForDeleteTask = conn.prepareStatement(deleteSql3);
            // Unlike the first two statements, this one binds the timestamp, not the event ID.
            statementForDeleteTask.setLong(1, timeSamp);
            statementForDeleteTask.execute();

            CommonUtils.closeQuietly(statementForDeleteTask);

            conn.commit();
        } catch (Exception e) {
            // A failure in any of the three deletes undoes all of them.
            conn.rollback();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e.toString());
        } finally {
            CommonUtils.closeQuietly(statementForDeleteTask);
            CommonUtils.closeQuietly(conn);
        }

    }

    /**
     * Events for the timestamp are deleted only when the select finds no distribution-info row for
     * it. Any remaining row keeps them.
     */
    public void deleteExtraEvents(long timeSamp) throws SQLException {
        String selectSql = jdbcConfig.getSingleProperty("SelectAllDistributionInfoByTimeSamp_SQL");
        String deleteSql = jdbcConfig.getSingleProperty("DeleteEventByTimeSamp_SQL");
        Assert.notNull(connectionFactory);
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);

        // The delete uses a second statement because the select's result set is still open when
        // the delete runs.
        PreparedStatement stmt = null;
        PreparedStatement stmt1 = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(selectSql);
            stmt.setLong(1, timeSamp);

            rs = stmt.executeQuery();
            // Example: for timestamp 1000 with no matching distribution-info row, rs.next() is
            // false and the events for 1000 are deleted; if one row matches, the method does
            // nothing.
            if (!rs.next()) {
                stmt1 = conn.prepareStatement(deleteSql);
                stmt1.setLong(1, timeSamp);
                stmt1.execute();
            }
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(stmt1);
            CommonUtils.closeQuietly(conn);
        }

    }

    /**
     * Binds the server ID as the only parameter; JdbcQueryHelper obtains and releases the
     * connection.
     */
    public void delete(String serverID) throws SQLException {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteTaskByServer_SQL");
        JdbcQueryHelper.execute(connectionFactory, deleteSql, serverID);
    }


    /**
     * True only when the query returns at least one row; a null list counts as false.
     */
    public boolean isTaskComplete(final long eventID) throws SQLException {
        String selectSql = jdbcConfig.getSingleProperty("CheckIsTaskCompleteByEventIds_SQL");

        // The converter reads the first column of each row as a long. Only the list's size matters
        // to the result.
        List<Long> eventIdList = JdbcQueryHelper.query(connectionFactory, new JdbcQueryHelper.ObjectConverter.DefaultConverter<Long>() {
            @Override
            public Long convert(ResultSet rs) throws SQLException {
                return rs.getLong(1);
            }
        }, selectSql, new JdbcQueryHelper.ParameterSetter() {
            @Override
            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, eventID);
            }
        });

        return null != eventIdList && !eventIdList.isEmpty();
    }


    /**
     * Replaces every task row of the event with this single task. The delete and the insert share
     * one transaction.
     */
    public void save(TaskObject task) throws SQLException {
        String insertSql = jdbcConfig.getSingleProperty("CreateNewTask_SQL");
        String deleteSql = jdbcConfig.getSingleProperty("DeleteTaskByEventIds_SQL");
        // There is no null check on the factory here, unlike the other transactional methods.
        Connection connection = connectionFactory.getConnection();
        Assert.notNull(connection);

        // Auto-commit is turned off so that the delete and the insert below commit as one unit.
        connection.setAutoCommit(false);

        PreparedStatement stmt = null;

        try {
            // Example: if event 7 has rows for groups A and B and the task names group C, the
            // commit leaves one row for event 7, group C.
            stmt = connection.prepareStatement(deleteSql);
            stmt.setLong(1, task.getEventID());
            stmt.execute();

            CommonUtils.closeQuietly(stmt);

            stmt = connection.prepareStatement(insertSql);

            int seq = 1;
            // The insert SQL must take its placeholders in this order: event ID, server ID, client
            // group, state.
            stmt.setLong(seq++, task.getEventID());
            stmt.setString(seq++, task.getServerID());
            stmt.setString(seq++, task.getClientGroup());
            // New tasks always get state 2.
            stmt.setInt(seq++, 2);

            stmt.execute();
            connection.commit();
        } catch (Exception e) {
            // If the insert fails, the rollback brings back the rows deleted above.
            connection.rollback();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e.toString());
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(connection);
        }

    }

    /**
     * Only the first task's event ID is checked. If any task row already exists for that event,
     * the whole array is skipped and nothing is inserted. Exceptions here are logged, not thrown.
     */
    public void save(TaskObject[] tasks) throws SQLException {

        // There is no transaction here: the existence check and the batch insert run in the
        // connection's default commit mode.
        String insertSql = jdbcConfig.getSingleProperty("CreateNewTask_SQL");
        String selectSql = jdbcConfig.getSingleProperty("SelectTaskByEventId");

        PreparedStatement stmt = null;
        ResultSet rs = null;

        Connection conn = null;
        try {
            // The connection is obtained inside the try block, so a failure to get it is also
            // logged rather than thrown.
            conn = connectionFactory.getConnection();
            Assert.notNull(conn);

            // tasks already stored for this event are not inserted again
            try {
                stmt = conn.prepareStatement(selectSql);
                // An empty array fails at this index before anything is inserted.
                stmt.setLong(1, tasks[0].getEventID());
                rs = stmt.executeQuery();
                // A single matching row is enough to return early. The outer finally block still
                // closes the connection.
                if (rs.next()) {
                    return;
                }
            } finally {
                CommonUtils.closeQuietly(rs);
                CommonUtils.closeQuietly(stmt);
            }

            // One prepared statement is reused for the whole batch, and its parameters are bound
            // again for each task before addBatch.
            stmt = conn.prepareStatement(insertSql);

            for (TaskObject task : tasks) {
                int seq = 1;
                stmt.setLong(seq++, task.getEventID());
                stmt.setString(seq++, task.getServerID());
                stmt.setString(seq++, task.getClientGroup());
                // The state column is always bound to 2 on insert, the same as save(TaskObject).
                stmt.setInt(seq++, 2);
                stmt.addBatch();
            }

            stmt.executeBatch();
        } catch (Exception e) {
            // Only the message is logged, so the caller returns normally whether the batch was
            // inserted, skipped or failed.
            logger.error(e.getMessage());
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }


    /**
     * The configured SQL must take status, then event ID, then client group.
     */
    public void updateStatus(final long eventID, final String clientGroup, final int status) throws SQLException {
        String updateSql = jdbcConfig.getSingleProperty("UpdateTaskStateByEventIdAndClientId_SQL");
        // JdbcQueryHelper prepares the statement, calls this setter to bind the parameters, runs
        // it and releases the connection.
        JdbcQueryHelper.execute(connectionFactory, updateSql, new JdbcQueryHelper.ParameterSetter() {
            @Override
            public void setParameter(PreparedStatement stmt) throws SQLException {
                int seq = 1;
                stmt.setInt(seq++, status);
                stmt.setLong(seq++, eventID);
                stmt.setString(seq++, clientGroup);
            }
        });
    }

    //-----------------------setter-----------------------------------------------------------------

    public void setConfig(Config config) {
        // Stores the configuration from which each method reads its SQL by property key.
        this.jdbcConfig = config;
    }


    @Override
    public void setConnectionFactory(ConnectionFactory factory) {
        // Stores the factory from which each method takes its connection.
        this.connectionFactory = factory;
    }
}
