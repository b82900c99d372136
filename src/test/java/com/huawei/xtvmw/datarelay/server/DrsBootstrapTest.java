package com.huawei.xtvmw.datarelay.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.huawei.xtvmw.commons.tcprmi.RemoteInvocationExporter;
import com.huawei.xtvmw.commons.tcprmi.RemoteRegistry;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.payload.LogoutPayload;
import com.huawei.xtvmw.datarelay.payload.RegistrePayload;
import com.huawei.xtvmw.datarelay.payload.SubscribePayload;
import com.huawei.xtvmw.datarelay.payload.UpdateCompletePayload;
import com.huawei.xtvmw.datarelay.payload.UpdatePayload;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * DrsBootstrap.main starts the relay server from the shipped datarelay-server.xml
 * (drs.config of the test resources: database datarelay_test, tcp port 21401) and records its
 * group; a client posting events to DatarelayService over tcp registers, gets heartbeats,
 * subscribes, has a published change pushed to it as SC_DISPATCH, reports it complete, after
 * which the clean-up deletes the event, and logs out. The rows follow each step. The verification
 * loop drops an event older than relay.time.
 */
public class DrsBootstrapTest
{
    public static final String DRS_URL = "tcp://127.0.0.1:21401/DatarelayService";

    static final String DRC_URL = "tcp://127.0.0.1:21402/DatarelayService";

    public static final String DB_URL = "jdbc:mariadb://127.0.0.1:3306/datarelay_test";

    /** Timestamp of the stale event written before the server starts. */
    private static final long STALE = 42L;

    /** What the server pushed to the client endpoint. */
    static final BlockingQueue<Event> PUSHED = new LinkedBlockingQueue<Event>();

    private static boolean started = false;

    /** The client's endpoint: records each pushed event and answers 0. */
    public static class ClientEndpoint implements DatarelayService
    {
        public Result handle(Event event)
        {
            PUSHED.add(event);
            return new MessageResult(0);
        }
    }

    /**
     * Once per JVM: a fresh database from the shipped schema with one stale event, the client
     * endpoint, then the server as its main starts it.
     */
    public static synchronized void startDrs() throws Exception
    {
        if (started)
        {
            return;
        }
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
            Statement stmt = con.createStatement())
        {
            createDatabase(stmt, "datarelay_test");
            publish(con, STALE, STALE + 1, "20000101000000", "drsgroup");
        }
        RemoteInvocationExporter endpoint = new RemoteInvocationExporter();
        endpoint.setService(new ClientEndpoint());
        endpoint.setServiceInterface(DatarelayService.class);
        endpoint.setServiceName("DatarelayService");
        endpoint.setRegistryPort(21402);
        endpoint.afterPropertiesSet();
        new RemoteRegistry().postProcessAfterInitialization(endpoint, "clientEndpoint");

