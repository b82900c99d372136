/*
 * Registers one instance with DriverManager when the class loads, and handles every JDBC URL that
 * begins with "agent:". For such a URL, connect removes that prefix and uses the rest as the
 * address of a remote JdbcAgent, obtained through ClientUtils with an optional remote.timeout
 * property. The agent is then wrapped in an AgentConnection.
 */
package com.huawei.xtvmw.commons.db.agent;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.rmi.ClientUtils;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver that delegates database operations to a remote JdbcAgent service.<br/>
 *
 */
public class JdbcAgentDriver implements Driver {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(JdbcAgentDriver.class);

    /**
     * Created and registered in the static block below; a registration failure is only logged, so
     * loading the class still succeeds.
     */
    private static JdbcAgentDriver defaultDriver = null;
    
    static {
        defaultDriver = new JdbcAgentDriver();
        try {
            DriverManager.registerDriver(defaultDriver);
        } catch(SQLException throwable) {
            logger.error("registerDriver [agent.driver] errors.", throwable);
        }
    }

    /**
     * (non-Javadoc)
     * @see java.sql.Driver#acceptsURL(java.lang.String)
     */
    @Override
    public boolean acceptsURL(String url) throws SQLException {
        // Case-sensitive prefix test: "agent:X" is accepted, while "AGENT:X" and null are not.
        return (null != url && url.startsWith("agent:"));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.Driver#connect(java.lang.String, java.util.Properties)
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // Other drivers' URLs get null, as java.sql.Driver requires, so DriverManager moves on to them.
        if (acceptsURL(url)) {
            // Stays 0 when no properties are given or the timeout value cannot be parsed.
            int timeOut = 0;
            if(null != info && !info.isEmpty()) {
                String timeOutStr = info.getProperty("remote.timeout");
                try {
                    // A missing or non-numeric remote.timeout makes parseInt throw; the exception
                    // is caught and logged, and timeOut keeps 0.
                    timeOut = Integer.parseInt(timeOutStr);
                } catch (Exception e) {
                    logger.error("property [remote.timeout] wrong.", e);
                }
            }
            String remoteURL = url;
            if (remoteURL.startsWith("agent:")) {
                // For "agent:X" this leaves "X", which is the address handed to the client lookup
                // together with the timeout.
                remoteURL = remoteURL.substring("agent:".length());
            }
            // The returned agent is the only link the connection has to the database; every
            // statement later flows through it.
            JdbcAgent agent = ClientUtils.getClient(remoteURL, JdbcAgent.class, timeOut);
            return new AgentConnection(agent);
        }
        return null;
    }

    /**
     * (non-Javadoc)
     * @see java.sql.Driver#getMajorVersion()
     */
    @Override
    public int getMajorVersion() {
        return 1;
    }

    /**
     * (non-Javadoc)
     * @see java.sql.Driver#getMinorVersion()
     */
    @Override
    public int getMinorVersion() {
        return 0;
    }

    /**
     * (non-Javadoc)
     * @see java.sql.Driver#getPropertyInfo(java.lang.String, java.util.Properties)
     */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
            throws SQLException {
        // Throws an unchecked exception, not an SQLException, so callers that ask for driver
        // properties get a runtime failure.
        throw new UnsupportedOperationException();
    }

    /**
     * (non-Javadoc)
     * @see java.sql.Driver#jdbcCompliant()
     */
    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // No java.util.logging parent logger is offered; this class logs through XtvLogger
        // instead.
        throw new SQLFeatureNotSupportedException();
    }
}
