/*
 * Stores and looks up subscriptions, each a pairing of a client group with a topic, in a
 * relational database over JDBC, with every SQL text read by key from the injected Config.
 * setConnectionFactory and setConfig must run before any other call, since every operation reads
 * jdbcConfig and most draw connections from connectionFactory. Single-statement deletes and
 * lookups pass their SQL and parameters to JdbcQueryHelper. The batch delete and both save methods
 * open their own connection, turn off auto-commit, and commit or roll back all their work as one
 * unit. Saving deletes each pair before inserting it again.
 */
package com.huawei.xtvmw.dataaccess.datarelay;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryAware;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryHelper;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.permanent.SubscriptionObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

public class JdbcSubscriptionOperator implements SubscriptionOperator, ConnectionFactoryAware, ConfigAware {
    /**
     * Supplies connections to every method here except getClientGroupByCon, which uses its
     * caller's connection or ConnectionFactoryHelper.
     */
    private ConnectionFactory connectionFactory;

    /**
     * Holds the SQL texts; each method looks up its statement by property key on every call.
     */
    private Config jdbcConfig;

    /**
     * Removes one pair, binding client group first and topic second into the configured statement.
     */
    public void delete(SubscriptionObject subscriptionObject) throws Exception {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteSingleSubscription_SQL");

        JdbcQueryHelper.execute(connectionFactory, deleteSql, subscriptionObject.getClientGroup(), subscriptionObject.getTopic());
    }

    /**
     * Deletes many pairs in one transaction; an empty array adds nothing to the batch and still
     * reaches commit.
     */
    public void delete(SubscriptionObject[] subscriptionObjects) throws Exception {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteSubscriptions_SQL");
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        conn.setAutoCommit(false);

        PreparedStatement statementForDeleteSubscriptionObject = null;
        try {
            statementForDeleteSubscriptionObject = conn.prepareStatement(deleteSql);

            for (SubscriptionObject subscriptionObject : subscriptionObjects) {
                // Reset for each object so every batch entry binds positions 1 and 2 again.
                int seq = 1;
                statementForDeleteSubscriptionObject.setString(seq++, subscriptionObject.getClientGroup());
                statementForDeleteSubscriptionObject.setString(seq++, subscriptionObject.getTopic());
                statementForDeleteSubscriptionObject.addBatch();
            }
            statementForDeleteSubscriptionObject.executeBatch();

            conn.commit();
        } catch (Exception e) {
            // Undoes every batched delete, so either all listed pairs are removed or none are, and
            // the original error is rethrown.
            conn.rollback();
            throw e;
        } finally {
            CommonUtils.closeQuietly(statementForDeleteSubscriptionObject);
            CommonUtils.closeQuietly(conn);
        }
    }

    /**
     * Removes rows matching only the client group, under its own SQL key, separate from
     * deleteByClientID.
     */
    public void delete(String clientGroup) throws Exception {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteSubscriptionByClientGroup_SQL");

        JdbcQueryHelper.execute(connectionFactory, deleteSql, clientGroup);
    }

    /**
     * Uses a different SQL key from delete(String), though both bind a single string.
     */
    public void deleteByClientID(String clientID) throws Exception {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteAllSubscriptionByClientGroup_SQL");

        JdbcQueryHelper.execute(connectionFactory, deleteSql, clientID);
    }

    public void deleteTopic(String topic) throws Exception {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteSubscriptionByTopic_SQL");

        JdbcQueryHelper.execute(connectionFactory, deleteSql, topic);
    }

    /**
     * Returns the client groups subscribed to a topic, as produced by JdbcQueryHelper.query.
     */
    public String[] getClientGroup(String topic) throws Exception {
        String selectSql = jdbcConfig.getSingleProperty("SelectAllClinetGroupByTopic_SQL");

        return JdbcQueryHelper.query(connectionFactory, selectSql, topic);
    }

    @Override
    public void setConnectionFactory(ConnectionFactory factory) {
        this.connectionFactory = factory;
    }

