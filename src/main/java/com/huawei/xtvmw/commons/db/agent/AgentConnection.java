/*
 * Acts as a JDBC connection backed by a remote JdbcAgent. Statements it creates receive the agent,
 * this connection and the current auto-commit flag. ReplayStatements queued through
 * addReplayStatement are held until commit sends them to the agent as one array. Rollback only
 * drops the queue, and close releases nothing.
 */
package com.huawei.xtvmw.commons.db.agent;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class AgentConnection extends ForbiddenConnection {
    
    private JdbcAgent jdbcAgent;
    
    private boolean autoCommit = true;
    
    /**
     * Kept in arrival order with duplicates, so a statement added twice is sent twice.
     */
    private List<ReplayStatement> replayList = new ArrayList<ReplayStatement>();
    
    public AgentConnection(JdbcAgent jdbcAgent) {
        this.jdbcAgent = jdbcAgent;
    }
    
    @Override
    public void clearWarnings() throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void close() throws SQLException {
        
    }
    
    @Override
    public PreparedStatement prepareStatement(String sql)
        throws SQLException {
        // The flag is copied when the statement is created, so a later setAutoCommit does not
        // reach statements already handed out.
        return new AgentStatement(jdbcAgent, this, autoCommit, sql);
    }
    
    @Override
    public CallableStatement prepareCall(String sql)
        throws SQLException {
        return new AgentCallStatement(jdbcAgent, sql);
    }
    
    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // As in JDBC, switching from manual to auto commit commits the open transaction.
        if (autoCommit && !this.autoCommit) {
            // Runs while this.autoCommit is still false, so the agent receives false for that
            // batch; if commit throws, the flag stays false and the queue is kept.
            commit();
        }
        this.autoCommit = autoCommit;
    }
    
    @Override
    public Statement createStatement() throws SQLException {
        return new AgentStatement(jdbcAgent, this, autoCommit);
    }
    
    @Override
    public void commit() throws SQLException {
        // An empty queue still calls the agent, with an empty array.
        jdbcAgent.execute(autoCommit,
            replayList.toArray(new ReplayStatement[replayList.size()]));
        // Committed statements are not sent again by the next commit.
        replayList.clear();
    }
    
    @Override
    public void rollback() throws SQLException {
        replayList.clear();
    }
    
    /**
     * <p>
     * Description: addReplayStatement
     * </p>
     *
     * @param statement ReplayStatement
     */
    public void addReplayStatement(ReplayStatement statement) {
        replayList.add(statement);
    }
}
