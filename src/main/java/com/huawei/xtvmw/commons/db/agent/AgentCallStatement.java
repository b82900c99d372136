/*
 * Runs a stored-procedure call through a JdbcAgent and serves its out parameters from the
 * CallResult that comes back. execute() hands this statement object to the agent and keeps the
 * returned result. Each typed getter, by index or by name, then reads from that kept result. The
 * getters therefore depend on execute() having run first on the same object, and a later execute()
 * replaces what they read.
 */
package com.huawei.xtvmw.commons.db.agent;

import java.sql.Date;
import java.sql.SQLException;

/**
 * Callable statement of an AgentConnection. execute() sends the recorded call to the JdbcAgent,
 * which runs it in its own transaction; the out parameters are then read from the returned
 * CallResult.
 */
public class AgentCallStatement extends CachableCallStatement {

    /**
     * Matters only when instances are serialized: keeping it fixed lets a serialized statement
     * still match this class after recompiling, while a different value makes older serialized
     * forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 6620387021540379175L;

    /**
     * Client-side state; transient, so only the SQL and recorded calls are sent to the agent.
     */
    private transient JdbcAgent jdbcAgent;

    /**
     * Set only by execute(), so it is null until then and any getter called earlier throws
     * NullPointerException. Being transient, it is also null in a deserialized copy.
     */
    private transient CallResult callResult;

    /**
     * The sql goes to the superclass. The agent is kept only on this side, since its field is
     * transient.
     */
    public AgentCallStatement(JdbcAgent jdbcAgent, String sql) {
        super(sql);
        this.jdbcAgent = jdbcAgent;
    }

    /**
     * Always false: no result set comes back from the agent, only the out parameters.
     */
    @Override
    public boolean execute() throws SQLException {
        // If the agent throws, the assignment never happens and callResult keeps whatever an
        // earlier execute() left there.
        callResult = jdbcAgent.execute(this);
        return false;
    }

    /**
     * Getters here cover boolean, Date, double, float, int, long, short and String, each by index
     * and by name. Any other out-parameter type is handled by the superclass's version of that
     * getter.
     */
    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException {
        return callResult.getBoolean(parameterIndex);
    }

    @Override
    public boolean getBoolean(String parameterName) throws SQLException {
        return callResult.getBoolean(parameterName);
    }

    @Override
    public Date getDate(int parameterIndex) throws SQLException {
        return callResult.getDate(parameterIndex);
    }

    @Override
    public Date getDate(String parameterName) throws SQLException {
        return callResult.getDate(parameterName);
    }

    @Override
    public double getDouble(int parameterIndex) throws SQLException {
        return callResult.getDouble(parameterIndex);
    }

    @Override
    public double getDouble(String parameterName) throws SQLException {
        return callResult.getDouble(parameterName);
    }

    @Override
    public float getFloat(int parameterIndex) throws SQLException {
        return callResult.getFloat(parameterIndex);
    }

    @Override
    public float getFloat(String parameterName) throws SQLException {
        return callResult.getFloat(parameterName);
    }

    @Override
    public int getInt(int parameterIndex) throws SQLException {
        return callResult.getInt(parameterIndex);
    }

    @Override
    public int getInt(String parameterName) throws SQLException {
        return callResult.getInt(parameterName);
    }

    @Override
    public long getLong(int parameterIndex) throws SQLException {
        return callResult.getLong(parameterIndex);
    }

    @Override
    public long getLong(String parameterName) throws SQLException {
        return callResult.getLong(parameterName);
    }

    @Override
    public short getShort(int parameterIndex) throws SQLException {
        return callResult.getShort(parameterIndex);
    }

    @Override
    public short getShort(String parameterName) throws SQLException {
        return callResult.getShort(parameterName);
    }

    @Override
    public String getString(int parameterIndex) throws SQLException {
        return callResult.getString(parameterIndex);
    }

    @Override
    public String getString(String parameterName) throws SQLException {
        return callResult.getString(parameterName);
    }
}
