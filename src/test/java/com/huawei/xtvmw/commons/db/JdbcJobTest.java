/*
 * Runs the database helpers against a live MariaDB server. Class setup creates the database and
 * schema, picks a free port for the JDBC agent, and starts the jdbc-job.xml context, whose
 * dataSource bean the tests share. Each test begins with an empty item table. The tests cover
 * local statements, batches, transactions and procedures; the agent used as a DataSource and as a
 * JDBC driver, including its deferred commit; connection failover, JdbcTemplate retry and DBProxy
 * error handling; and decorated connections that record their SQL. Small helpers build parameter
 * feeders, insert rows, wrap an insert in a transaction callback, read the names in id order and
 * make a fixed Config from key/value pairs.
 */
package com.huawei.xtvmw.commons.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.db.JdbcTemplate.CallParameterFeeder;
import com.huawei.xtvmw.commons.db.JdbcTemplate.JdbcCallback;
import com.huawei.xtvmw.commons.db.JdbcTemplate.ParameterFeeder;
import com.huawei.xtvmw.commons.db.JdbcTemplate.ResultSetCallback;
import com.huawei.xtvmw.commons.db.agent.AgentUtils;
import com.huawei.xtvmw.commons.db.agent.JdbcAgentDriver;
import com.huawei.xtvmw.commons.db.proxy.ConnectionProxy;
import com.huawei.xtvmw.commons.db.proxy.SQLSession;
import com.huawei.xtvmw.commons.db.proxy.StatementProxy;
import com.huawei.xtvmw.commons.dbproxy.service.DBProxy;
import com.huawei.xtvmw.commons.exception.DMCSqlException;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.net.ServerSocket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Statements, batches, transactions and procedures run on MariaDB (127.0.0.1:3306, database xtvmw_test_commons
 * made from commons-schema.sql) through the JDBC helpers, DbProxyService and the JDBC agent, as jdbc-job.xml joins them.
 */
public class JdbcJobTest {

    /**
     * Two placeholders, id then name, filled by the row helper.
     */
    private static final String INSERT = "INSERT INTO item (id, name) VALUES (?, ?)";

    private static ClassPathXmlApplicationContext ctx;

    private static DataSource dataSource;

    private static String agentUrl;

    @BeforeClass
    public static void createDatabase() throws Exception {
        // Connects with no catalog so that the database can be created; allowMultiQueries lets the
        // whole schema script run in one execute call.
        Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/?allowMultiQueries=true", "root", "");
        try {
            conn.createStatement().execute("CREATE DATABASE IF NOT EXISTS xtvmw_test_commons");
            // Switches the same connection to the new database so that the script's tables are
            // created there.
            conn.setCatalog("xtvmw_test_commons");
            conn.createStatement().execute(IOUtils.toString(
                    JdbcJobTest.class.getResourceAsStream("commons-schema.sql"), "UTF-8"));
        }
        finally {
            conn.close();
        }
        // Binding port 0 lets the operating system pick a free port, which is closed again at once
        // so that the agent can bind it.
        ServerSocket socket = new ServerSocket(0);
        // Recorded before the context is created, so the agent URL and anything the context reads
        // from this property agree.
        System.setProperty("commons.agent.port", String.valueOf(socket.getLocalPort()));
        socket.close();
        agentUrl = "tcp://127.0.0.1:" + System.getProperty("commons.agent.port") + "/jdbcAgent";
        ctx = new ClassPathXmlApplicationContext("com/huawei/xtvmw/commons/db/jdbc-job.xml");
        dataSource = (DataSource) ctx.getBean("dataSource");
    }

    @AfterClass
    public static void close() {
        ctx.close();
    }

    @Before
    public void emptyTable() throws SQLException {
        // Runs before each test, so row counts and name lists start from an empty table.
        new JdbcTemplate(dataSource).execute("DELETE FROM item", null);
    }

