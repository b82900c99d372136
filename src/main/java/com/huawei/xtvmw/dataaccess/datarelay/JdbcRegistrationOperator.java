/*
 * Records registrations that link a server group to a client group, and lists the client group or
 * client component ids registered for a server group, all with SQL looked up by key from the
 * injected Config. Saving first runs the delete bound to the same server and client pair and then
 * inserts it, in one transaction, so a failure in either step leaves the table unchanged. Both
 * setters must be called before any other method.
 */
package com.huawei.xtvmw.dataaccess.datarelay;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryAware;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.datarelay.dataaccess.RegistrationOperator;
import com.huawei.xtvmw.datarelay.permanent.RegistrationObject;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.springframework.util.Assert;

public class JdbcRegistrationOperator implements RegistrationOperator, ConnectionFactoryAware, ConfigAware {

    private ConnectionFactory connectionFactory;
    private Config jdbcConfig;

    /**
     * The delete binds the server group first and the client group second; save reuses the same
     * SQL in the same order.
     */
    public void delete(RegistrationObject registerObject) throws Exception {
        Assert.notNull(registerObject);
        String deleteSql = jdbcConfig.getSingleProperty("DeleteRegistrationObject_SQL");
        JdbcQueryHelper.execute(connectionFactory, deleteSql, registerObject.getServerGroup(),
                        registerObject.getClientGroup());
    }

    public String[] getRegistedClientGroup(String serverGroup) throws Exception {
        String selectSql = jdbcConfig.getSingleProperty("SelectAllClientGroupIdByServerGroup_SQL");
        return JdbcQueryHelper.query(connectionFactory, selectSql, serverGroup);
    }

    public String[] getRegistedClientID(String serverGroup) throws Exception {
        String selectSql = jdbcConfig.getSingleProperty("SelectAllClientComponedIdByServerGroup_SQL");
        return JdbcQueryHelper.query(connectionFactory, selectSql, serverGroup);
    }

    public void save(RegistrationObject registerObject) throws Exception {
        Assert.notNull(registerObject);
        String deleteSql = jdbcConfig.getSingleProperty("DeleteRegistrationObject_SQL");
        String insertSql = jdbcConfig.getSingleProperty("InsertRegistration_SQL");

        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        // Auto-commit is turned off so the delete and the insert commit as one unit.
        conn.setAutoCommit(false);
        PreparedStatement stmt = null;
        try {
            int seq = 1;
            stmt = conn.prepareStatement(deleteSql);
            stmt.setString(seq++, registerObject.getServerGroup());
            stmt.setString(seq++, registerObject.getClientGroup());
            stmt.execute();
            // The delete statement is closed before the variable is reused for the insert, which
            // the finally block then closes.
            CommonUtils.closeQuietly(stmt);

            seq = 1;
            stmt = conn.prepareStatement(insertSql);
            stmt.setString(seq++, registerObject.getServerGroup());
            stmt.setString(seq++, registerObject.getClientGroup());
            stmt.execute();

            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }

    public void setConfig(Config config) {
        jdbcConfig = config;
    }

    public void setConnectionFactory(ConnectionFactory factory) {
        connectionFactory = factory;
    }
}
