package com.huawei.xtvmw.repository.distribution;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.dataaccess.repository.RepositoryDistributionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator;
import com.huawei.xtvmw.datarelay.server.DrsBootstrapTest;
import com.huawei.xtvmw.repository.RepositoryNode;
import com.huawei.xtvmw.repository.distribute.DataDistribute;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

/**
 * The distribution side of the test node, set up once per JVM: the relay server of
 * DrsBootstrapTest (database datarelay_test, which the node's distribution rows are read from), the
 * edge EPG of the shipped data (epg_node 2 at 127.0.0.1:33201, managed by the center epg_node 1 at
 * 127.0.0.1) as an HTTP invoker DataDistribute that records what it is sent, a failed push of VOD 2
 * left in the node's relay.ini, then the node (RepositoryNode), which exports its
 * DistributionOperator at tcp://127.0.0.1:21442/DistributionOperator.
 */
final class DistributionNode
{
    static final String REPOSITORY_DB = "jdbc:mariadb://127.0.0.1:3306/xtvmw_repository_test";

    static final String EDGE = "127.0.0.1:33201";

    /** What the edge was sent: "save id" or "delete id". */
    static final Queue<String> EDGE_RECEIVED = new ConcurrentLinkedQueue<String>();

    /** Ids the edge refuses once (a failed push). */
    static final Queue<String> EDGE_FAILS = new ConcurrentLinkedQueue<String>();

    static final File HOME;

    private static boolean started = false;

    static
    {
        try
        {
            HOME = new File(RepositoryNode.class.getResource("/appserver").toURI());
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private DistributionNode()
    {
    }

    /** The edge node's DataDistribute: records each call. */
    public static class Edge implements DataDistribute
    {
        public void save(Entity entity)
        {
            received("save", entity.getEntityId());
        }

        public void save(List<Entity> entities)
        {
            for (Entity entity : entities)
            {
                received("save", entity.getEntityId());
            }
        }

        public void delete(List<String> ids, Class<?> klass)
        {
            for (String id : ids)
            {
                received("delete", id);
            }
        }

        public void deleteEntity(String id, String topic)
        {
            received("delete", id);
        }

        private static void received(String op, String id)
        {
            if (EDGE_FAILS.remove(id))
            {
                throw new IllegalStateException("edge down for " + id);
            }
            EDGE_RECEIVED.add(op + " " + id);
        }
    }

    static synchronized RepositoryInf start() throws Exception
    {
        if (!started)
        {
            DrsBootstrapTest.startDrs();
            startEdge();
            // replayed to the edge by the first distribution of the node
            Files.write(new File(HOME, "relay.ini").toPath(), ("vod$2,$NULL$HTTP invoker proxy for service URL [http://"
                + EDGE + "/EPG/repository/distribute]$3\n").getBytes(StandardCharsets.UTF_8));
            started = true;
        }
        return RepositoryNode.start();
    }

    /** The node's operator (the one its relay client calls). */
    static DistributionOperator operator()
    {
        return RepositoryDistributionOperator.getInstance();
    }

    /** The rows of a change as a publisher writes them (datarelaysql.properties); returns their timestamp. */
    static long distributeInfo(String topic, int operateType, String... entities) throws Exception
    {
        long timeSamp = System.nanoTime();
        try (Connection con = DriverManager.getConnection(DrsBootstrapTest.DB_URL, "root", "");
            PreparedStatement info = con.prepareStatement(sql("InsertIntoDistributeInfo")))
        {
            for (String entity : entities)
            {
                info.setLong(1, timeSamp);
                info.setString(2, topic);
                info.setString(3, entity);
                info.setInt(4, operateType);
                info.execute();
            }
        }
        return timeSamp;
    }

    static String sql(String key) throws IOException
    {
        Properties sql = new Properties();
        sql.load(DistributionNode.class.getClassLoader().getResourceAsStream("datarelaysql.properties"));
        return sql.getProperty(key);
    }

    /** Runs a statement on the given database, the values bound to its "?". */
    static void execute(String url, String sql, Object... values) throws Exception
    {
        try (Connection con = DriverManager.getConnection(url, "root", ""); PreparedStatement stmt = con.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                stmt.setObject(i + 1, values[i]);
            }
            stmt.execute();
        }
    }

    /** A VOD of the repository database, with a media file of its domain. */
    static void insertVod(int id, String name) throws Exception
    {
        execute(REPOSITORY_DB, "INSERT INTO vod_info (vodid, code, vodname1, vodtype, vodstatus, starttime, endtime, "
            + "bizdomains, ingeststatus) VALUES (?, ?, ?, 0, 1, '20100101000000', '20991231235959', 'stb', 3)", id,
            "VOD" + id, name);
        execute(REPOSITORY_DB, "INSERT INTO vod_mediafile (vodid, mediaid, type, bizdomains) VALUES (?, ?, 0, 'stb')", id,
            "MF" + id);
    }

    static void deleteVod(int id) throws Exception
    {
        execute(REPOSITORY_DB, "DELETE FROM vod_info WHERE vodid=?", id);
        execute(REPOSITORY_DB, "DELETE FROM vod_mediafile WHERE vodid=?", id);
    }

    /** Waits up to 60 s for the condition. */
    static boolean eventually(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 600; i++)
        {
            if (condition.call())
            {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    static boolean edgeReceived(final String call) throws Exception
    {
        return eventually(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return EDGE_RECEIVED.contains(call);
            }
        });
    }

    private static void startEdge() throws Exception
    {
        final HttpInvokerServiceExporter exporter = new HttpInvokerServiceExporter();
        exporter.setService(new Edge());
        exporter.setServiceInterface(DataDistribute.class);
        exporter.afterPropertiesSet();
        Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", 33201));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/EPG");
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            protected void service(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException
            {
                exporter.handleRequest(request, response);
            }
        }), "/repository/distribute");
        server.setHandler(context);
        server.start();
    }
}
