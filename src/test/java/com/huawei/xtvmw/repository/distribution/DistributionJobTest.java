package com.huawei.xtvmw.repository.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.datarelay.client.DrcBootstrap;
import com.huawei.xtvmw.datarelay.server.DrsBootstrapTest;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.util.FileSystemUtils;

/**
 * A change published with IptvStub reaches the running node. The relay client runs as the
 * README starts it (DrcBootstrap.main, the shipped drc.config with the test relay server's and the
 * test node's addresses), registers with the relay server of the test JVM and subscribes vod; the
 * publisher (IptvStub.postNotify in a process of its own) writes the distributeinfo rows and the
 * event; the server dispatches it to the client, which has the node's exported
 * RepositoryDistributionOperator apply it: the node reloads the VOD from its database.
 */
public class DistributionJobTest
{
    @Test
    public void publishedChangeReachesTheNodesRepository() throws Exception
    {
        final RepositoryInf repository = DistributionNode.start();
        Path dir = Files.createTempDirectory("distribution");
        String drcConfig = new String(Files.readAllBytes(new File(DrcBootstrap.class.getResource("/drc.config").toURI()).toPath()),
            StandardCharsets.UTF_8).replace("tcp://127.0.0.1:2141/", "tcp://127.0.0.1:21441/")
            .replace("tcp://127.0.0.1:2140/", "tcp://127.0.0.1:21401/").replace(":2142/", ":21442/") + "\nretry.interval=1\n";
        Files.write(dir.resolve("drc.config"), drcConfig.getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("datarelay-stub.config"), String.join("\n", "remote.address=tcp://127.0.0.1:21401/DatarelayService",
            "group.id=drsgroup", "retry.interval=1", "jdbc.driverClassName=org.mariadb.jdbc.Driver",
            "jdbc.url=" + DrsBootstrapTest.DB_URL, "jdbc.username=root", "jdbc.password=").getBytes(StandardCharsets.UTF_8));
        DistributionNode.insertVod(9001, "Published");
        Process drc = child(dir, "drc", DrcBootstrap.class.getName());
        try
        {
            assertTrue(DistributionNode.eventually(new Callable<Boolean>()
            {
                public Boolean call() throws Exception
                {
                    return 1 == count("select count(*) from dr_subscription where client_group='drcgroup' and topic='vod'");
                }
            }));
            Process publisher = child(dir, "publisher", Publisher.class.getName(), "vod", "0", "9001");
            assertTrue(publisher.waitFor(120, TimeUnit.SECONDS));
            String out = new String(Files.readAllBytes(dir.resolve("publisher.log")), StandardCharsets.UTF_8);
            assertTrue(out, out.contains("result posted=true"));

            assertTrue(DistributionNode.eventually(new Callable<Boolean>()
            {
                public Boolean call() throws Exception
                {
                    VOD vod = (VOD) repository.load("9001", VOD.class);
                    return null != vod && "Published".equals(vod.getNamelang1());
                }
            }));
            // the client reported the change complete: the server cleans the event and its rows up
            assertTrue(DistributionNode.eventually(new Callable<Boolean>()
            {
                public Boolean call() throws Exception
                {
                    return 0 == count("select count(*) from distributeinfo where entity='9001'");
                }
            }));
        }
        finally
        {
            drc.destroy();
            drc.waitFor(30, TimeUnit.SECONDS);
            FileSystemUtils.deleteRecursively(dir.toFile());
            DistributionNode.deleteVod(9001);
            assertEquals(0, DistributionNode.operator().operateDistribution("vod",
                DistributionNode.distributeInfo("vod", 2, "9001")));
        }
    }

    /** A main of the tests' classpath in a process of its own, the directory first on its classpath. */
    static Process child(Path dir, String name, String mainClass, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(), "--add-exports=java.base/sun.net.util=ALL-UNNAMED",
            "--add-opens=java.base/java.lang=ALL-UNNAMED", "--add-opens=java.base/java.util=ALL-UNNAMED", "-cp",
            dir + File.pathSeparator + System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve(name + ".log").toFile()).start();
    }

    static int count(String sql, Object... values) throws Exception
    {
        return DrsBootstrapTest.count(sql, values);
    }
}