    /**
     * Replaces a pair by deleting then inserting it in one transaction; if the insert fails, the
     * rollback restores the deleted row.
     */
    public void save(SubscriptionObject subscriptionObject) throws Exception {
        Assert.notNull(subscriptionObject);

        String deleteSql = jdbcConfig.getSingleProperty("DeleteSingleSubscription_SQL");
        String insertSql = jdbcConfig.getSingleProperty("InsertSubscription_SQL");

        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        conn.setAutoCommit(false);

        PreparedStatement stmt = null;
        try {
            int seq = 1;
            stmt = conn.prepareStatement(deleteSql);
            stmt.setString(seq++, subscriptionObject.getClientGroup());
            stmt.setString(seq++, subscriptionObject.getTopic());
            stmt.execute();

            // The first statement is closed here because stmt is reassigned next, and the finally
            // block only sees the second statement.
            CommonUtils.closeQuietly(stmt);

            seq = 1;
            stmt = conn.prepareStatement(insertSql);
            stmt.setString(seq++, subscriptionObject.getClientGroup());
            stmt.setString(seq++, subscriptionObject.getTopic());
            stmt.execute();

            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }

    }


    /**
     * Runs every delete as one batch, then every insert as a second batch, and commits once. For
     * example, with A/t1 and B/t2, both pairs are deleted, then both are inserted.
     */
    public void save(SubscriptionObject[] subscriptionObjects) throws Exception {
        Assert.notNull(subscriptionObjects);

        String deleteSql = jdbcConfig.getSingleProperty("DeleteSingleSubscription_SQL");
        String insertSql = jdbcConfig.getSingleProperty("InsertSubscription_SQL");

        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        conn.setAutoCommit(false);

        PreparedStatement statementForSaveSubscriptionObject = null;
        try {
            statementForSaveSubscriptionObject = conn.prepareStatement(deleteSql);

            for (SubscriptionObject subscriptionObject : subscriptionObjects) {
                int seq = 1;
                statementForSaveSubscriptionObject.setString(seq++, subscriptionObject.getClientGroup());
                statementForSaveSubscriptionObject.setString(seq++, subscriptionObject.getTopic());
                statementForSaveSubscriptionObject.addBatch();
            }
            statementForSaveSubscriptionObject.executeBatch();

            // Closed before reassignment for the same reason as in the single save: only the
            // insert statement reaches the finally block.
            CommonUtils.closeQuietly(statementForSaveSubscriptionObject);

            statementForSaveSubscriptionObject = conn.prepareStatement(insertSql);
            for (SubscriptionObject subscriptionObject : subscriptionObjects) {
                int seq = 1;
                statementForSaveSubscriptionObject.setString(seq++, subscriptionObject.getClientGroup());
                statementForSaveSubscriptionObject.setString(seq++, subscriptionObject.getTopic());
                statementForSaveSubscriptionObject.addBatch();
            }
            statementForSaveSubscriptionObject.executeBatch();

            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            CommonUtils.closeQuietly(statementForSaveSubscriptionObject);
            CommonUtils.closeQuietly(conn);
        }


    }


    /**
     * If reference is non-null, it is cast to a Connection and stays owned by the caller: it is
     * neither rolled back nor closed here. Otherwise a connection comes from
     * ConnectionFactoryHelper and is closed when done.
     */
    public String[] getClientGroupByCon(String topic, Object reference) throws Exception {
        List<String> list = new ArrayList<String>();
        String selectSql = jdbcConfig.getSingleProperty("SelectAllClinetGroupByTopic_SQL");

        Connection conn = null;
        if (null != reference) {
            conn = (Connection) reference;
        } else {
            conn = ConnectionFactoryHelper.getConnectionFactory().getConnection();
        }

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(selectSql);
            stmt.setString(1, topic);

            rs = stmt.executeQuery();

            while (rs.next()) {
                // Reads the client_group column of each row, in the order the query returns them.
                list.add(rs.getString("client_group"));
            }
        } catch (Exception e) {
            // Rolls back only on a connection this method opened itself.
            if (null == reference) {
                conn.rollback();
            }
            throw e;
        } finally {
            CommonUtils.closeQuietly(stmt);
            if (null == reference) {
                CommonUtils.closeQuietly(conn);
            }
        }

        // When no rows match, this returns a zero-length array, never null.
        return list.toArray(new String[list.size()]);
    }

    public void setConfig(Config config) {
        this.jdbcConfig = config;
    }

    /**
     * Returns the topics for a client group, the reverse of the getClientGroup lookup.
     */
    public String[] queryTopics(String clientGroup) throws Exception {
        String selectSql = jdbcConfig.getSingleProperty("SelectAllTopicsByClientGroup_SQL");

        return JdbcQueryHelper.query(connectionFactory, selectSql, clientGroup);
    }

}
