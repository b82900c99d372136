/*
 * Exercises the relay server's message processing, registration, logout, administration,
 * event-cursor and watchdog code through small cases, each asserting one rule. The message-path
 * cases build their own handlers from Step, which append their letters to a shared StringBuffer,
 * so the string records the run order. process waits on the message's result before the assertions
 * read that string, so they see a finished run. The server cases first call
 * DrsBootstrapTest.startDrs, post events built by sync through a DatarelayStub, and check database
 * rows with DrsBootstrapTest.count. The event-cursor case fills a database of its own and holds
 * the JdbcEventOperator class lock while it reads pages.
 */
package com.huawei.xtvmw.datarelay.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.commons.config.PropertiesConfig;
import com.huawei.xtvmw.dataaccess.datarelay.JdbcEventOperator;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.management.payload.EventClearRequest;
import com.huawei.xtvmw.datarelay.management.payload.EventOperRequest;
import com.huawei.xtvmw.datarelay.message.AsynchronusDrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageControllerProvider;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageProcessor;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.message.SynchronusDrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.controller.DrMessageControllerAssembler;
import com.huawei.xtvmw.datarelay.message.controller.GenericScheduleController;
import com.huawei.xtvmw.datarelay.payload.LogoutPayload;
import com.huawei.xtvmw.datarelay.payload.RegistrePayload;
import com.huawei.xtvmw.datarelay.payload.SubscribePayload;
import com.huawei.xtvmw.datarelay.service.DrWatchdogService;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;

/**
 * Rules the server's jobs rest on: what a handler's return code does next, and how the running
 * server treats incomplete registrations and the logout of one member of a client group.
 */
public class RelayRulesTest
{
    /** Runs once, answering its code on the first run and 0 afterwards. */
    private static class Step extends OrderedMessageHandler
    {
        /**
         * Each handler appends its letter here, so the string gives the order handlers ran in,
         * repeats included: "aab" means a ran twice before b. A StringBuffer is used because a
         * rescheduled run happens on the executor rather than the test thread.
         */
        private final StringBuffer runs;

        private final char name;

        /**
         * Return code of the next run. It is cleared to 0 after the first run, so a message
         * rescheduled by code 3 gets past this handler on its second run.
         */
        private int code;

        Step(StringBuffer runs, char name, int code)
        {
            this.runs = runs;
            this.name = name;
            this.code = code;
            // Gives each handler an order equal to its letter's char value, 'a' 97 then 'b' 98,
            // which matches the list order that the expected strings rely on.
            setOrder(name);
        }

        /**
         * Appends the letter before returning, so a handler that stops the chain is still
         * recorded. The value to return is taken before code is cleared.
         */
        public int onDatarelayMessage(DrMessage message)
        {
            runs.append(name);
            int ret = code;
            code = 0;
            return ret;
        }
    }

