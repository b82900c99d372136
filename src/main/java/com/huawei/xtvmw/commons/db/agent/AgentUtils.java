/*
 * Builds DataSources and connections backed by a remote JdbcAgent. Each method asks ClientUtils
 * for an agent client for the given address or addresses, passing any timeout through unchanged,
 * and wraps the client in an AgentDataSource. getConnection just opens a connection from such a
 * data source.
 */
package com.huawei.xtvmw.commons.db.agent;

import com.huawei.xtvmw.commons.rmi.ClientUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class AgentUtils {
    
    public static Connection getConnection(String remoteURL)
        throws SQLException, RuntimeException {
        return getDataSource(remoteURL).getConnection();
    }
    
    public static Connection getConnection(String remoteURL, int timeOut)
        throws SQLException, RuntimeException {
        return getDataSource(remoteURL, timeOut).getConnection();
    }
    
    public static DataSource getDataSource(String remoteURL)
        throws RuntimeException {
        JdbcAgent agent = ClientUtils.getClient(remoteURL, JdbcAgent.class);
        return new AgentDataSource(agent);
    }
    
    public static DataSource getDataSource(String remoteURL, int timeOut)
        throws RuntimeException {
        JdbcAgent agent = ClientUtils.getClient(remoteURL, JdbcAgent.class, timeOut);
        return new AgentDataSource(agent);
    }
    
    public static DataSource getDataSource(String[] remoteURLs, int timeOut) throws RuntimeException {
        if (null == remoteURLs) {
            throw new IllegalArgumentException("remoteURLs is null.");
        }
        
        // A single address uses the one-URL client; any other length, including an empty array,
        // goes to the multi-address overload.
        JdbcAgent agent = (remoteURLs.length == 1) ? ClientUtils.getClient(remoteURLs[0],
            JdbcAgent.class,
            timeOut) : ClientUtils.getClient(remoteURLs, JdbcAgent.class, timeOut);
        
        return new AgentDataSource(agent);
    }
    
}
