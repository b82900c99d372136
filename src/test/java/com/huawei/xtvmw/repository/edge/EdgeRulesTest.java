package com.huawei.xtvmw.repository.edge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.util.FileTransferTest;
import com.huawei.xtvmw.commons.util.MEMFTPUtil;
import com.huawei.xtvmw.commons.util.RepositoryConfigUtil;
import com.huawei.xtvmw.repository.RepositoryNode;
import com.huawei.xtvmw.repository.adjust.AbstractAdjustage;
import com.huawei.xtvmw.repository.adjust.AdjustService;
import com.huawei.xtvmw.repository.adjust.AdjustSpiderEntry;
import com.huawei.xtvmw.repository.adjust.DelayCronTrigger;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipFile;

import org.apache.sshd.server.SshServer;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * Rules of edge load and adjust: the database fallback of an edge node, packages over SFTP, the center's AdjustService,
 * the delay of DelayCronTrigger and the order and exclusions of the AdjustSpider's runs.
 */
public class EdgeRulesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startCenter() throws Exception
    {
        RepositoryNode.start();
    }

    /**
     * Without a package (nothing listens at the remote address) an edge node starts only with
     * file.adjust.jdbc=true: it then loads from the database, and its trigger runs, whose downloads
     * fail too, adjust from the database.
     */
    @Test
    public void withoutPackageTheEdgeLoadsAndAdjustsFromTheDatabaseOnlyWhenAllowed() throws Exception
    {
        String remote = "ftp://edge:secret@127.0.0.1:" + EdgeNodeJobTest.freePort() + "/deploy";
        try (EdgeNode edge = EdgeNode.start(tmp.newFolder("strict"), remote, false))
        {
            // the failed start ends the node with the cause in its log instead of hanging
            assertTrue(edge.state(), edge.state().startsWith("FAILED (exit)"));
            assertTrue(edge.state(), edge.state().contains("from remote failed"));
        }
        EdgeNodeJobTest.sql("update bulletin set title1='notice db' where sn=1");
        try (EdgeNode edge = EdgeNode.start(tmp.newFolder("fallback"), remote, true))
        {
            assertTrue(edge.state(), edge.ready());
            assertEquals("notice db", edge.ask("bulletin 1 titlelang1"));
            EdgeNodeJobTest.sql("update bulletin set title1='notice db again' where sn=1");
            assertTrue(edge.eventually("bulletin 1 titlelang1", "notice db again"));
        }
        finally
        {
            EdgeNodeJobTest.sql("update bulletin set title1='notice one' where sn=1");
        }
    }

    /** sftp://: an edge whose stored address (password encrypted) names an SFTP server loads the center's package. */
    @Test
    public void edgeLoadsThePackageOverSftp() throws Exception
    {
        File home = tmp.newFolder("sftp");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair hostKey = generator.generateKeyPair();
        SshServer sshd = FileTransferTest.sftpServer(EdgeNodeJobTest.CENTER_DATA, hostKey);
        FileTransferTest.trust(home, sshd, hostKey);
        String remote = "sftp://edge:" + MEMFTPUtil.encrypt("secret", RepositoryConfigUtil.querySecretKey())
            + "@127.0.0.1:" + sshd.getPort() + "/deploy";
        try (EdgeNode edge = EdgeNode.start(home, remote, false))
        {
            assertTrue(edge.state(), edge.ready());
            assertEquals("notice one", edge.ask("bulletin 1 titlelang1"));
        }
        finally
        {
            sshd.stop(true);
            EdgeNodeJobTest.dropPackagesPackedOnDemand();
        }
    }

    /**
     * The center's AdjustService over RMI: deploy packs the repository's own data files, hands out the
     * same package while it is younger than the deploy cycle, and packs nothing for a repository
     * that is not deployable; fatch answers per id, null for an id it does not hold.
     */
    @Test
    public void adjustServicePacksOnDemandAndFetchesRowsById() throws Exception
    {
        Properties center = new Properties();
        center.load(EdgeRulesTest.class.getResourceAsStream("repository-adjust-test.properties"));
        RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
        proxy.setServiceUrl("rmi://127.0.0.1:" + center.getProperty("repository.adjust.port") + "/adjust");
        proxy.setServiceInterface(AdjustService.class);
        proxy.afterPropertiesSet();
        AdjustService service = (AdjustService) proxy.getObject();

        String name = service.deploy("bulletin");
        File pkg = new File(EdgeNodeJobTest.CENTER_DATA, "deploy/" + name);
        try (ZipFile zip = new ZipFile(pkg))
        {
            assertTrue(name, name.matches("bulletin_\\d{16}_[0-9a-f]+\\.pkg"));
            assertEquals(Collections.singletonList("bulletin.data"), Collections.list(zip.entries()).stream().map(e -> e.getName())
                .collect(java.util.stream.Collectors.toList()));
            assertEquals(name, service.deploy("bulletin"));
        }
        finally
        {
            pkg.delete();
        }
        assertNull(service.deploy("bill"));

        Entity[] rows = service.fatch("bulletin", new String[] {"9", "2", "1"});
        assertNull(rows[0]);
        assertEquals("2", rows[1].getEntityId());
        assertEquals("1", rows[2].getEntityId());
    }

    /** The fire times of the cron, each delayed by whole minutes below randomZone. */
    @Test
    public void delayCronTriggerDelaysByWholeMinutesBelowTheRandomZone() throws Exception
    {
        DelayCronTrigger trigger = new DelayCronTrigger();
        trigger.setCronExpression("0 0 2 * * ?");
        Calendar after = Calendar.getInstance();
        after.add(Calendar.YEAR, 1);
        after.set(Calendar.HOUR_OF_DAY, 0);
        Set<Integer> minutes = new HashSet<Integer>();
        for (int i = 0; i < 200; i++)
        {
            Calendar fire = Calendar.getInstance();
            fire.setTime(trigger.getFireTimeAfter(after.getTime()));
            assertEquals(after.get(Calendar.DAY_OF_YEAR), fire.get(Calendar.DAY_OF_YEAR));
            assertEquals(2, fire.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, fire.get(Calendar.SECOND));
            minutes.add(fire.get(Calendar.MINUTE));
        }
        assertTrue(minutes.toString(), minutes.size() > 20);

        trigger.setRandomZone(1);
        Calendar fire = Calendar.getInstance();
        fire.setTime(trigger.getFireTimeAfter(after.getTime()));
        assertEquals(2, fire.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, fire.get(Calendar.MINUTE));
    }

    /**
     * A trigger run adjusts the groups in their order (the download before the repositories) and
     * skips the excluded topics in every group; a run asked for by topic adjusts an excluded one.
     */
    @Test
    public void spiderRunsGroupsInOrderAndSkipsExcludedTopicsInTriggerRuns() throws Exception
    {
        List<String> runs = Collections.synchronizedList(new ArrayList<String>());
        AdjustSpiderEntry spider = new AdjustSpiderEntry();
        spider.setExcludeTopic(Arrays.asList("cycle"));
        spider.registerAdjustage("deploy", worker("deploy", 4, runs));
        spider.registerAdjustage("vod", worker("vod", 1, runs));
        spider.registerAdjustage("cycle", worker("cycle", 1, runs));
        spider.registerAdjustage(null, worker("download", -8, runs));

        spider.adjustTrigger();
        assertEquals(3, runs.size());
        assertArrayEquals(new String[] {"download", "vod", "deploy"}, runs.toArray());

        runs.clear();
        spider.adjust("cycle");
        for (int i = 0; i < 100 && runs.isEmpty(); i++)
        {
            Thread.sleep(50L);
        }
        assertEquals(Collections.singletonList("cycle"), runs);
    }

    private static AbstractAdjustage worker(final String name, final int order, final List<String> runs)
    {
        return new AbstractAdjustage()
        {
            public void adjust()
            {
                runs.add(name);
            }

            public void adjustBackground()
            {
                runs.add(name);
            }

            public void adjustByLog()
            {
            }

            public void refresh(long version)
            {
            }

            public int getOrder()
            {
                return order;
            }

            public boolean isForcible()
            {
                return false;
            }
        };
    }
}