    @Test
    public void statementsBatchesTransactionsAndProceduresRunLocally() throws Exception {
        // valueOf wraps the DataSource as a connection factory, the same kind of source the retry
        // test passes directly.
        JdbcTemplate jdbc = new JdbcTemplate(ConnectionFactoryBuilder.valueOf(dataSource));
        jdbc.execute(INSERT, row(1, "apple"));

        BatchJdbcTemplate batch = BatchJdbcTemplate.createTemplate(dataSource);
        // buildStatement comes first; each buildParameter then adds one row to the batch, so two
        // rows give two update counts.
        batch.buildStatement(INSERT);
        batch.buildParameter(row(2, "apricot"));
        batch.buildParameter(row(3, "banana"));
        assertEquals(2, batch.excuteBatch().length);

        // a transaction commits what the callback did, or rolls it all back when it throws
        jdbc.execute(inserting(4, "cherry", null), true);
        try {
            // The damson row has already been inserted when the exception is thrown, so its
            // absence below shows the rollback.
            jdbc.execute(inserting(5, "damson", new IllegalStateException("abort")), true);
            fail();
        }
        catch (IllegalStateException expected) {
        }
        // names orders by id, so the list shows exactly rows 1 to 4.
        assertEquals(Arrays.asList("apple", "apricot", "banana", "cherry"), names(jdbc));

        // a procedure: inputs first, then the outputs
        assertEquals(Arrays.asList(2), jdbc.execute("{call count_items(?, ?)}", new CallParameterFeeder() {
            public void setParameter(CallableStatement stmt) throws SQLException {
                stmt.setString(1, "ap");
            }
        }, new int[] {Types.INTEGER}, 1));

        // the DB proxy service, found under its interface name
        DBProxy proxy = (DBProxy) ServiceServer.getInstance(DBProxy.class.getName());
        // excute takes an array of statements and a transaction flag; it returns 1 here and 0 when
        // a statement fails, as the failover test shows.
        assertEquals(1, proxy.excute(new String[] {"UPDATE item SET created = '2024-03-05 09:05:03' WHERE id = 1"}, true));
        // Query rows come back as maps from column name to text, so the timestamp is compared as a
        // string.
        List<Map<String, String>> rows = proxy.excuteQuery("SELECT id, name, created FROM item WHERE id = 1");
        assertEquals("apple", rows.get(0).get("name"));
        assertEquals("2024-03-05 09:05:03", rows.get(0).get("created"));
        // executeProcedure takes only the output types and returns one value per type, Integer for
        // INTEGER and Long for BIGINT; both are 4, the row count at this point.
        assertEquals(Arrays.asList(4, 4L), proxy.executeProcedure("{call item_total(?, ?)}",
                new int[] {Types.INTEGER, Types.BIGINT}));
    }

    @Test
    public void theAgentRunsStatementsForARemoteClient() throws Exception {
        // AgentUtils gives a DataSource whose connections go through the agent listening at
        // agentUrl.
        DataSource agent = AgentUtils.getDataSource(agentUrl, 10);
        JdbcTemplate jdbc = new JdbcTemplate(agent);
        jdbc.execute(INSERT, row(1, "apple"));
        assertEquals(Arrays.asList("apple"), names(jdbc));

        Connection conn = agent.getConnection();
        PreparedStatement batch = conn.prepareStatement(INSERT);
        row(2, "apricot").setParameter(batch);
        batch.addBatch();
        row(3, "banana").setParameter(batch);
        batch.addBatch();
        // The agent's prepared statement supports standard addBatch and executeBatch, with one
        // count per added row.
        assertEquals(2, batch.executeBatch().length);

        // without auto-commit, statements wait for commit and are replayed there in one transaction
        conn.setAutoCommit(false);
        insert(conn, 4, "cherry");
        insert(conn, 5, "damson");
        // Read through the local dataSource rather than the agent, so statements still held by the
        // agent connection cannot be counted.
        assertEquals(3, names(new JdbcTemplate(dataSource)).size());
        conn.commit();
        insert(conn, 6, "elder");
        // Each commit replays only what was sent since the previous commit.
        conn.commit();
        insert(conn, 7, "fig");
        conn.rollback();
        // rollback drops fig, so this commit has nothing to replay and elder stays the last name.
        conn.commit();
        assertEquals(Arrays.asList("apple", "apricot", "banana", "cherry", "damson", "elder"),
                names(new JdbcTemplate(dataSource)));

        // Six names now exist, and two of them begin with "a": apple and apricot.
        CallableStatement call = conn.prepareCall("{call count_items(?, ?)}");
        call.setString(1, "a");
        call.registerOutParameter(2, Types.INTEGER);
        call.execute();
        assertEquals(2, call.getInt(2));

        // the same agent as a JDBC driver
        Class.forName(JdbcAgentDriver.class.getName());
        Properties info = new Properties();
        info.setProperty("remote.timeout", "10");
        // The URL is the agent URL behind an agent: prefix, and remote.timeout travels in the
        // connection properties.
        Connection driven = DriverManager.getConnection("agent:" + agentUrl, info);
        ResultSet rs = driven.prepareStatement("SELECT COUNT(*) FROM item").executeQuery();
        assertTrue(rs.next());
        assertEquals(6, rs.getInt(1));
        // Without the agent: prefix, connect returns null, as JDBC drivers do for URLs they do not
        // accept, so DriverManager can try other drivers.
        assertNull(new JdbcAgentDriver().connect("jdbc:mariadb://127.0.0.1:3306/", info));

        // a JdbcTemplate transaction through the agent writes its rows when it ends
        jdbc.execute(inserting(8, "grape", null), true);
        assertTrue(names(new JdbcTemplate(dataSource)).contains("grape"));
    }

