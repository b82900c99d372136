/*
 * Each test drives the node's distribution directly through the operator rather than through a
 * relay client. It writes VOD rows into the repository database with insertVod and distributeinfo
 * rows with distributeInfo, whose returned nanoTime value is the timestamp handed to
 * operateDistribution. It then checks what the repository loads and what the edge recorded. The
 * tests share one started node, its repository and the Edge's static queues. Test VODs use ids in
 * the 9100s, apart from shipped ids that are only read, and are cleared by remove.
 */
package com.huawei.xtvmw.repository.distribution;

import static com.huawei.xtvmw.repository.distribution.DistributionNode.REPOSITORY_DB;
import static com.huawei.xtvmw.repository.distribution.DistributionNode.deleteVod;
import static com.huawei.xtvmw.repository.distribution.DistributionNode.distributeInfo;
import static com.huawei.xtvmw.repository.distribution.DistributionNode.edgeReceived;
import static com.huawei.xtvmw.repository.distribution.DistributionNode.eventually;
import static com.huawei.xtvmw.repository.distribution.DistributionNode.execute;
import static com.huawei.xtvmw.repository.distribution.DistributionNode.insertVod;
import static com.huawei.xtvmw.repository.distribution.DistributionNode.operator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.facade.bean.info.User;
import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;
import com.huawei.xtvmw.datarelay.server.DrsBootstrapTest;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the node's distribution, per operation, through the operator its relay client calls
 * (operateDistribution(topic, timestamp) with the distributeinfo rows of that timestamp,
 * operateDrcMessage(topic) for the drcmessageinfo rows): each entity named is reloaded by the
 * topic's converter and saved whatever its operation, and removed only when the database no longer
 * holds it; refresh reloads the topic's repository; the changes are pushed to the edge EPG, and
 * pushes that failed are sent again (retry queue, .cyc file, relay.ini).
 */
public class DistributionRulesTest
{
    /**
     * Shared by every test. It is set once per class, and the node behind it is the one
     * RepositoryNode keeps for the whole JVM.
     */
    private static RepositoryInf repository;

    @BeforeClass
    public static void startNode() throws Exception
    {
        // The first call in the JVM starts the relay server and the edge, and writes relay.ini.
        // Later calls, including the one made by DistributionJobTest, only return the node already
        // held.
        repository = DistributionNode.start();
    }

    @Test
    public void saveAddsTheEntityTheDatabaseHolds() throws Exception
    {
        insertVod(9101, "Saved");
        try
        {
            // Both rows share one timestamp. 9199 has no vod_info row, so its save reloads nothing
            // and ends as a removal, which the edge sees as "delete 9199".
            long timeSamp = distributeInfo("vod", 1, "9101", "9199");
            assertEquals(0, operator().operateDistribution("vod", timeSamp));
            assertEquals("Saved", name("9101"));
            assertNull(repository.load("9199", VOD.class));
            assertTrue(edgeReceived("save 9101"));
            assertTrue(edgeReceived("delete 9199"));
            // a timestamp already applied is not applied again
            execute(REPOSITORY_DB, "UPDATE vod_info SET vodname1='Again' WHERE vodid=9101");
            // The same timestamp applied again leaves the name at "Saved", not "Again", so an
            // applied timestamp is not reloaded.
            assertEquals(0, operator().operateDistribution("vod", timeSamp));
            assertEquals("Saved", name("9101"));
            // the client's completion notice: the rows of the timestamp are deleted
            assertEquals(0, operator().operateDone(timeSamp));
            // Zero rows left for the timestamp shows that operateDone deleted exactly that
            // group_number.
            assertEquals(0, DistributionJobTest.count("select count(*) from distributeinfo where group_number=?", timeSamp));
        }
        finally
        {
            // Deleting the database rows alone would leave 9101 in the repository. The delete
            // distribution in remove drops it there and at the edge too.
            remove(9101);
        }
    }

    @Test
    public void updateReloadsTheEntityAndRemovesOneTheDatabaseLost() throws Exception
    {
        insertVod(9111, "Before");
        insertVod(9112, "Lost");
        try
        {
            // Saved first so that the repository holds both ids. Operation 0 below then has one
            // entity to change and one to drop.
            assertEquals(0, operator().operateDistribution("vod", distributeInfo("vod", 1, "9111", "9112")));
            execute(REPOSITORY_DB, "UPDATE vod_info SET vodname1='After' WHERE vodid=9111");
            deleteVod(9112);
            // 9111 is reloaded with the name "After". 9112 is gone from the database, so this
            // update removes it rather than keeping the stale entity.
            assertEquals(0, operator().operateDistribution("vod", distributeInfo("vod", 0, "9111", "9112")));
            assertEquals("After", name("9111"));
            assertNull(repository.load("9112", VOD.class));
        }
        finally
        {
            // 9112 is already gone from both the database and the repository, so only 9111 needs
            // clearing.
            remove(9111);
        }
    }

    @Test
    public void deleteRemovesOnlyWhatTheDatabaseNoLongerHolds() throws Exception
    {
        insertVod(9121, "Stays");
        try
        {
            assertEquals(0, operator().operateDistribution("vod", distributeInfo("vod", 1, "9121")));
            // A delete while vod_info still holds 9121 keeps it, because the converter reloads it
            // and finds it.
            assertEquals(0, operator().operateDistribution("vod", distributeInfo("vod", 2, "9121")));
            assertEquals("Stays", name("9121"));
            deleteVod(9121);
            // The same delete after the row is gone removes the entity and pushes "delete 9121" to
            // the edge.
            assertEquals(0, operator().operateDistribution("vod", distributeInfo("vod", 2, "9121")));
            assertNull(repository.load("9121", VOD.class));
            assertTrue(edgeReceived("delete 9121"));
        }
        finally
        {
            remove(9121);
        }
    }

