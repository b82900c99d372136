/*
 * Prepares database connections according to static settings loaded by setConfig. It can set a
 * lock wait time with an SQL statement and can set the transaction isolation level. When SHOW_SQL
 * is true, it wraps the connection in a ConnectionProxy. The settings are shared by all callers
 * through static fields, so setConfig must run before getConnection; until then, the boolean and
 * integer getters unbox null and throw NullPointerException.
 */
package com.huawei.xtvmw.commons.db;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.db.proxy.ConnectionProxy;
import com.huawei.xtvmw.commons.exception.DMCSqlException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

public final class ConnectionDecorateFactory implements ConfigAware {
    /**
     * Default lock wait, in seconds as the setLockMode javadoc states, used when WAIT_TIME is
     * absent.
     */
    public static final int DEF_WAIT_TEIM = 60;

    private static XtvLogger log = XtvLoggerFactory.getLogger(ConnectionDecorateFactory.class);

    private static ConfigReader config;

    private static HashMap connectProviderMap = new HashMap();

    private static Boolean needSetLockMode = null;

    private static Boolean needSetTransactionIsolation = null;

    private static Integer waitTime = null;

    private ConnectionDecorateFactory() {
    }

    public static boolean isNeedSetLockMode() {
        return needSetLockMode;
    }

    public static boolean isNeedSetTransactionIsolation() {
        return needSetTransactionIsolation;
    }

    public static int getWaitTime() {
        return waitTime;
    }

    @Override
    public void setConfig(Config config) {
        // Replaces the shared static settings for every caller. The reader is kept because
        // decorateConnection and setTransactionIsolation read further keys from it on each call.
        ConnectionDecorateFactory.config = new ConfigReader(config);
        needSetLockMode = ConnectionDecorateFactory.config.getBoolean("SET_LOCKMODE", false);
        waitTime = Integer.valueOf(ConnectionDecorateFactory.config.getInt("WAIT_TIME", DEF_WAIT_TEIM));
        needSetTransactionIsolation = Boolean.valueOf(ConnectionDecorateFactory.config.getBoolean("SET_TRANSACTIONISOLATION", false));
    }

    /**
     * 取得经过装饰的连接.
     *
     * @param conn 待装饰的数据库连接
     * @return 经过装饰的数据库连接
     */

    public static Connection getConnection(Connection conn) {
        // Lock mode and isolation are applied to the raw connection before it is wrapped. The null
        // check in decorateConnection comes after them, so a null connection fails earlier when
        // either setting is on.
        if (isNeedSetLockMode()) {
            setLockMode(conn, getWaitTime());
        }
        setTransactionIsolation(conn, isNeedSetTransactionIsolation());
        return decorateConnection(conn);
    }

    private static Connection decorateConnection(Connection conn) {
        if (conn == null) {
            return null;
        }
        // SHOW_SQL is read again on every call, unlike the other settings, which are cached in
        // setConfig.
        boolean showSql = config.getBoolean("SHOW_SQL", false);
        if (showSql) {
            return new ConnectionProxy(conn);
        }
        return conn;
    }

    /**
     * 设置数据队列锁等待时间.
     *
     * @param conn 数据库连接
     * @param wait 等待时间(单位:秒)
     * @throws DMCSqlException 数据库访问异常
     */
    public static void setLockMode(Connection conn, int wait) {
        PreparedStatement stmt = null;
        try {
            // For example, a wait of 60 gives SET LOCK MODE TO WAIT 60. An SQLException is logged
            // and rethrown as an unchecked DMCSqlException with code 0001.
            String lockModeSql = "SET LOCK MODE TO WAIT " + wait;
            stmt = conn.prepareStatement(lockModeSql);
            stmt.execute();
        } catch (SQLException e) {
            log.error("[Exception]set lockMode failed.", e);
            throw new DMCSqlException("0001", e);
        } finally {
            CommonUtils.closeQuietly(stmt);
        }
    }

    private static void setTransactionIsolation(final Connection connection, final boolean setTransactionIsolation) {
        if (setTransactionIsolation) {
            String typIsolationS = Integer.toString(Connection.TRANSACTION_READ_COMMITTED);
            // A java.sql.Connection level, READ_COMMITTED (2) by default; a non-numeric value throws NumberFormatException.
            String transactionIsolation = config.getString("TransactionIsolation", typIsolationS);
            int iTransactionIsolation = Integer.parseInt(transactionIsolation);
            try {
                connection.setTransactionIsolation(iTransactionIsolation);
            } catch (SQLException ex) {
                log.error("[Exception]set iTransactionIsolation failed.", ex);
                throw new DMCSqlException("0001", ex);
            }
        }
    }

}