    @Test
    public void returnCodesContinueStopOrRetryLater() throws Exception
    {
        // the executor and scheduler a rescheduled message runs on
        DrsBootstrapTest.startDrs();
        // The assembler learns of the retry controller only through
        // postProcessAfterInitialization, called here by hand as a bean container would call it
        // after initialisation.
        DrMessageControllerAssembler controllers = new DrMessageControllerAssembler();
        PropertiesConfig config = new PropertiesConfig();
        // Retry interval of 1; the timing check below expects the rescheduled run to come at least
        // 900 ms later.
        config.setResource(new ByteArrayResource("retry.interval=1".getBytes()));
        config.afterPropertiesSet();
        GenericScheduleController retry = new GenericScheduleController();
        retry.setConfig(config);
        retry.setDrMessageControllerProvider(controllers);
        retry.afterPropertiesSet();
        controllers.postProcessAfterInitialization(retry, "retry");

        // With codes (0,0), a returns 0 and b runs, giving "ab". With codes (1,0), a stops the
        // chain, giving "a".
        assertEquals("ab", process(controllers, 0, 0));
        assertEquals("a", process(controllers, 1, 0));
        // a code without a controller stops like 1
        assertEquals("a", process(controllers, 7, 0));
        long start = System.currentTimeMillis();
        // Codes (3,0): a returns 3 and the message is rescheduled through the retry controller. On
        // the second run a returns 0 because its code was cleared, then b runs, giving "aab".
        assertEquals("aab", process(controllers, 3, 0));
        // This is a lower bound only, with 100 ms of slack below the one-second wait.
        assertTrue(System.currentTimeMillis() - start >= 900);

        // on the synchronous path every code but 0 stops, 3 included
        StringBuffer runs = new StringBuffer();
        List<DrMessageHandler> handlers = steps(runs, 3, 0);
        SynchronusDrMessageMulticaster sync = new SynchronusDrMessageMulticaster();
        // The provider ignores the message type and hands back the same two steps.
        sync.setDrMessageHandlerProvider(type -> handlers);
        sync.fireDatarelayMessage(new DrMessage(new GenericEvent("rules", null)));
        assertEquals("a", runs.toString());

        // a message the asynchronous path cannot hand on (it has no type) is released, not left waiting
        DrMessage untyped = new DrMessage(new GenericEvent("rules", null));
        // Clearing the type leaves the asynchronous multicaster unable to hand the message on.
        untyped.setMessageType(null);
        new AsynchronusDrMessageMulticaster().fireDatarelayMessage(untyped);
        // getResult blocks until the message is released, so it runs on another thread, and the 5
        // s timeout turns a hang into a TimeoutException failure.
        Executors.newSingleThreadExecutor().submit(() -> untyped.getResult()).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void incompleteRegistrationsAreNotSaved() throws Exception
    {
        DrsBootstrapTest.startDrs();
        DatarelayStub drs = new DatarelayStub(DrsBootstrapTest.DRS_URL);

        // no group: the client's id becomes its group, status 1 asks the client to register again
        Result noGroup = drs.postEvent(sync("REGISTER", new RegistrePayload(null, DrsBootstrapTest.DRC_URL, "lone")));
        assertEquals(0, noGroup.getCode());
        assertEquals(1, ((RegistrePayload) noGroup.getPayload()).getStatus());
        assertEquals("lone", ((RegistrePayload) noGroup.getPayload()).getGroupId());
        // A zero count shows that the incomplete registration left no drc_group row.
        assertEquals(0, DrsBootstrapTest.count("select count(*) from drc_group where component_id='lone'"));

        Result noUrl = drs.postEvent(sync("REGISTER", new RegistrePayload("lonegroup", null, "lone")));
        // Without a service url the call itself fails with code 1, and still nothing is stored.
        assertEquals(1, noUrl.getCode());
        assertEquals(0, DrsBootstrapTest.count("select count(*) from drc_group where component_id='lone'"));
    }

    @Test
    public void onlyTheLastMemberLoggingOutDropsItsGroup() throws Exception
    {
        DrsBootstrapTest.startDrs();
        DatarelayStub drs = new DatarelayStub(DrsBootstrapTest.DRS_URL);
        // Two members of group "pair" register, then only m1 subscribes; the subscription row is
        // counted by client group.
        for (String member : new String[] {"m1", "m2"})
        {
            drs.postEvent(sync("REGISTER", new RegistrePayload("pair", DrsBootstrapTest.DRC_URL, member)));
        }
        drs.postEvent(sync("SUBSCRIBE", new SubscribePayload("m1", new String[] {"news"})));

        assertEquals(0, drs.postEvent(sync("LOGOUT", new LogoutPayload("m1"))).getCode());
        // After m1 leaves, m2's group row and the group's registration and subscription rows all
        // stay, each counted once.
        assertEquals(1, DrsBootstrapTest.count("select count(*) from drc_group where group_id='pair'"));
        assertEquals(1, DrsBootstrapTest.count("select count(*) from dr_registration where client_group='pair'"));
        assertEquals(1, DrsBootstrapTest.count("select count(*) from dr_subscription where client_group='pair'"));

        // m2 is the last member, so its logout removes the group row and the group's registration
        // and subscription rows.
        assertEquals(0, drs.postEvent(sync("LOGOUT", new LogoutPayload("m2"))).getCode());
        assertEquals(0, DrsBootstrapTest.count("select count(*) from drc_group where group_id='pair'"));
        assertEquals(0, DrsBootstrapTest.count("select count(*) from dr_registration where client_group='pair'"));
        assertEquals(0, DrsBootstrapTest.count("select count(*) from dr_subscription where client_group='pair'"));
    }

    @Test
    public void administrationAnswersWhatHappened() throws Exception
    {
        DrsBootstrapTest.startDrs();
        DatarelayStub drs = new DatarelayStub(DrsBootstrapTest.DRS_URL);
        // a repost of an event that does not exist fails, the clean-up of a timestamp's events succeeds
        assertEquals(1, drs.postEvent(sync("MS_EVENT_REPOST", new EventOperRequest(987654321L))).getCode());
        assertEquals(0, drs.postEvent(sync("RC_CRAWER", new EventClearRequest(1L))).getCode());
    }

    @Test
    public void aFailedVerificationDeleteReleasesTheCleanUp() throws Exception
    {
        // the flag that holds the clean-up back is reset even when the delete throws
        PropertiesConfig config = new PropertiesConfig();
        config.setResource(new ByteArrayResource("group.id=failing".getBytes()));
        config.afterPropertiesSet();
        DispatchVerificationMsgHandler handler = new DispatchVerificationMsgHandler();
        handler.setConfig(config);
        // Every method of the proxy throws, so whichever operator call the handler makes fails.
        handler.setEventOperator((EventOperator) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {EventOperator.class}, (proxy, method, args) -> {
                throw new SQLException("database down");
            }));
        // The failure comes back as return code 1 rather than as an exception.
        assertEquals(1, handler.onDatarelayMessage(new DrMessage(new GenericEvent("SMT_DISPATCH_VERIFICATION", null))));
        assertFalse("clean-up still held back", DispatchVerificationMsgHandler.isStart());
    }