        DrsBootstrap.main(new String[0]);
        started = true;
    }

    @Test
    public void serverRecordsItsGroupAndServesAClient() throws Exception
    {
        startDrs();
        waitForCount(1, "select count(*) from drs_group where group_id='drsgroup' and component_id='drs1'");
        DatarelayStub drs = new DatarelayStub(DRS_URL);

        Result registered = drs.postEvent(sync(new GenericEvent("REGISTER", new RegistrePayload("drcgroup", DRC_URL, "drc1"))));
        assertEquals(0, registered.getCode());
        assertEquals(2, ((RegistrePayload) registered.getPayload()).getStatus());
        assertEquals(1, count("select count(*) from drc_group where group_id='drcgroup' and component_id='drc1' and service_url=?", DRC_URL));
        assertEquals(1, count("select count(*) from dr_registration where server_group='drsgroup' and client_group='drcgroup'"));
        assertNotNull("heartbeat", pushed("HEARTBEAT"));

        Result subscribed = drs.postEvent(sync(new GenericEvent("SUBSCRIBE", new SubscribePayload("drc1", new String[] {"vod"}))));
        assertEquals(0, subscribed.getCode());
        assertEquals(1, count("select count(*) from dr_subscription where client_group='drcgroup' and topic='vod'"));

        long timeSamp = System.nanoTime();
        long eventId = timeSamp + 1;
        try (Connection con = DriverManager.getConnection(DB_URL, "root", ""))
        {
            publish(con, timeSamp, eventId, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "publisher");
        }
        DispatchPayload payload = new DispatchPayload();
        payload.setTimeSamp(timeSamp);
        payload.setEventId(eventId);
        assertEquals(0, drs.postEvent(new GenericEvent("CS_DISPATCH", "vod", payload)).getCode());
        Event dispatched = pushed("SC_DISPATCH");
        assertNotNull("SC_DISPATCH", dispatched);
        assertEquals("vod", dispatched.getTopic());
        assertEquals(eventId, ((UpdatePayload) dispatched.getPayload()).getEventId());
        assertEquals(timeSamp, ((UpdatePayload) dispatched.getPayload()).getData());

        Result completed = drs.postEvent(sync(new GenericEvent("COMPLETE_NOTIFY", new UpdateCompletePayload("drc1", eventId, timeSamp))));
        assertEquals(0, completed.getCode());
        waitForCount(0, "select count(*) from distribute_event where id=?", eventId);
        assertEquals(0, count("select count(*) from distributeinfo where group_number=?", timeSamp));

        Result loggedOut = drs.postEvent(sync(new GenericEvent("LOGOUT", new LogoutPayload("drc1"))));
        assertEquals(0, loggedOut.getCode());
        assertEquals(0, count("select count(*) from drc_group where group_id='drcgroup'"));
        assertEquals(0, count("select count(*) from dr_registration where client_group='drcgroup'"));
        assertEquals(0, count("select count(*) from dr_subscription where client_group='drcgroup'"));

        waitForCount(0, "select count(*) from distribute_event where id=?", STALE + 1);
        assertEquals(0, count("select count(*) from distributeinfo where group_number=?", STALE));
    }

    /**
     * A change as a publisher of the given group writes it: its entities under a timestamp, and
     * the event (the verification loop re-dispatches only the events of the server's own group).
     */
    private static void publish(Connection con, long timeSamp, long eventId, String createTime, String group)
        throws Exception
    {
        Properties sql = new Properties();
        sql.load(DrsBootstrapTest.class.getClassLoader().getResourceAsStream("datarelaysql.properties"));
        try (PreparedStatement info = con.prepareStatement(sql.getProperty("InsertIntoDistributeInfo"));
            PreparedStatement event = con.prepareStatement(sql.getProperty("SaveEventByDrsGroupId_SQL")))
        {
            Object[] infoValues = {timeSamp, "vod", "entity1", 0};
            for (int i = 0; i < infoValues.length; i++)
            {
                info.setObject(i + 1, infoValues[i]);
            }
            info.execute();
            Object[] values = {eventId, "CS_DISPATCH", "vod", null, null, 0, 0L, 0, timeSamp, createTime, group, group};
            for (int i = 0; i < values.length; i++)
            {
                event.setObject(i + 1, values[i]);
            }
            event.execute();
        }
    }

    /** Mode 1, as the client's generators post: handled on the receiving thread, result returned. */
    private static Event sync(GenericEvent event)
    {
        event.setMode(1);
        return event;
    }

    /** The next pushed event of the type, other types skipped; null after 20 s. */
    private static Event pushed(String type) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000;
        for (Event e = PUSHED.poll(20, TimeUnit.SECONDS); null != e; e = PUSHED.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS))
        {
            if (type.equals(e.getType()))
            {
                return e;
            }
        }
        return null;
    }

    /** The count the query gives on the relay's test database, the values bound to its "?". */
    public static int count(String sql, Object... values) throws Exception
    {
        return countOn(DB_URL, sql, values);
    }

    /** The count the query gives on the database, the values bound to its "?". */
    public static int countOn(String url, String sql, Object... values) throws Exception
    {
        try (Connection con = DriverManager.getConnection(url, "root", "");
            PreparedStatement stmt = con.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                stmt.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = stmt.executeQuery())
            {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    private static void waitForCount(int expected, String sql, Object... values) throws Exception
    {
        for (int i = 0; i < 150 && count(sql, values) != expected; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(sql, expected, count(sql, values));
    }

    /** A fresh database of the given name with the shipped schema, made the statement's current one. */
    static void createDatabase(Statement stmt, String name) throws Exception
    {
        stmt.execute("DROP DATABASE IF EXISTS " + name);
        stmt.execute("CREATE DATABASE " + name);
        stmt.execute("USE " + name);
        for (String sql : resource("com/huawei/xtvmw/datarelay/config/datarelay-schema.sql")
            .replaceAll("(?m)^--.*$", "").split(";"))
        {
            if (sql.trim().length() > 0)
            {
                stmt.execute(sql);
            }
        }
    }

    private static String resource(String name) throws Exception
    {
        try (InputStream in = DrsBootstrapTest.class.getClassLoader().getResourceAsStream(name))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
