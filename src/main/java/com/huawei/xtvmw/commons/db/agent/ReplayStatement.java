package com.huawei.xtvmw.commons.db.agent;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 重写PrepareStatement.<br/>
 */
public interface ReplayStatement extends Serializable {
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
    void replay(PreparedStatement statement) throws SQLException;
}
