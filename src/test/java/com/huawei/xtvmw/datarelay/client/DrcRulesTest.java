/*
 * Checks the client's rules end to end: each test starts the relay, launches a DrcBootstrap child
 * process from property lines, and polls the relay's database until the expected drc_group or
 * dr_subscription rows appear or disappear. RelayCaller runs in its own process against the
 * client's endpoint to try remote subscriptions. DrcBootstrapTest.answer is static state shared
 * with the helpers, so the test that sets it resets it to 0 in its finally block. The
 * administration test needs no relay: it points a DatarelayManager at an address where nothing
 * listens.
 */
package com.huawei.xtvmw.datarelay.client;

import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.DRC_URL;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.DRS_URL;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.child;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.configs;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.count;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.drcConfig;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.run;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.startRelay;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.stop;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.stubConfig;
import static com.huawei.xtvmw.datarelay.client.DrcBootstrapTest.waitForCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.config.PropertiesConfig;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.exception.RemoteRuntimeException;
import com.huawei.xtvmw.datarelay.management.DatarelayManager;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.springframework.core.io.FileSystemResource;

/**
 * Rules of the client's jobs: servers tried in turn, remote subscriptions taken only once the
 * client has subscribed itself, an edge node that stays unregistered, a repository still loading
 * that leaves the change unfinished, and administration failures.
 */
public class DrcRulesTest
{
    /** Nothing listens here. */
    private static final String DEAD_URL = "tcp://127.0.0.1:21409/DatarelayService";

    @Test
    public void serversAreTriedInTurn() throws Exception
    {
        startRelay();
        // The first remote.address is DEAD_URL, so the drcgroup2 row can only appear once the
        // client has moved on to DRS_URL.
        Process drc = child(configs(drcConfig("remote.address=" + DEAD_URL, "remote.address=" + DRS_URL, "subcribe.topic=vod"), null),
            "drc", DrcBootstrap.class.getName());
        try
        {
            waitForCount(1, "select count(*) from drc_group where group_id='drcgroup2'");
            waitForCount(1, "select count(*) from dr_subscription where client_group='drcgroup2' and topic='vod'");
            // Stopping the client must remove its group row again, so a stopped client leaves no
            // stale registration behind.
            stop(drc);
            waitForCount(0, "select count(*) from drc_group where group_id='drcgroup2'");
        }
        finally
        {
            // Runs even when a wait fails, so a hung child process cannot outlive the test.
            drc.destroyForcibly();
        }
    }

    @Test
    public void remoteSubscriptionsAreTakenOnceTheClientHasSubscribed() throws Exception
    {
        startRelay();
        // The callers' stub config names DRC_URL, so RelayCaller's OperateStub sends RC_SUBSCRIBE
        // to the client's endpoint rather than to the server.
        Path callers = configs(null, stubConfig(DRC_URL));
        // no topics of its own: RC_SUBSCRIBE is refused
        Process drc = child(configs(drcConfig("remote.address=" + DRS_URL), null), "drc", DrcBootstrap.class.getName());
        try
        {
            waitForCount(1, "select count(*) from drc_group where group_id='drcgroup2'");
            // run returns the caller's printed output, and RelayCaller formats each call as
            // "result name=value", hence the match on "result subscribe=false".
            assertTrue(run(callers, RelayCaller.class.getName(), "subscribe", "music").contains("result subscribe=false"));
            assertEquals(0, count("select count(*) from dr_subscription where client_group='drcgroup2'"));
        }
        finally
        {
            stop(drc);
        }

        // The same group starts again, now with subscribe.topic=vod; waiting for its vod row first
        // meets the rule that the client has subscribed itself before the remote request is sent.
        drc = child(configs(drcConfig("remote.address=" + DRS_URL, "subcribe.topic=vod"), null), "drc", DrcBootstrap.class.getName());
        try
        {
            waitForCount(1, "select count(*) from dr_subscription where client_group='drcgroup2' and topic='vod'");
            // The same RC_SUBSCRIBE call that was refused above is now accepted and adds a music
            // row for drcgroup2.
            assertTrue(run(callers, RelayCaller.class.getName(), "subscribe", "music").contains("result subscribe=true"));
            assertEquals(1, count("select count(*) from dr_subscription where client_group='drcgroup2' and topic='music'"));
        }
        finally
        {
            stop(drc);
        }
    }

