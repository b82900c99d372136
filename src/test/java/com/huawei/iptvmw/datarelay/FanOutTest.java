/*
 * Two integration tests check that a relayed message reaches only the EPG nodes where its target
 * users have positions. The first starts the web relay and two in-process EpgNode receivers,
 * reports positions for three users to the posService bean, sends breakpoint, ITV friend and
 * multi-screen events, and compares what the nodes' entries wrote into the static ENTRIES queue.
 * The second runs the relay server and the webapp-drc node in Jetty, reports positions over the
 * tcp PosService and reads the node's entry log lines through a log4j appender. Both tests compare
 * sorted lists, because delivery order across nodes and threads is not fixed.
 */
package com.huawei.iptvmw.datarelay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.datarelay.breakpoint.BreakpointObject;
import com.huawei.iptvmw.datarelay.breakpoint.BreakpointObject.MsgInfo;
import com.huawei.iptvmw.datarelay.breakpoint.handler.BreakpointEntryHandler;
import com.huawei.iptvmw.datarelay.itv.ItvBookmarkObject;
import com.huawei.iptvmw.datarelay.itv.ItvObject.ItvMsgInfo;
import com.huawei.iptvmw.datarelay.itv.handler.ItvEntryHandler;
import com.huawei.iptvmw.datarelay.multiscreen.FavoriteObject;
import com.huawei.iptvmw.datarelay.multiscreen.MutliScreenObject;
import com.huawei.xtvmw.commons.rmi.ClientUtils;
import com.huawei.xtvmw.commons.userpos.PosService;
import com.huawei.xtvmw.commons.userpos.UserPosition;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.server.DrsBootstrapTest;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;
import com.huawei.xtvmw.datarelay.web.DatarelayWebTest;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * The relay server of the web application (sanping.open=1: breakpoint, ITV and
 * multi-screen handlers, with the user position service of breakpoint_server.xml) fans each
 * message out to the EPG nodes of the users' positions, where the entry handlers hand it on.
 */
public class FanOutTest
{
    /** What the nodes' entries received: node, kind, user, session. */
    private static final BlockingQueue<String> ENTRIES = new LinkedBlockingQueue<String>();

    /** An EPG node's receiving side: its entry handlers, and a record of multi-screen data. */
    private static class EpgNode implements DatarelayService
    {
        /**
         * Each node has its own handlers, and the constructor wires their entries to record into
         * the shared queue.
         */
        private final ItvEntryHandler itv = new ItvEntryHandler();

        private final BreakpointEntryHandler breakpoint = new BreakpointEntryHandler();

        private final String name;

        EpgNode(final String name)
        {
            this.name = name;
            // Only the first target is recorded, so each expected string stands for one delivered
            // message with one target user and session.
            itv.setItvEntry((topic, object) -> record(name + " itv " + target(object.getTargetMsgs().get(0))));
            breakpoint.setBreakpointEntry((topic, object) -> record(name + " breakpoint "
                + object.getTargetMsgs().get(0).getUserId() + " " + object.getTargetMsgs().get(0).getSessionId()));
        }

        /**
         * Dispatches by event type: ITV accepted types are checked first, then breakpoint types,
         * then "DATA_DISPATCH" for multi-screen data. Any other type is dropped, and the node
         * answers MessageResult(0) in every case.
         */
        public Result handle(Event event)
        {
            if (itv.getAcceptType().contains(event.getType()))
            {
                itv.onDatarelayMessage(new DrMessage(event));
            }
            else if (breakpoint.getAcceptType().contains(event.getType()))
            {
                breakpoint.onDatarelayMessage(new DrMessage(event));
            }
            else if ("DATA_DISPATCH".equals(event.getType()))
            {
                // The cast assumes a DATA_DISPATCH payload is a MutliScreenObject and throws
                // ClassCastException otherwise.
                record(name + " multiscreen " + ((MutliScreenObject) event.getPayload()).getUserId());
            }
            return new MessageResult(0);
        }
    }

