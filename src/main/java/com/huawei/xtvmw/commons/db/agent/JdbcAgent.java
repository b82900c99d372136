package com.huawei.xtvmw.commons.db.agent;

import java.sql.SQLException;

import javax.sql.RowSet;

/**
 * The Interface JdbcAgent.
 */
public interface JdbcAgent {

    /**
     * Execute query
     * 
     * @param statement
     *            the statement
     * @return the result set
     * @throws SQLException
     *             the SQL exception
     */
    RowSet executeQuery(ReplayStatement statement) throws SQLException;

    /**
     * Execute.
     * 
     * @param statement
     *            the statement
     * @return true, if successful
     * @throws SQLException
     *             the SQL exception
     */
    boolean execute(ReplayStatement statement) throws SQLException;

    /**
     * Execute a plain sql.
     * 
     * @param sql
     *            the sql
     * @return true, if the first result is a result set
     * @throws SQLException
     *             the SQL exception
     */
    boolean execute(String sql) throws SQLException;
    /**
     * Execute batch.
     * 
     * @param statement
     *            the statement
     * @return the int[]
     * @throws SQLException
     *             the SQL exception
     */
    int[] executeBatch(ReplayStatement statement) throws SQLException;

    /**
     * Execute
     * 
     * @param autoCommit
     *            the auto commit
     * @param statements
     *            the statements
     * @throws SQLException
     *             the SQL exception
     */
    void execute(boolean autoCommit, ReplayStatement... statements)
            throws SQLException;
    
    /**
     * execute call
     * 
     * @param args
     *            the call statement
     * @return the call result
     * @throws SQLException
     *             the SQL exception
     */
    CallResult execute(ReplayCallStatement args) throws SQLException;
}
