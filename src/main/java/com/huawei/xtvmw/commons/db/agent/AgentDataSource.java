/*
 * Hands out connections that all go through the single JdbcAgent given at construction. Each
 * getConnection call builds a new AgentConnection, and every other DataSource method throws.
 */
package com.huawei.xtvmw.commons.db.agent;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * DataSource whose connections are AgentConnections on one JdbcAgent. The user name and password
 * are not used: the agent connects with its own data source.
 */
public class AgentDataSource implements DataSource {

    private JdbcAgent jdbcAgent;

    public AgentDataSource(JdbcAgent jdbcAgent) {
        this.jdbcAgent = jdbcAgent;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return new AgentConnection(jdbcAgent);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return new AgentConnection(jdbcAgent);
    }

    /**
     * UnsupportedOperationException is unchecked, so code that only catches the declared
     * SQLException will not catch it.
     */
    @Override
    public PrintWriter getLogWriter() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new UnsupportedOperationException();
    }
}
