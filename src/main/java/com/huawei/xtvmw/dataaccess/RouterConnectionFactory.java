/*
 * Adds to ConnectionFactory a lookup that picks a connection by a string routing choice.
 */
package com.huawei.xtvmw.dataaccess;

import com.huawei.xtvmw.commons.db.ConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;

public interface RouterConnectionFactory extends ConnectionFactory
{
    public Connection getConnection(String routerChoice) throws SQLException;
}
