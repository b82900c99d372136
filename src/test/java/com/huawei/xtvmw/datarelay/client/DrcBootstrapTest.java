package com.huawei.xtvmw.datarelay.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.datarelay.IptvStub;
import com.huawei.xtvmw.commons.tcprmi.RemoteInvocationExporter;
import com.huawei.xtvmw.commons.tcprmi.RemoteRegistry;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;
import com.huawei.xtvmw.datarelay.server.DrsBootstrapTest;
import com.huawei.xtvmw.datarelay.service.DrWatchdogService;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The jobs of the relay's clients, each against the server of DrsBootstrapTest (tcp 21401, database
 * datarelay_test). The client and the callers run in processes of their own, with a drc.config or
 * datarelay-stub.config written for them first on their classpath; the repository the client
 * applies changes to is an exported DistributionOperator in this JVM (tcp 21412) that reads the
 * rows of each change.
 * <ul>
 * <li>DrcBootstrap.main registers, subscribes, answers heartbeats, applies a dispatched change,
 * reports it complete and logs out when stopped.</li>
 * <li>IptvStub.main (postNotify), postNotify4activeVod and postNotifyForNew write their rows and
 * the server's dispatch reaches the client's repository.</li>
 * <li>DatarelayManager and OperateStub read and change what the running server holds.</li>
 * </ul>
 */
public class DrcBootstrapTest
{
    static final String DRS_URL = "tcp://127.0.0.1:21401/DatarelayService";

    static final String DRC_URL = "tcp://127.0.0.1:21411/DatarelayService";

    /** What the repository was asked to apply, one "topic entity operateType timestamp" each. */
    static final Queue<String> APPLIED = new ConcurrentLinkedQueue<String>();

    /** What the repository answers. */
    static volatile int answer = 0;

    private static boolean started = false;

    /** The repository of the client: records the rows of each change and answers {@link #answer}. */
    public static class Repository implements DistributionOperator
    {
        public int operateDistribution(String topic, Object timeSamp) throws Exception
        {
            for (String row : rows("select topic, entity, operateType from distributeinfo where group_number=?", timeSamp))
            {
                APPLIED.add(row + " " + timeSamp);
            }
            return answer;
        }

        /** Dispatched as it is posted, before the publisher commits: only the topic is recorded. */
        public int operateDrcMessage(DrcMessagePayload payload)
        {
            APPLIED.add("message " + payload.getTopic());
            return answer;
        }

        public int operateDone(Object eventInfo)
        {
            return 0;
        }

        public Set<String> getTopicType()
        {
            return null;
        }
    }

    /** Once per JVM: the server, and the repository the clients apply changes to. */
    static synchronized void startRelay() throws Exception
    {
        DrsBootstrapTest.startDrs();
        if (!started)
        {
            RemoteInvocationExporter repository = new RemoteInvocationExporter();
            repository.setService(new Repository());
            repository.setServiceInterface(DistributionOperator.class);
            repository.setServiceName("DistributionOperator");
            repository.setRegistryPort(21412);
            repository.afterPropertiesSet();
            new RemoteRegistry().postProcessAfterInitialization(repository, "repository");
            started = true;
        }
    }

    @Test
    public void clientRegistersSubscribesAppliesAndLogsOut() throws Exception
    {
        startRelay();
        Process drc = child(configs(drcConfig("remote.address=" + DRS_URL, "subcribe.topic=vod"), null), "drc",
            DrcBootstrap.class.getName());
        try
        {
            waitForCount(1, "select count(*) from drc_group where group_id='drcgroup2' and component_id='drc2' and service_url='"
                + DRC_URL + "'");
            waitForCount(1, "select count(*) from dr_registration where server_group='drsgroup' and client_group='drcgroup2'");
            waitForCount(1, "select count(*) from dr_subscription where client_group='drcgroup2' and topic='vod'");
            // a heartbeat the client answered makes its URL the active one
            for (int i = 0; i < 100 && !DRC_URL.equals(DrWatchdogService.getInstance().getActiveServiceURL("drcgroup2")); i++)
            {
                Thread.sleep(100);
            }
            assertEquals(DRC_URL, DrWatchdogService.getInstance().getActiveServiceURL("drcgroup2"));

            long timeSamp = System.nanoTime();
            long eventId = timeSamp + 1;
            publish(timeSamp, eventId, "d2-entity");
            DispatchPayload payload = new DispatchPayload();
            payload.setTimeSamp(timeSamp);
            payload.setEventId(eventId);
            assertEquals(0, new DatarelayStub(DRS_URL).postEvent(new GenericEvent("CS_DISPATCH", "vod", payload)).getCode());
            assertTrue(applied("vod d2-entity 0 " + timeSamp));
            // the completion notice ends the event on the server
            waitForCount(0, "select count(*) from distribute_event where id=?", eventId);

            stop(drc);
            waitForCount(0, "select count(*) from drc_group where group_id='drcgroup2'");
            assertEquals(0, count("select count(*) from dr_registration where client_group='drcgroup2'"));
            assertEquals(0, count("select count(*) from dr_subscription where client_group='drcgroup2'"));
        }
        finally
        {
            drc.destroyForcibly();
        }
    }