    @Test
    public void messagesFanOutToTheNodesOfTheUsersPositions() throws Exception
    {
        DatarelayWebTest.startWeb();
        int node1 = DatarelayWebTest.startNode(new EpgNode("node1"));
        int node2 = DatarelayWebTest.startNode(new EpgNode("node2"));
        Map<String, List<UserPosition>> positions = new HashMap<String, List<UserPosition>>();
        // userA has a position on each node with different sessions; userB shares EPG epg1 and
        // session s1 with userA; userC is only on node2, in session s3.
        positions.put("userA", Arrays.asList(position("userA", "epg1", node1, "s1"), position("userA", "epg2", node2, "s2")));
        positions.put("userB", Arrays.asList(position("userB", "epg1", node1, "s1")));
        positions.put("userC", Arrays.asList(position("userC", "epg2", node2, "s3")));
        ((PosService) DatarelayWebTest.bean("posService")).updateUserPos(positions);
        DatarelayService relay = DatarelayWebTest.relay();

        // a user without positions: nothing is sent
        relay.handle(new GenericEvent("breakpoint_msg", "bp", breakpoint("userZ", "s9")));
        // ITV friend: the friends' positions (breakpoint and ITV family: the job test below)
        ItvBookmarkObject friend = ItvBookmarkObject.getInstance();
        // The family sender is userA/s1 and the friend is userC. userC's one position (epg2,
        // node2, s3) gives the single ITV entry "node2 itv userC s3".
        friend.setFamilyMsg(new ItvMsgInfo("userA", "s1"));
        friend.setFriendMsgs(Arrays.asList(new ItvMsgInfo("userC", null)));
        relay.handle(new GenericEvent("itv_friend_mutual_msg", "itv", friend));
        // multi-screen: the users in the same session group on the same EPG, or the given nodes
        FavoriteObject favorite = new FavoriteObject();
        favorite.setUserId("userA");
        // userA's positions put the message on node1 and node2. userB shares epg1 and session s1
        // with userA, so node1 also records userB.
        relay.handle(new GenericEvent("self_mutual_msg", "ms", favorite));
        FavoriteObject direct = new FavoriteObject();
        direct.setUserId("userX");
        // userX has no positions, so both node1 and node2 are reached only through these explicit
        // host:port targets.
        direct.setTargets(Arrays.asList("127.0.0.1:" + node1, "127.0.0.1:" + node2));
        relay.handle(new GenericEvent("self_mutual_msg", "ms", direct));

        // Six entries in all; the userZ breakpoint contributes none, since userZ has no position.
        List<String> expected = new ArrayList<String>(Arrays.asList("node2 itv userC s3", "node1 multiscreen userA",
            "node2 multiscreen userA", "node1 multiscreen userB", "node1 multiscreen userX", "node2 multiscreen userX"));
        List<String> received = new ArrayList<String>();
        // Waits up to 20 seconds for each expected entry and stops at the first timeout, so the
        // assertion shows exactly which entries are missing.
        for (int i = 0; i < expected.size(); i++)
        {
            String entry = ENTRIES.poll(20, TimeUnit.SECONDS);
            if (null == entry)
            {
                break;
            }
            received.add(entry);
        }
        Collections.sort(expected);
        Collections.sort(received);
        assertEquals(expected, received);
        // A further second with no entry shows that no extra delivery happened.
        assertNull(ENTRIES.poll(1, TimeUnit.SECONDS));
    }

