/*
 * Collects one SQL statement and a queue of parameter feeders, then sends them as a single JDBC
 * batch on a fresh connection. buildStatement must be called before excuteBatch, because
 * statBuilder stays null until then. Each buildParameter call queues one row. excuteBatch binds
 * and adds the rows in queue order, executes the batch, and closes the statement and the
 * connection.
 */
package com.huawei.xtvmw.commons.db;

import com.huawei.xtvmw.commons.util.CommonUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class BatchJdbcTemplate {

    private final ConnectionFactory connectionFactory;

    private StatementBuilder statBuilder;

    /**
     * Each key is a new anonymous object, so passing the same feeder twice still queues two rows.
     * Entries are never removed, so a second excuteBatch resends every earlier row.
     */
    private Map<BatchInfoBuilder, JdbcTemplate.ParameterFeeder> batchInfo = new LinkedHashMap<BatchInfoBuilder, JdbcTemplate.ParameterFeeder>();

    public static BatchJdbcTemplate createTemplate(final DataSource dataSource) {
        return new BatchJdbcTemplate(new ConnectionFactory() {
            public Connection getConnection() throws SQLException {
                return dataSource.getConnection();
            }
        });
    }

    public BatchJdbcTemplate(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * Queues one row: at batch time the feeder binds its values, and then the paired builder calls
     * addBatch.
     */
    public void buildParameter(final JdbcTemplate.ParameterFeeder parameter) {
        BatchInfoBuilder param = new BatchInfoBuilder() {
            public void buildBatchInfo(PreparedStatement stmt) throws SQLException {
                stmt.addBatch();
            }
        };
        batchInfo.put(param, parameter);
    }

    /**
     * Only the SQL is kept here; the statement is prepared again on each excuteBatch connection,
     * and a later call replaces the SQL.
     */
    public void buildStatement(final String sql) {
        statBuilder = new StatementBuilder() {
            public PreparedStatement buildStatement(Connection conn) throws SQLException {
                return conn.prepareStatement(sql);
            }
        };
    }

    public int[] excuteBatch() throws SQLException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = connectionFactory.getConnection();
            stmt = statBuilder.buildStatement(conn);
            Set<Map.Entry<BatchInfoBuilder, JdbcTemplate.ParameterFeeder>> entrys = batchInfo.entrySet();
            // LinkedHashMap iteration order sets the row order in the batch, so it matches the
            // order of the buildParameter calls.
            for (Map.Entry<BatchInfoBuilder, JdbcTemplate.ParameterFeeder> entry : entrys) {
                BatchInfoBuilder batchBuilder = entry.getKey();
                JdbcTemplate.ParameterFeeder parameterFeeder = entry.getValue();
                parameterFeeder.setParameter(stmt);
                batchBuilder.buildBatchInfo(stmt);
            }
            // Returns the driver's per-row update counts; if no rows were queued, nothing was
            // added to the batch.
            return stmt.executeBatch();
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }

    public interface BatchInfoBuilder {

        void buildBatchInfo(PreparedStatement stmt) throws SQLException;

    }

    public interface StatementBuilder {

        PreparedStatement buildStatement(Connection conn) throws SQLException;

    }

}
