package com.huawei.xtvmw.repository.edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.facade.bean.info.Bulletin;
import com.huawei.iptvmw.facade.bean.info.Epg;
import com.huawei.xtvmw.repository.RepositoryNode;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.TreeSet;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;

/**
 * The center (the test node, with repository-adjust.xml) packs its data files at start; an edge
 * node (repository-edge-bootstrap.properties, a process of its own) fetches the package over FTP from
 * the center's data directory (file.remote.address as the config tool stores it), loads it, and has
 * the center's AdjustService (RMI) pack epg and systemparam on demand. A row changed in the database
 * reaches the center in a run of its Quartz adjust job (database workers, then a new package) and the
 * edge in a run of its own DelayCronTrigger (download, file workers).
 */
public class EdgeNodeJobTest
{
    /** The center's data directory (repository-test.properties: repository.data.dir). */
    static final File CENTER_DATA = new File(System.getProperty("java.io.tmpdir"), "xtvmw-repository-test");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void edgeLoadsTheCenterPackageOverFtpAndTakesChangesFromTriggerRuns() throws Exception
    {
        RepositoryInf center = RepositoryNode.start();
        // changed in the database only: the package of the center still holds "notice one"
        sql("update bulletin set title1='notice edge' where sn=1");
        int port = freePort();
        FtpServer ftp = ftp(port, CENTER_DATA);
        EdgeNode edge = EdgeNode.start(tmp.newFolder("edge"), "ftp://edge:secret@127.0.0.1:" + port + "/deploy", false);
        try
        {
            assertTrue(edge.state(), edge.ready());
            assertEquals("notice one", edge.ask("bulletin 1 titlelang1"));
            assertEquals(new TreeSet<String>(center.getSnapShot(Epg.class)).toString(), edge.ask("epg"));
            assertEquals(1, CENTER_DATA.toPath().resolve("deploy").toFile().list((d, n) -> n.matches("epg_\\d{16}_\\w+\\.pkg")).length);

            fireAdjust();
            assertTrue(eventually(center, "notice edge"));
            assertTrue(edge.eventually("bulletin 1 titlelang1", "notice edge"));
        }
        finally
        {
            edge.close();
            ftp.stop();
            sql("update bulletin set title1='notice one' where sn=1");
            fireAdjust();
            assertTrue(eventually(center, "notice one"));
            dropPackagesPackedOnDemand();
        }
    }

    /** The packages the center's AdjustService packed for an edge: the center holds only its repo_ package. */
    static void dropPackagesPackedOnDemand()
    {
        for (File pkg : new File(CENTER_DATA, "deploy").listFiles((d, n) -> n.endsWith(".pkg") && !n.startsWith("repo_")))
        {
            pkg.delete();
        }
    }

    /** Fires the center's adjust job through its Quartz scheduler. */
    static void fireAdjust() throws Exception
    {
        Scheduler scheduler = SchedulerRepository.getInstance().lookup("adjustScheduler");
        while (!scheduler.getCurrentlyExecutingJobs().isEmpty())
        {
            Thread.sleep(100L);
        }
        scheduler.triggerJob("adjustJob", Scheduler.DEFAULT_GROUP);
    }

    /** Whether the center holds the title for bulletin 1 within 60 s, its adjust run ended. */
    static boolean eventually(RepositoryInf center, String title) throws Exception
    {
        Scheduler scheduler = SchedulerRepository.getInstance().lookup("adjustScheduler");
        Field field = Bulletin.class.getDeclaredField("titlelang1");
        field.setAccessible(true);
        for (int i = 0; i < 600; i++)
        {
            if (title.equals(field.get(center.load("1", Bulletin.class))) && scheduler.getCurrentlyExecutingJobs().isEmpty())
            {
                return true;
            }
            Thread.sleep(100L);
        }
        return false;
    }

    static void sql(String sql) throws Exception
    {
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xtvmw_repository_test", "root", "");
            Statement stmt = con.createStatement())
        {
            stmt.executeUpdate(sql);
        }
    }

    /** An FTP server on the port of this machine serving the home to edge/secret. */
    public static FtpServer ftp(int port, File home) throws Exception
    {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("edge");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
        users.save(user);
        serverFactory.setUserManager(users);
        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }

    static int freePort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }
}
