package com.huawei.xtvmw.repository.edge;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.util.RepositoryConfigUtil;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.repository.startup.RepositoryBootStrap;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An edge node in a process of its own (the node's registries are static, and the test JVM holds the
 * center): RepositoryBootStrap.main with the shipped repository-edge-bootstrap.properties and an
 * appserver.home whose config/repository-edge.cfg the test writes (file.remote.address stored by
 * RepositoryConfigUtil.saveNewFtpAddress, the test database, the center's adjust service, a trigger
 * every 2 s from 5 s after the start). The process prints "EDGE READY" or ends, then answers each input line
 * "alias" (the ids it holds) or "alias id field" (a field of the entity) with a line "EDGE ...".
 */
final class EdgeNode implements Closeable
{
    private static final String PREFIX = "EDGE ";

    private final Process process;

    private final PrintWriter input;

    private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();

    private final String state;

    private EdgeNode(File home) throws Exception
    {
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "--add-exports=java.base/sun.net.util=ALL-UNNAMED", "--add-opens=java.base/java.lang=ALL-UNNAMED",
            "--add-opens=java.base/java.util=ALL-UNNAMED", "-Dappserver.home=" + home.getPath(),
            "-Duser.home=" + home.getPath(), "-cp",
            System.getProperty("java.class.path"), EdgeNode.class.getName()).redirectErrorStream(true).start();
        input = new PrintWriter(process.getOutputStream(), true);
        final PrintWriter log = new PrintWriter(new FileWriter(new File(home, "edge.log")), true);
        final BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread("edge output")
        {
            public void run()
            {
                try
                {
                    for (String line = output.readLine(); null != line; line = output.readLine())
                    {
                        log.println(line);
                        if (line.startsWith(PREFIX))
                        {
                            answers.add(line.substring(PREFIX.length()));
                        }
                    }
                }
                catch (Exception e)
                {
                    // the process ended
                }
                answers.add("FAILED (exit)");
                log.close();
            }
        };
        reader.setDaemon(true);
        reader.start();
        String first = answers.poll(180, TimeUnit.SECONDS);
        state = (null == first ? "FAILED (not started after 3 minutes)" : first) + ("READY".equals(first) ? ""
            : Files.readAllLines(new File(home, "edge.log").toPath()).stream().filter(l -> l.contains("ERROR") || l.startsWith("Caused"))
                .collect(java.util.stream.Collectors.joining("\n", "\n", "")));
    }

    /**
     * Starts an edge node with the remote address (its password encrypted as the config tool stores
     * it; an sftp:// address, which the tool does not handle, is given encrypted) and file.adjust.jdbc.
     * The node's user.home is its home folder (.ssh/known_hosts).
     */
    static EdgeNode start(File home, String remoteAddress, boolean jdbcOnFail) throws Exception
    {
        Properties center = new Properties();
        try (InputStream in = EdgeNode.class.getResourceAsStream("repository-adjust-test.properties"))
        {
            center.load(in);
        }
        File config = new File(home, "config");
        config.mkdirs();
        try (InputStream in = EdgeNode.class.getResourceAsStream("/appserver/config/iptvmw.cfg"))
        {
            Files.copy(in, new File(config, "iptvmw.cfg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File cfg = new File(config, "repository-edge.cfg");
        Files.write(cfg.toPath(), String.join("\n", "jdbc.driverClassName=org.mariadb.jdbc.Driver",
            "jdbc.url=jdbc:mariadb://127.0.0.1:3306/xtvmw_repository_test", "jdbc.username=root", "jdbc.password=",
            "jdbc.initialSize=2", "repository.init.iscenter=false", "BFMEnable=1", "repository.user.areas=10,20",
            "repository.data.dir=" + new File(home, "data").getPath(),
            "file.remote.address=" + (remoteAddress.startsWith("sftp:") ? remoteAddress : ""),
            "file.adjust.jdbc=" + jdbcOnFail, "file.remote.retrytimes=0", "file.remote.retrycycle=0",
            "repository.adjust.url=rmi://127.0.0.1:" + center.getProperty("repository.adjust.port") + "/adjust",
            "repository.adjust.cron=0/2 * * * * ?", "repository.adjust.delay=1",
            "repository.adjust.startdelay=5", "").getBytes(StandardCharsets.UTF_8));
        if (!remoteAddress.startsWith("sftp:")
            && 0 != RepositoryConfigUtil.getInstance().saveNewFtpAddress(cfg.getPath(), remoteAddress))
        {
            throw new IllegalStateException("file.remote.address not stored");
        }
        return new EdgeNode(home);
    }

    boolean ready()
    {
        return "READY".equals(state);
    }

    String state()
    {
        return state;
    }

    synchronized String ask(String query) throws Exception
    {
        input.println(query);
        String answer = answers.poll(30, TimeUnit.SECONDS);
        if (null == answer || answer.startsWith("FAILED"))
        {
            throw new IllegalStateException("the edge node did not answer: " + answer);
        }
        return answer;
    }

    /** Whether the answer to the query becomes the expected one within 60 s. */
    boolean eventually(String query, String expected) throws Exception
    {
        for (int i = 0; i < 120; i++)
        {
            if (expected.equals(ask(query)))
            {
                return true;
            }
            Thread.sleep(500L);
        }
        return false;
    }

    public void close()
    {
        process.destroyForcibly();
        try
        {
            process.waitFor(30, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception
    {
        System.setProperty("bootStrap.home.file", "/com/huawei/xtvmw/repository/config/repository-edge-bootstrap.properties");
        // a start that fails ends the process through RepositoryBootStrap.main itself
        Thread node = new Thread("edge node")
        {
            public void run()
            {
                try
                {
                    RepositoryBootStrap.main(new String[0]);
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
        };
        node.setDaemon(true);
        node.start();
        while (true)
        {
            ServiceObject depot = ServiceServer.findServiceObject(RepositoryDepot.class.getName());
            if (null != depot && ((RepositoryDepot) depot.getInstance()).isReady())
            {
                break;
            }
            Thread.sleep(100L);
        }
        System.out.println(PREFIX + "READY");
        RepositoryDepot depot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); null != line; line = in.readLine())
        {
            String[] query = line.split(" ");
            Class<? extends Entity> type = depot.getClass(query[0]);
            if (1 == query.length)
            {
                System.out.println(PREFIX + new TreeSet<String>(RepositoryInf.Entry.getRepository().getSnapShot(type)));
                continue;
            }
            Entity entity = RepositoryInf.Entry.getRepository().load(query[1], type);
            System.out.println(PREFIX + (null == entity ? null : field(entity, query[2])));
        }
    }

    private static Object field(Object bean, String name) throws Exception
    {
        for (Class<?> c = bean.getClass(); null != c; c = c.getSuperclass())
        {
            if (Arrays.asList(c.getDeclaredFields()).stream().anyMatch(f -> f.getName().equals(name)))
            {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(bean);
            }
        }
        throw new NoSuchFieldException(name);
    }
}