    @Test
    public void failoverRetryAndDbProxyErrors() throws Exception {
        // An array, so the anonymous factory can change the count; each getConnection decrements
        // it and fails while it was above zero, so a value of 1 fails exactly once.
        final int[] failures = {1};
        ConnectionFactory flaky = new ConnectionFactory() {
            public Connection getConnection() throws SQLException {
                if (failures[0]-- > 0) {
                    throw new SQLException("down");
                }
                return dataSource.getConnection();
            }
        };
        ConnectionFactory down = new ConnectionFactory() {
            public Connection getConnection() throws SQLException {
                throw new SQLException("down");
            }
        };
        // failover to the next factory
        Connection conn = ConnectionFactoryBuilder.valueOf(down, ConnectionFactoryBuilder.valueOf(dataSource)).getConnection();
        assertTrue(conn.isValid(1));
        conn.close();
        try {
            // When every factory fails, the SQLException reaches the caller.
            ConnectionFactoryBuilder.valueOf(down, down).getConnection();
            fail();
        }
        catch (SQLException expected) {
        }
        // retry: a failed attempt is tried again after the interval
        JdbcTemplate jdbc = new JdbcTemplate(flaky);
        // Two retries 10 ms apart absorb the single failure, so the insert succeeds on the second
        // attempt.
        jdbc.setRetryTimes(2);
        jdbc.setRetryInterval(10);
        jdbc.execute(INSERT, row(1, "apple"));
        failures[0] = 1;
        // With no retries the one failure is final, so apricot is never inserted.
        jdbc.setRetryTimes(0);
        try {
            jdbc.execute(INSERT, row(2, "apricot"));
            fail();
        }
        catch (SQLException expected) {
        }

        DBProxy proxy = (DBProxy) ServiceServer.getInstance(DBProxy.class.getName());
        // a failed statement rolls the whole transaction back
        assertEquals(0, proxy.excute(new String[] {"INSERT INTO item (id, name) VALUES (2, 'x')",
            "INSERT INTO item (id, name) VALUES (1, 'duplicate')"}, true));
        // jobs run one by one; a failed job is skipped
        assertEquals(1, proxy.execute(Arrays.asList(new DBProxy.DbJob("INSERT INTO item (id, name) VALUES (3, 'c')"),
                new DBProxy.DbJob("INSERT INTO no_table VALUES (1)"),
                new DBProxy.DbJob("INSERT INTO item (id, name) VALUES (4, 'd')"))));
        // A failing query returns null rather than throwing.
        assertNull(proxy.excuteQuery("SELECT * FROM no_table"));
        // apple comes from the retried insert; 'x' was rolled back together with the duplicate-key
        // statement; c and d came from the jobs on either side of the failing one.
        assertEquals(Arrays.asList("apple", "c", "d"), names(new JdbcTemplate(dataSource)));
    }