    /**
     * On running programs: the relay server (sanping.open=1, its PosService exported on its tcp port)
     * and an EPG node's relay client, the shipped webapp-drc in Jetty (registered, serving
     * /drc/DatarelayService over http, its entries the logging stand-ins). Positions reported to the
     * server bring a breakpoint and an ITV message to the node's entries for the target users only.
     */
    @Test
    public void reportedPositionsBringMessagesToTheEntriesOfTheNodesRelayClient() throws Exception
    {
        DrsBootstrapTest.startDrs();
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed so that Jetty can
        // take the port for the node.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        File home = Files.createTempDirectory("datarelay-drc").toFile();
        new File(home, "config").mkdirs();
        Files.write(new File(home, "config/drc.config").toPath(), new String(Files.readAllBytes(
            new File("src/main/webapp-drc/WEB-INF/config/drc.config").toPath()), StandardCharsets.UTF_8)
            .replace("127.0.0.1:8081", "127.0.0.1:" + port).replace("127.0.0.1:2140", "127.0.0.1:21401")
            .getBytes(StandardCharsets.UTF_8));
        WebAppContext node = DatarelayWebTest.webapp("src/main/webapp-drc", "/", home);
        DatarelayWebTest.start(node, home, port);
        try
        {
            // the entries' log lines, from the log4j of the node's own class loader
            StringWriter entries = new StringWriter();
            // The webapp loads its own log4j classes, which differ from the test's, so the
            // appender is built by reflection. PatternLayout "%m%n" writes each logged message as
            // one line into the StringWriter.
            ClassLoader loader = node.getClassLoader();
            Class<?> logger = loader.loadClass("org.apache.log4j.Logger");
            Object appender = loader.loadClass("org.apache.log4j.WriterAppender")
                .getConstructor(loader.loadClass("org.apache.log4j.Layout"), Writer.class)
                .newInstance(loader.loadClass("org.apache.log4j.PatternLayout").getConstructor(String.class).newInstance("%m%n"), entries);
            // The same appender goes on both entry loggers, so ITV and breakpoint lines land in
            // one buffer.
            for (String entry : new String[] {"LogItvEntry", "LogBreakpointEntry"})
            {
                logger.getMethod("addAppender", loader.loadClass("org.apache.log4j.Appender"))
                    .invoke(logger.getMethod("getLogger", String.class).invoke(null, "com.huawei.iptvmw.epg." + entry), appender);
            }

            Map<String, List<UserPosition>> positions = new HashMap<String, List<UserPosition>>();
            // One user has two sessions, s1 and s2, on the same node; a second user has s3 and
            // must get nothing.
            positions.put("alice", Arrays.asList(position("alice", "epg1", port, "s1"), position("alice", "epg1", port, "s2")));
            positions.put("bob", Arrays.asList(position("bob", "epg1", port, "s3")));
            assertTrue(ClientUtils.getClient("tcp://127.0.0.1:21401/PosService", PosService.class).updateUserPos(positions));

            DatarelayStub drs = new DatarelayStub(DrsBootstrapTest.DRS_URL);
            // The breakpoint from alice/s1 is expected at every position of that user (s1 and s2).
            // The ITV family message from s1 is expected only at s2, the user's other session.
            drs.postEvent(new GenericEvent("breakpoint_msg", "bp", breakpoint("alice", "s1")));
            ItvBookmarkObject family = ItvBookmarkObject.getInstance();
            family.setFamilyMsg(new ItvMsgInfo("alice", "s1"));
            drs.postEvent(new GenericEvent("itv_self_mutual_msg", "itv", family));

            // breakpoint: every position of the user; ITV family: the user's other sessions
            List<String> expected = Arrays.asList("breakpoint topic=bp operation=null targets=[alice/s1]",
                "breakpoint topic=bp operation=null targets=[alice/s2]",
                "itv topic=itv operation=ItvBookmarkObject targets=[alice/s2]");
            // Polls up to 200 times at 100 ms, about 20 seconds, until three lines appear. The
            // extra 500 ms afterwards lets any unexpected line arrive before the comparison.
            for (int i = 0; i < 200 && entries.toString().split("\n").length < expected.size(); i++)
            {
                Thread.sleep(100);
            }
            Thread.sleep(500);
            // Carriage returns are stripped before splitting, so the lines match on platforms with
            // CRLF line endings.
            List<String> received = new ArrayList<String>(Arrays.asList(entries.toString().replace("\r", "").split("\n")));
            // The expected list is already written in sorted order, so only the received lines
            // need sorting.
            Collections.sort(received);
            assertEquals(expected, received);
        }
        finally
        {
            node.getServer().stop();
        }
    }

    private static UserPosition position(String user, String epg, int port, String session)
    {
        UserPosition position = new UserPosition();
        position.setUserID(user);
        position.setEpgid(epg);
        position.setEpgip("127.0.0.1");
        position.setEpgport(String.valueOf(port));
        position.setSessionID(session);
        return position;
    }

    private static BreakpointObject breakpoint(String user, String session)
    {
        BreakpointObject object = new BreakpointObject();
        object.setMsgInfo(new MsgInfo(user, session));
        return object;
    }

    private static String target(ItvMsgInfo info)
    {
        return info.getUserId() + " " + info.getSessionId();
    }

    private static void record(String entry)
    {
        ENTRIES.add(entry);
    }
}