    @Test
    public void publishedChangesReachTheClientsRepository() throws Exception
    {
        startRelay();
        Path dir = configs(drcConfig("remote.address=" + DRS_URL, "subcribe.topic=vod"), stubConfig(DRS_URL));
        Process drc = child(dir, "drc", DrcBootstrap.class.getName());
        try
        {
            waitForCount(1, "select count(*) from dr_subscription where client_group='drcgroup2' and topic='vod'");

            // postNotify as the shipped main runs it: entity 11111111 updated, committed
            run(dir, IptvStub.class.getName());
            String update = take("vod 11111111 0 ");
            String updateTimeSamp = update.substring(update.lastIndexOf(' ') + 1);
            waitForCount(0, "select count(*) from distribute_event where payload=?", updateTimeSamp);

            String out = run(dir, RelayCaller.class.getName(), "publish");
            assertTrue(out, out.contains("result activeVod=true") && out.contains("result forNew=true"));
            String created = take("vod e-new 1 ");
            assertEquals(1, count("select count(*) from distribute_rate where topic='vod' and code='code1' and time_stamp='"
                + created.substring(created.lastIndexOf(' ') + 1) + "'"));
            // a message row for each subscribing group, and a notice to each
            assertEquals(1, count("select count(*) from drcmessageinfo where componentid='drcgroup2' and topic='vod'"
                + " and entity='e-del,' and operatetype=2"));
            assertTrue(applied("message vod"));
        }
        finally
        {
            stop(drc);
        }
    }

    @Test
    public void administrationReadsAndChangesTheRunningServer() throws Exception
    {
        startRelay();
        long eventId = System.nanoTime();
        long extra = eventId + 1;
        try (Connection con = DriverManager.getConnection(DrsBootstrapTest.DB_URL, "root", ""))
        {
            saveEvent(con, eventId, "adm", 1L, "drsgroup");
            saveEvent(con, extra, "adm", extra, "publisher");
        }
        String out = run(configs(null, stubConfig(DRS_URL)), RelayCaller.class.getName(), "admin", "" + eventId, "" + extra);

        assertTrue(out, out.contains("result server=[drsgroup/drs1]"));
        assertTrue(out, out.contains("result register=true"));
        assertTrue(out, out.matches("(?s).*result clients=\\[[^\\n]*admgroup/adm1.*"));
        assertTrue(out, out.contains("result subscribe=true") && out.contains("result unsubscribe=true"));
        assertTrue(out, out.contains("result topics=[t2]"));
        assertTrue(out, out.matches("(?s).*result events=\\[[^\\n]*" + eventId + ".*"));
        assertTrue(out, out.contains("result repost=true") && out.contains("result cancel=true"));
        assertEquals(0, count("select count(*) from distribute_event where id=?", eventId));
        // a set that is not permanent refreshes the running beans and keeps the stored value
        assertTrue(out, out.contains("result setConfig=true") && out.contains("result getConfig=[2]"));
        assertTrue(out, out.contains("result flux=0/0"));
        assertTrue(out, out.contains("result unregister=true"));
        assertTrue(out, out.contains("result clientsAfter=") && !out.matches("(?s).*result clientsAfter=[^\\n]*adm1.*"));
        assertEquals(0, count("select count(*) from drc_group where group_id='admgroup'"));
        // OperateStub: the topics of the server's own group, and the clean-up of a timestamp's events
        assertTrue(out, out.contains("result serverTopics=[]") && out.contains("result clear=true"));
        assertEquals(0, count("select count(*) from distribute_event where id=?", extra));
    }

    /** drc.config of the test client (drc2 of drcgroup2 at tcp 21411), plus the given lines. */
    static String drcConfig(String... lines)
    {
        List<String> config = new ArrayList<String>(Arrays.asList("local.id=drc2", "group.id=drcgroup2",
            "local.address=" + DRC_URL, "datarelay.service=1", "distribution.url=tcp://127.0.0.1:21412/DistributionOperator",
            "retry.interval=1"));
        config.addAll(Arrays.asList(lines));
        return String.join("\n", config);
    }

