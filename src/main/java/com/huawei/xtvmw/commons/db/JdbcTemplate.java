/*
 * Runs JDBC work against connections from a ConnectionFactory or a DataSource. Instance methods
 * open a connection, hand it to a JdbcCallback (optionally inside a transaction, with retries on
 * SQLException), and then close it. Static helpers work on a connection owned by the caller: they
 * prepare a statement, let a ParameterFeeder bind values, and pass the ResultSet to a
 * ResultSetCallback. They close the statement and result set but never the connection.
 * Stored-procedure calls bind inputs through a CallParameterFeeder, register outputs right after
 * them, and return the output values as a list.
 */
package com.huawei.xtvmw.commons.db;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcTemplate {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(JdbcTemplate.class);

    private final ConnectionFactory connectionFactory;

    /**
     * Values of 0 or 1 both mean a single attempt with no retry.
     */
    private int retryTimes = 0;

    /**
     * Pause passed to CommonUtils.silentSleep after each failed attempt when retries are on.
     */
    private long retryInterval = 5000;

    public JdbcTemplate(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public JdbcTemplate(final DataSource dataSource) {
        this.connectionFactory = new ConnectionFactory() {
            @Override
            public Connection getConnection() throws SQLException {
                return dataSource.getConnection();
            }

        };
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    public <R, X extends Exception> R execute(JdbcCallback<R, X> callback) throws X, SQLException {
        return execute(callback, false);
    }

    public <R, X extends Exception> R execute(JdbcCallback<R, X> callback, boolean transaction) throws SQLException,
            X {
        // With retryTimes 3, the callback runs up to three times, each time on a new connection.
        // Only SQLException triggers a retry. The sleep follows every failure, including the last,
        // and then the last SQLException is thrown. Exceptions of type X or RuntimeException leave
        // at once.
        if (retryTimes > 1) {
            int tryTimes = retryTimes;
            SQLException exception = null;
            while (tryTimes > 0) {
                try {
                    return transaction ? executeWithTransaction(callback) : executeWithoutTransaction(callback);
                } catch (SQLException e) {
                    if (logger.isWarnEnable()) {
                        logger.warn("sql exception", e);
                    }
                    exception = e;
                    tryTimes--;

                    CommonUtils.silentSleep(retryInterval);
                }
            }
            throw exception;
        }
        return transaction ? executeWithTransaction(callback) : executeWithoutTransaction(callback);
    }

    /**
     * Runs the callback in whatever auto-commit mode the factory's connection has and closes the
     * connection afterwards, so the callback must not keep it.
     */
    private <R, X extends Exception> R executeWithoutTransaction(JdbcCallback<R, X> callback) throws X, SQLException {
        Connection conn = connectionFactory.getConnection();
        try {
            return callback.doWithConnection(conn);
        } finally {
            CommonUtils.closeQuietly(conn);
        }
    }

    /**
     * Turns auto-commit off so the callback's statements form one transaction; turning it back on
     * afterwards commits the work.
     */
    private <R, X extends Exception> R executeWithTransaction(JdbcCallback<R, X> callback) throws SQLException, X {
        Connection conn = connectionFactory.getConnection();
        try {
            conn.setAutoCommit(false);
            R result = callback.doWithConnection(conn);
            conn.setAutoCommit(true);
            return result;
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (Exception x) {
                logger.error("roll back error", x);
            }
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }

            throw (X) e;

        } finally {
            try {
                // In JDBC, turning auto-commit back on inside an open transaction commits it. On
                // success that commit already ran in the try; after a rollback nothing is left to
                // commit.
                conn.setAutoCommit(true);
            } catch (SQLException e) {
                logger.error("setAutoCommit error", e);
            }
            CommonUtils.closeQuietly(conn);
        }

    }

    /**
     * Work done with a connection that the template opens and closes. R is the result, and X is a
     * checked exception the work may throw besides SQLException.
     */
    public interface JdbcCallback<R, X extends Exception> {

        R doWithConnection(Connection conn) throws X, SQLException;

    }

    /**
     * Reads a ResultSet that is closed as soon as this method returns, so the result must not be
     * the ResultSet or depend on it staying open.
     */
    public interface ResultSetCallback<R, X extends Exception> {
        R doWithResultSet(ResultSet rs) throws X, SQLException;
    }

    public static <R, X extends Exception> R execute(Connection conn, String sql, ParameterFeeder paramFeeder,
            ResultSetCallback<R, X> callback) throws X, SQLException {

        // Forces auto-commit on first, which under JDBC commits any transaction already open on
        // the connection.
        return executeWithAutoCommitOption(conn, sql, paramFeeder, callback, true);

    }

    /**
     * Leaves the connection's auto-commit mode as it is, so the query can run inside the caller's
     * transaction.
     */
    public static <R, X extends Exception> R executeWithoutSetAutoCommit(Connection conn, String sql,
            ParameterFeeder paramFeeder, ResultSetCallback<R, X> callback) throws X, SQLException {
        return executeWithAutoCommitOption(conn, sql, paramFeeder, callback, false);
    }

    /**
     * The connection belongs to the caller and stays open. The result set and then the statement
     * are closed, whether the callback succeeds or throws.
     */
    private static <R, X extends Exception> R executeWithAutoCommitOption(Connection conn, String sql,
            ParameterFeeder paramFeeder, ResultSetCallback<R, X> callback, boolean setAutoCommit) throws X,
            SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            if (setAutoCommit) {
                conn.setAutoCommit(true);
            }

            stmt = conn.prepareStatement(sql);
            if (null != paramFeeder) {
                paramFeeder.setParameter(stmt);
            }

            rs = stmt.executeQuery();
            return callback.doWithResultSet(rs);
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
    }

    /**
     * Binds input values to a prepared statement; a null feeder means the SQL has no parameters.
     */
    public interface ParameterFeeder {
        void setParameter(PreparedStatement stmt) throws SQLException;
    }

    /**
     * Sets auto-commit on before preparing and outside the try, so a failure there leaves no
     * statement to close; the statement commits when it executes.
     */
    public static void execute(Connection conn, String sql, ParameterFeeder paramFeeder) throws SQLException {
        conn.setAutoCommit(true);
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            if (null != paramFeeder) {
                paramFeeder.setParameter(stmt);
            }
            stmt.execute();
        } finally {
            CommonUtils.closeQuietly(stmt);
        }
    }

    /**
     * Runs the statement under the connection's current auto-commit mode; if the caller turned
     * that mode off, the caller must commit or roll back.
     */
    public static void executeWithoutCommit(Connection conn, String sql, ParameterFeeder paramFeeder)
            throws SQLException {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            if (null != paramFeeder) {
                paramFeeder.setParameter(stmt);
            }
            stmt.execute();
        } finally {
            CommonUtils.closeQuietly(stmt);
        }
    }

    /**
     * Goes through execute(callback) with no transaction, so the retry settings apply and each
     * attempt uses its own connection. Using RuntimeException as X means no extra checked
     * exception.
     */
    public void execute(final String sql, final ParameterFeeder paramFeeder) throws SQLException {
        execute(new JdbcCallback<Void, RuntimeException>() {

            @Override
            public Void doWithConnection(Connection connection) throws SQLException {
                execute(connection, sql, paramFeeder);
                return null;
            }
        });
    }

    /**
     * Query form of the method above: the callback reads the rows while the connection, statement
     * and result set are still open, and its result is returned after all three are closed.
     */
    public <R, X extends Exception> R execute(final String sql, final ParameterFeeder paramFeeder,
            final ResultSetCallback<R, X> callback) throws X, SQLException {
        return execute(new JdbcCallback<R, X>() {

            @Override
            public R doWithConnection(Connection connection) throws X, SQLException {

                return execute(connection, sql, paramFeeder, callback);
            }
        });
    }

    /**
     * 执行存储过程. 输入参数由 paramFeeder 设置, 输出参数紧跟在输入参数之后注册,
     * 执行后按注册顺序以list集合的形式返回各输出参数的值.
     *
     * @param sql 预执行的存储过程调用语句
     * @param paramFeeder 参数配置对象
     * @param parameterTypes 输出参数的类型(java.sql.Types 的取值)
     * @param paramLen 输入参数的个数
     * @return 输出参数的值列表
     * @throws SQLException 数据库访问异常
     */

    private List excuteProcedure(String sql, CallParameterFeeder paramFeeder, int[] parameterTypes, int paramLen)
            throws SQLException {
        // Opens a connection just for this call and closes it in the finally block. This path does
        // not go through execute(callback), so no retry applies.
        Connection conn = connectionFactory.getConnection();
        try {
            // 注意这里传递进来的值索引必须从1开值，否则会出找不到参数异常
            return executeProduWithConn(sql, paramFeeder, parameterTypes, paramLen, conn);
        } finally {
            CommonUtils.closeQuietly(conn);
        }
    }

    /**
     * Output parameters follow the inputs. For example, with paramLen 2 and paramTypes {INTEGER,
     * VARCHAR}, outputs are registered at indexes 3 and 4 and the list is [Integer, String]. A
     * null or empty paramTypes gives an empty list.
     */
    private List executeProduWithConn(String sql, CallParameterFeeder paramFeeder, int[] paramTypes, int paramLen,
            Connection conn) throws SQLException {
        CallableStatement cstmt = null;

        try {
            // Auto-commit is forced on, so the driver commits the procedure's work and the
            // connection is left in auto-commit mode.
            conn.setAutoCommit(true);

            cstmt = conn.prepareCall(sql);

            // 注意这里传递进来的值索引必须从1开值，否则会出找不到参数异常
            if (null != paramFeeder) {
                paramFeeder.setParameter(cstmt);
            }

            // 参数设置完毕之后，在输入参数之后注册各个输出参数
            if (null != paramTypes && paramTypes.length > 0) {
                for (int i = 0; i < paramTypes.length; i++) {
                    cstmt.registerOutParameter(paramLen + 1 + i, paramTypes[i]);
                }
            }

            // 到这一步参数已经传递进来，而且已经初始化完毕，这个时候需要执行API的execute方法
            cstmt.execute();

            // 从输入参数之后开始读取返回值
            // 一个参数对应一个返回值 这个时候应当以一个list集合的形式返回其值
            List retList = new ArrayList();
            if (null != paramTypes && paramTypes.length > 0) {
                for (int i = 0; i < paramTypes.length; i++) {
                    // The codes are java.sql.Types values: BIGINT and NUMERIC are read as Long,
                    // INTEGER and SMALLINT as Integer, and any other type as String.
                    switch (paramTypes[i]) {
                        case Types.BIGINT:
                        case Types.NUMERIC: {
                            // getLong and getInt return 0 for an SQL NULL, so a null output and a
                            // zero cannot be told apart here; getString returns null.
                            retList.add(cstmt.getLong(paramLen + 1 + i));
                            break;
                        }
                        case Types.INTEGER:
                        case Types.SMALLINT: {
                            retList.add(cstmt.getInt(paramLen + 1 + i));
                            break;
                        }
                        default: {
                            retList.add(cstmt.getString(paramLen + 1 + i));
                            break;

                        }

                    }

                }
            }

            return retList;
        } finally {
            CommonUtils.closeQuietly(cstmt);
        }
    }

    /**
     * Uses a connection of its own and closes it afterwards.
     */
    public List execute(String sql, CallParameterFeeder paramFeeder, int[] parameterTypes, int paramLen)
            throws SQLException {
        return excuteProcedure(sql, paramFeeder, parameterTypes, paramLen);
    }

    /**
     * Runs on the caller's connection, which stays open but is switched to auto-commit.
     */
    public List executeProdWithConn(String sql, CallParameterFeeder paramFeeder, int[] parameterTypes, int paramLength,
            Connection conn) throws SQLException {
        return executeProduWithConn(sql, paramFeeder, parameterTypes, paramLength, conn);
    }

    /**
     * Runs on the caller's connection with auto-commit switched off and left off, so the caller
     * must commit or roll back. Otherwise it reads outputs the same way as executeProdWithConn.
     */
    public static List executeProdWithOutCommit(String sql, CallParameterFeeder paramFeeder, int[] parameterTypes,
            int paramLen, Connection connection) throws SQLException {
        return executeProduWithOutCommit(sql, paramFeeder, parameterTypes, paramLen, connection);
    }

    private static List executeProduWithOutCommit(String sql, CallParameterFeeder paramFeeder, int[] parameterTypes,
            int paramLen, Connection conn) throws SQLException {
        CallableStatement cstmt = null;

        try {
            conn.setAutoCommit(false);

            cstmt = conn.prepareCall(sql);

            // 注意这里传递进来的值索引必须从1开值，否则会出找不到参数异常
            if (null != paramFeeder) {
                paramFeeder.setParameter(cstmt);
            }

            // 参数设置完毕之后，在输入参数之后注册各个输出参数
            if (null != parameterTypes && parameterTypes.length > 0) {
                for (int i = 0; i < parameterTypes.length; i++) {
                    cstmt.registerOutParameter(paramLen + 1 + i, parameterTypes[i]);
                }
            }

            // 到这一步参数已经传递进来，而且已经初始化完毕，这个时候需要执行API的execute方法
            cstmt.execute();

            // 从输入参数之后开始读取返回值
            // 一个参数对应一个返回值 这个时候应当以一个list集合的形式返回其值
            List retList = new ArrayList();
            if (null != parameterTypes && parameterTypes.length > 0) {
                for (int i = 0; i < parameterTypes.length; i++) {
                    switch (parameterTypes[i]) {
                        case Types.BIGINT:
                        case Types.NUMERIC: {
                            retList.add(cstmt.getLong(paramLen + 1 + i));
                            break;
                        }
                        case Types.INTEGER:
                        case Types.SMALLINT: {
                            retList.add(cstmt.getInt(paramLen + 1 + i));
                            break;
                        }
                        default: {
                            retList.add(cstmt.getString(paramLen + 1 + i));
                            break;

                        }

                    }

                }
            }

            return retList;
        } finally {
            CommonUtils.closeQuietly(cstmt);
        }
    }

    /**
     * Must set the input parameters at indexes 1 to paramLen, because outputs are registered from
     * paramLen + 1.
     */
    public interface CallParameterFeeder {
        void setParameter(CallableStatement stmt) throws SQLException;
    }

}