    @Test
    public void refreshReloadsTheTopicAndFailuresAreReported() throws Exception
    {
        // u1001 is a user of the shipped data. It is only renamed here and restored below, never
        // inserted or deleted.
        assertEquals("Alice", ((User) repository.load("u1001", User.class)).getUserName());
        execute(REPOSITORY_DB, "UPDATE subscriberinfo SET username='Alicia' WHERE userid='u1001'");
        try
        {
            // The database change alone is not seen: the repository keeps answering from what it
            // loaded until the topic is refreshed.
            assertEquals("Alice", ((User) repository.load("u1001", User.class)).getUserName());
            // Operation 3 reloads the whole user repository, not just the named entity.
            assertEquals(0, operator().operateDistribution("user", distributeInfo("user", 3, "u1001")));
            assertEquals("Alicia", ((User) repository.load("u1001", User.class)).getUserName());
        }
        finally
        {
            execute(REPOSITORY_DB, "UPDATE subscriberinfo SET username='Alice' WHERE userid='u1001'");
            // The refresh is applied again after the name is restored, so later loads of u1001 in
            // this JVM see "Alice" again.
            assertEquals(0, operator().operateDistribution("user", distributeInfo("user", 3, "u1001")));
        }
        // no rows for the timestamp, a topic without a converter
        assertEquals(1, operator().operateDistribution("vod", System.nanoTime()));
        assertEquals(1, operator().operateDistribution("nosuchtopic", distributeInfo("nosuchtopic", 0, "1")));
    }

    @Test
    public void drcMessagesOfTheGroupArePolledAndApplied() throws Exception
    {
        insertVod(9131, "Polled");
        insertVod(9132, "Polled too");
        try (Connection con = DriverManager.getConnection(DrsBootstrapTest.DB_URL, "root", "");
            PreparedStatement message = con.prepareStatement(DistributionNode.sql("InsertIntoDrcMessageInfo")))
        {
            // the group of <appserver.home>/config/datarelay.config, and another group's row
            for (String group : new String[] {"drcgroup", "othergroup"})
            {
                message.setString(1, group);
                message.setString(2, "vod");
                // The message names both VODs in one comma-separated value, with a trailing comma.
                message.setString(3, "9131,9132,");
                message.setString(4, "20260101000000");
                message.setInt(5, 0);
                message.execute();
            }
            DrcMessagePayload payload = new DrcMessagePayload();
            payload.setTopic("vod");
            // The return value comes before the rows are applied, so the checks below wait with
            // eventually instead of asserting at once.
            assertEquals(0, operator().operateDrcMessage(payload));
            assertTrue(eventually(new Callable<Boolean>()
            {
                public Boolean call() throws Exception
                {
                    return "Polled".equals(name("9131")) && "Polled too".equals(name("9132"));
                }
            }));
            assertTrue(eventually(new Callable<Boolean>()
            {
                public Boolean call() throws Exception
                {
                    return 0 == DistributionJobTest.count("select count(*) from drcmessageinfo where componentid='drcgroup'");
                }
            }));
            // The othergroup row is still there, so only rows of the node's own group are polled
            // and consumed.
            assertEquals(1, DistributionJobTest.count("select count(*) from drcmessageinfo where componentid='othergroup'"));
        }
        finally
        {
            // The node never consumes othergroup's row, so the test deletes it here.
            execute(DrsBootstrapTest.DB_URL, "DELETE FROM drcmessageinfo WHERE componentid='othergroup'");
            remove(9131, 9132);
        }
    }

    @Test
    public void failedPushesToTheEdgeAreSentAgain() throws Exception
    {
        // a push the edge refuses is queued and sent again
        insertVod(9141, "Retried");
        // Edge.received takes 9141 out of this queue and throws once. The first push of 9141
        // therefore fails, and the edge records "save 9141" only if the node sends it again.
        DistributionNode.EDGE_FAILS.add("9141");
        try
        {
            assertEquals(0, operator().operateDistribution("vod", distributeInfo("vod", 1, "9141")));
            assertTrue(edgeReceived("save 9141"));
            assertFalse(DistributionNode.EDGE_FAILS.contains("9141"));
            // the push left in relay.ini (DistributionNode) was sent by the node's first distribution
            assertTrue(edgeReceived("save 2"));
        }
        finally
        {
            remove(9141);
        }
        // lines of the edge's .cyc file: the entity as the node holds it now, saved or deleted
        File cyc = new File(DistributionNode.HOME, "cyclic/" + DistributionNode.EDGE + ".cyc");
        // Appended lines are replayed from the file. Id 3 is held by the node, so it arrives as a
        // save; 9149 is not held, so it arrives as a delete.
        Files.write(cyc.toPath(), "vod|3|0\nvod|9149|0\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        assertTrue(edgeReceived("save 3"));
        assertTrue(edgeReceived("delete 9149"));
        assertTrue(eventually(new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                // The node empties the file once its lines have been sent.
                return 0 == cyc.length();
            }
        }));
    }

    private static String name(String id) throws Exception
    {
        VOD vod = (VOD) repository.load(id, VOD.class);
        // An entity the repository does not hold gives null, so callers compare against a constant
        // with equals.
        return null == vod ? null : vod.getNamelang1();
    }

    /** Deletes test VODs from the database and the repository. */
    private static void remove(int... ids) throws Exception
    {
        String[] entities = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            deleteVod(ids[i]);
            entities[i] = String.valueOf(ids[i]);
        }
        // One distributeinfo row per id, all under one timestamp, and a single operation 2 call
        // removes them from the repository and the edge.
        assertEquals(0, operator().operateDistribution("vod", distributeInfo("vod", 2, entities)));
    }
}
