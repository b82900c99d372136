/*
 * Supplies a JDBC connection on demand; the implementations here wrap a DataSource or try several
 * factories in turn.
 */
package com.huawei.xtvmw.commons.db;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionFactory {

    Connection getConnection() throws SQLException;

}