    @Test
    public void anEdgeNodeDoesNotRegister() throws Exception
    {
        startRelay();
        Process drc = child(configs(drcConfig("remote.address=" + DRS_URL, "repository.init.iscenter=false"), null), "drc",
            DrcBootstrap.class.getName());
        try
        {
            // its endpoint serves, yet it never registers
            for (int i = 0; i < 300 && !listening(21411); i++)
            {
                Thread.sleep(100);
            }
            assertTrue(listening(21411));
            // Gives a client that would register 3 s to do so before the absence of its row is
            // asserted.
            Thread.sleep(3000);
            assertEquals(0, count("select count(*) from drc_group where group_id='drcgroup2'"));
        }
        finally
        {
            stop(drc);
        }
    }

    @Test
    public void aRepositoryStillLoadingLeavesTheChangeUnfinished() throws Exception
    {
        startRelay();
        Process drc = child(configs(drcConfig("remote.address=" + DRS_URL, "subcribe.topic=vod"), null), "drc",
            DrcBootstrap.class.getName());
        // nanoTime keys are unlikely to match rows left in the shared database, and eventId is
        // kept distinct from timeSamp.
        long timeSamp = System.nanoTime();
        long eventId = timeSamp + 1;
        try
        {
            waitForCount(1, "select count(*) from dr_subscription where client_group='drcgroup2' and topic='vod'");
            // Set before the publish and restored to 0 in finally, so later tests in the same JVM
            // see the default.
            DrcBootstrapTest.answer = 1111;
            DrcBootstrapTest.publish(timeSamp, eventId, "loading");
            DispatchPayload payload = new DispatchPayload();
            payload.setTimeSamp(timeSamp);
            payload.setEventId(eventId);
            new DatarelayStub(DRS_URL).postEvent(new GenericEvent("CS_DISPATCH", "vod", payload));
            // Waits for the line built from the topic, the "loading" label, 0 and the timestamp
            // passed to publish.
            DrcBootstrapTest.take("vod loading 0 " + timeSamp);
            // no completion notice: the server keeps the event past its clean-up period
            Thread.sleep(3000);
            // The event row still exists 3 s after the dispatch, because no COMPLETE_NOTIFY was
            // ever sent.
            assertEquals(1, count("select count(*) from distribute_event where id=?", eventId));
        }
        finally
        {
            DrcBootstrapTest.answer = 0;
            stop(drc);
        }
    }

    @Test
    public void administrationFailuresAreRemoteRuntimeExceptions() throws Exception
    {
        Path file = Files.createTempFile("manager", ".config");
        // The config holds only a dead remote.address, so getServerSnapshot cannot reach any
        // server.
        Files.write(file, ("remote.address=" + DEAD_URL).getBytes(StandardCharsets.UTF_8));
        PropertiesConfig config = new PropertiesConfig();
        config.setResource(new FileSystemResource(file.toFile()));
        config.afterPropertiesSet();
        try
        {
            new DatarelayManager(config).getServerSnapshot();
            fail("no server");
        }
        catch (RemoteRuntimeException e)
        {
            // Only the code's suffix is checked; passing the code as the message shows its actual
            // value if the check fails.
            assertTrue(e.getCode(), e.getCode().endsWith("01"));
        }
    }

    /**
     * True once a TCP connect succeeds; any exception, such as a refused connection, gives false.
     * The socket is closed at once by try-with-resources.
     */
    private static boolean listening(int port)
    {
        try (Socket socket = new Socket("127.0.0.1", port))
        {
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
