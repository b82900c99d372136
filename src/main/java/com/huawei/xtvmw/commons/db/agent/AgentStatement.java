package com.huawei.xtvmw.commons.db.agent;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Statement of an AgentConnection. The recorded calls travel to the JdbcAgent with the statement
 * itself: queries and batches are sent at once; other statements are sent at once while
 * autoCommit is on, and otherwise queued on the connection until its commit().
 */
public class AgentStatement extends CachableStatement {

    private static final long serialVersionUID = -2117361957466380614L;

    /**
     * Client-side state; transient, so only the SQL and recorded calls are sent to the agent.
     */
    private transient JdbcAgent jdbcAgent;

    private transient AgentConnection connection;

    private transient boolean autoCommit;

    public AgentStatement(JdbcAgent jdbcAgent, AgentConnection connection, boolean autoCommit, String sql) {
        super(sql);
        this.jdbcAgent = jdbcAgent;
        this.connection = connection;
        this.autoCommit = autoCommit;
    }

    /**
     * Without prepared SQL; the statement runs the SQL given to execute(String) or executeQuery(String).
     */
    public AgentStatement(JdbcAgent jdbcAgent, AgentConnection connection, boolean autoCommit) {
        super();
        this.jdbcAgent = jdbcAgent;
        this.connection = connection;
        this.autoCommit = autoCommit;
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        return jdbcAgent.executeQuery(this);
    }

    /**
     * A queued statement returns false: its outcome is known only after commit().
     */
    @Override
    public boolean execute() throws SQLException {
        if (autoCommit) {
            return jdbcAgent.execute(this);
        }
        connection.addReplayStatement(this);
        return false;
    }

    @Override
    public int[] executeBatch() throws SQLException {
        return jdbcAgent.executeBatch(this);
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        return jdbcAgent.executeQuery(new CachableStatement(sql));
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        if (autoCommit) {
            return jdbcAgent.execute(sql);
        }
        connection.addReplayStatement(new CachableStatement(sql));
        return false;
    }
}