    @Test
    public void decoratedConnectionsLogTheirSql() throws Exception {
        // The factory bean is fetched only to change its Config later, since getConnection is
        // called statically.
        ConnectionDecorateFactory factory = (ConnectionDecorateFactory) ctx.getBean("connectionDecorateFactory");
        Connection conn = ConnectionDecorateFactory.getConnection(dataSource.getConnection());
        try {
            assertTrue(conn instanceof ConnectionProxy);
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, conn.getTransactionIsolation());
            // init starts the session's record before any statement runs, so getExecuteSQL holds
            // only what this test ran.
            SQLSession.getSQLSession().init();
            Statement stmt = conn.createStatement();
            assertTrue(stmt instanceof StatementProxy);
            stmt.executeUpdate("INSERT INTO item (id, name) VALUES (1, 'logged')");
            stmt.addBatch("INSERT INTO item (id, name) VALUES (2, 'b1')");
            stmt.addBatch("INSERT INTO item (id, name) VALUES (3, 'b2')");
            stmt.executeBatch();
            stmt.close();
            String logged = SQLSession.getSQLSession().getExecuteSQL();
            assertTrue(logged, logged.contains("INSERT INTO item (id, name) VALUES (1, 'logged')"));
            // The batched statements are recorded together, each ending in ';' and separated by a
            // newline.
            assertTrue(logged, logged.contains("INSERT INTO item (id, name) VALUES (2, 'b1');\nINSERT INTO item (id, name) VALUES (3, 'b2');"));
        }
        finally {
            // closeQuietly keeps a failure in close from hiding the result of the assertions.
            CommonUtils.closeQuietly(conn);
        }

        // SET_LOCKMODE sends Informix's SET LOCK MODE, which MariaDB refuses
        factory.setConfig(settings("SET_LOCKMODE", "true", "SHOW_SQL", "false"));
        Connection raw = dataSource.getConnection();
        try {
            // Wrapping fails with DMCSqlException when the lock-mode statement is refused.
            ConnectionDecorateFactory.getConnection(raw);
            fail();
        }
        catch (DMCSqlException expected) {
        }
        finally {
            raw.close();
            // Restores the context's config so that later use of the shared factory bean sees the
            // normal settings.
            factory.setConfig((Config) ctx.getBean("config"));
        }
    }

    /**
     * Binds id to parameter 1 and name to parameter 2, matching the order in INSERT.
     */
    private static ParameterFeeder row(final int id, final String name) {
        return new ParameterFeeder() {
            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, id);
                stmt.setString(2, name);
            }
        };
    }

    /**
     * Used on agent connections, where with auto-commit off the statement is held until commit, as
     * the agent test shows.
     */
    private static void insert(Connection conn, int id, String name) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(INSERT);
        row(id, name).setParameter(stmt);
        stmt.execute();
    }

    /**
     * Builds a transaction callback that inserts one row without committing and then, if failure
     * is not null, throws it so the surrounding transaction rolls back; otherwise it returns null.
     */
    private static JdbcCallback<Void, RuntimeException> inserting(final int id, final String name,
            final RuntimeException failure) {
        return new JdbcCallback<Void, RuntimeException>() {
            public Void doWithConnection(Connection conn) throws SQLException {
                JdbcTemplate.executeWithoutCommit(conn, INSERT, row(id, name));
                if (null != failure) {
                    throw failure;
                }
                return null;
            }
        };
    }

    /**
     * Reads every name ordered by id, so list comparisons do not depend on the order in which rows
     * were stored.
     */
    private static List<String> names(JdbcTemplate jdbc) throws SQLException {
        return jdbc.execute("SELECT name FROM item ORDER BY id", null, new ResultSetCallback<List<String>, SQLException>() {
            public List<String> doWithResultSet(ResultSet rs) throws SQLException {
                List<String> names = new ArrayList<String>();
                while (rs.next()) {
                    names.add(rs.getString(1));
                }
                return names;
            }
        });
    }

    /**
     * Builds a read-only Config from alternating key/value arguments: a lookup scans the pairs
     * from the start and returns the first match or null, and the array form wraps that value or
     * gives an empty array.
     */
    private static Config settings(final String... pairs) {
        return new Config() {
            public String[] getProperty(String name) {
                String value = getSingleProperty(name);
                return null == value ? new String[0] : new String[] {value};
            }

            public String getSingleProperty(String name) {
                for (int i = 0; i < pairs.length; i += 2) {
                    if (pairs[i].equals(name)) {
                        return pairs[i + 1];
                    }
                }
                return null;
            }
        };
    }
}
