package com.huawei.xtvmw.commons.db.agent;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * 重写CallableStatement.<br/>
 */
public interface ReplayCallStatement extends Serializable {
    /**
     * Gets the prepared sql.
     *
     * @return the prepared sql
     */
    String getPreparedSQL();

    /**
     * Replay.
     *
     * @param statement the statement
     * @throws SQLException 
     */
    void replay(CallableStatement statement) throws SQLException;
    
    /**
     * Gets the out parameters.
     *
     * @return the out parameters
     */
    Map<Object, Integer> getOutParameters();
}