    /** datarelay-stub.config of the callers: the server at the given address and the test database. */
    static String stubConfig(String remoteAddress)
    {
        return String.join("\n", "remote.address=" + remoteAddress, "group.id=drsgroup", "retry.interval=1",
            "jdbc.driverClassName=org.mariadb.jdbc.Driver", "jdbc.url=" + DrsBootstrapTest.DB_URL, "jdbc.username=root",
            "jdbc.password=");
    }

    /** A directory with the given drc.config and datarelay-stub.config (null: none). */
    static Path configs(String drcConfig, String stubConfig) throws Exception
    {
        Path dir = Files.createTempDirectory("drc");
        dir.toFile().deleteOnExit();
        for (String name : new String[] {"drc.config", "datarelay-stub.config", "drc.log", "run.log"})
        {
            dir.resolve(name).toFile().deleteOnExit();
        }
        if (null != drcConfig)
        {
            Files.write(dir.resolve("drc.config"), drcConfig.getBytes(StandardCharsets.UTF_8));
        }
        if (null != stubConfig)
        {
            Files.write(dir.resolve("datarelay-stub.config"), stubConfig.getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /** A main of the tests' classpath in a process of its own, the directory first on its classpath. */
    static Process child(Path dir, String name, String mainClass, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "--add-exports=java.base/sun.net.util=ALL-UNNAMED", "--add-opens=java.base/java.lang=ALL-UNNAMED",
            "--add-opens=java.base/java.util=ALL-UNNAMED",
            "-cp", dir + File.pathSeparator + System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve(name + ".log").toFile()).start();
    }

    /** Runs a main to its end and returns its output. */
    static String run(Path dir, String mainClass, String... args) throws Exception
    {
        Process process = child(dir, "run", mainClass, args);
        if (!process.waitFor(120, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
        }
        return new String(Files.readAllBytes(dir.resolve("run.log")), StandardCharsets.UTF_8);
    }

    /** Stops a client as the system does (SIGTERM, shutdown hook). */
    static void stop(Process process) throws Exception
    {
        process.destroy();
        if (!process.waitFor(30, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
        }
    }

    /** Whether the repository is asked to apply the row within 30 s. */
    static boolean applied(String row) throws Exception
    {
        return null != take(row);
    }

    /** The first row applied starting with the prefix, waited for up to 30 s. */
    static String take(String prefix) throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            for (String row : APPLIED)
            {
                if (row.startsWith(prefix))
                {
                    return row;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not applied: " + prefix + " in " + APPLIED);
    }

    /** A change of one entity as a publisher of group "publisher" writes it. */
    static void publish(long timeSamp, long eventId, String entity) throws Exception
    {
        Properties sql = new Properties();
        sql.load(DrcBootstrapTest.class.getClassLoader().getResourceAsStream("datarelaysql.properties"));
        try (Connection con = DriverManager.getConnection(DrsBootstrapTest.DB_URL, "root", "");
            PreparedStatement info = con.prepareStatement(sql.getProperty("InsertIntoDistributeInfo")))
        {
            info.setLong(1, timeSamp);
            info.setString(2, "vod");
            info.setString(3, entity);
            info.setInt(4, 0);
            info.execute();
            saveEvent(con, eventId, "vod", timeSamp, "publisher");
        }
    }

    static void saveEvent(Connection con, long eventId, String topic, long timeSamp, String group) throws Exception
    {
        Properties sql = new Properties();
        sql.load(DrcBootstrapTest.class.getClassLoader().getResourceAsStream("datarelaysql.properties"));
        try (PreparedStatement event = con.prepareStatement(sql.getProperty("SaveEventByDrsGroupId_SQL")))
        {
            Object[] values = {eventId, "CS_DISPATCH", topic, null, null, 0, 0L, 0, timeSamp, "20990101000000", group, group};
            for (int i = 0; i < values.length; i++)
            {
                event.setObject(i + 1, values[i]);
            }
            event.execute();
        }
    }

    static List<String> rows(String sql, Object value) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        try (Connection con = DriverManager.getConnection(DrsBootstrapTest.DB_URL, "root", "");
            PreparedStatement stmt = con.prepareStatement(sql))
        {
            stmt.setObject(1, value);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
            {
                rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
            }
        }
        return rows;
    }

    static int count(String sql, Object... values) throws Exception
    {
        return DrsBootstrapTest.count(sql, values);
    }

    static void waitForCount(int expected, String sql, Object... values) throws Exception
    {
        for (int i = 0; i < 300 && count(sql, values) != expected; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(sql, expected, count(sql, values));
    }
}