    /**
     * A full page of unassigned events moves the cursor past its last payload; looking up one event
     * between two pages does not move it back.
     */
    @Test
    public void unassignedEventsAreNotFetchedTwice() throws Exception
    {
        // Local MariaDB as root with an empty password. The events go into a database of their
        // own, so the cursor starts fresh.
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
            Statement stmt = con.createStatement())
        {
            DrsBootstrapTest.createDatabase(stmt, "datarelay_events_test");
            // seq_1_to_2000 is a MariaDB sequence table, giving 2000 rows whose id and payload run
            // from 1 to 2000, all in group 'g'.
            stmt.execute("insert into distribute_event (id, payload, dr_group) select seq, seq, 'g' from seq_1_to_2000");
        }
        PropertiesConfig sql = new PropertiesConfig();
        sql.setResource(new ClassPathResource("datarelaysql.properties"));
        sql.afterPropertiesSet();
        // The operator reads its SQL statements from datarelaysql.properties and opens a new
        // connection to the test database each time it calls the factory.
        JdbcEventOperator events = new JdbcEventOperator();
        events.setConfig(sql);
        events.setConnectionFactory(
            () -> DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/datarelay_events_test", "root", ""));
        // the lock keeps a relay server running in this JVM from moving the shared cursor meanwhile
        synchronized (JdbcEventOperator.class)
        {
            // The first page returns all 2000 events and moves the cursor past payload 2000.
            assertEquals(2000, events.getEvents("drs9").length);
            // A single lookup by id; the payload comes back as a Long equal to the inserted 1.
            assertEquals(1L, events.getEvent(1L).getPayload());
            // The second page is empty, because the lookup in between left the cursor where the
            // first page put it.
            assertEquals(0, events.getEvents("drs9").length);
        }
    }

    @Test
    public void aRestartedWatchdogSendsHeartbeatsAgain() throws Exception
    {
        // stop() forgets the groups' tasks, so start(group) after a restart schedules a new one
        Semaphore heartbeats = new Semaphore(0);
        DrWatchdogService watchdog = new DrWatchdogService();
        watchdog.setDrMessageMulticaster(new DrMessageMulticaster()
        {
            public void fireDatarelayMessage(DrMessage message)
            {
                heartbeats.release();
            }

            public int[] getSupportedModes()
            {
                return null;
            }
        });
        watchdog.start();
        watchdog.start("restarted");
        // A first heartbeat shows the group's task was scheduled before the restart.
        assertTrue(heartbeats.tryAcquire(5, TimeUnit.SECONDS));
        // The watchdog is stopped and started again; the group is started a second time below.
        watchdog.stop();
        watchdog.start();
        try
        {
            watchdog.start("restarted");
            // the first heartbeat runs at once, the next only after the 20 s interval
            assertTrue("no heartbeat after the restart", heartbeats.tryAcquire(5, TimeUnit.SECONDS));
        }
        finally
        {
            // Stopped in finally, so the restarted watchdog stops even when the assertion fails.
            watchdog.stop();
        }
    }

    /** The handlers' runs, once the processor has released the message. */
    private static String process(DrMessageControllerProvider controllers, int... codes) throws Exception
    {
        StringBuffer runs = new StringBuffer();
        List<DrMessageHandler> handlers = steps(runs, codes);
        DrMessage message = new DrMessage(new GenericEvent("rules", null));
        // run() executes the handler chain on this thread. A message rescheduled by code 3
        // finishes later on the scheduler, so its result is awaited below.
        new DrMessageProcessor(message, type -> handlers, controllers).run();
        ExecutorService waiter = Executors.newSingleThreadExecutor();
        try
        {
            // Blocks until the processor releases the message, bounded by 5 s.
            waiter.submit(() -> message.getResult()).get(5, TimeUnit.SECONDS);
        }
        finally
        {
            // shutdownNow interrupts the waiter if it is still blocked after a timeout.
            waiter.shutdownNow();
        }
        return runs.toString();
    }

    private static List<DrMessageHandler> steps(StringBuffer runs, int... codes)
    {
        List<DrMessageHandler> handlers = new ArrayList<DrMessageHandler>();
        for (int i = 0; i < codes.length; i++)
        {
            // Handler i gets letter 'a'+i and code codes[i], so codes (3,0) give a=3 and b=0.
            handlers.add(new Step(runs, (char) ('a' + i), codes[i]));
        }
        return handlers;
    }

    private static GenericEvent sync(String type, Object payload)
    {
        GenericEvent event = new GenericEvent(type, payload);
        // Every event these tests post carries mode 1, and the Result read back holds the server's
        // code and payload.
        event.setMode(1);
        return event;
    }
}
