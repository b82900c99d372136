package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.repository.startup.RepositoryBootStrap;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.util.FileSystemUtils;

/**
 * The repository node of the test JVM, started once (its registries are static) as the program
 * starts it: RepositoryBootStrap.main with the test bootstrap properties (the shipped repository.xml
 * and converter SQL, database xtvmw_repository_test created here from the shipped schema and data
 * files) and appserver.home at the shipped appserver folder (config/iptvmw.cfg, the secret of the
 * encrypted values). main keeps its thread, so it runs on a daemon thread until the depot is ready.
 */
public final class RepositoryNode
{
    static final String SQL = "com/huawei/xtvmw/dataaccess/sql/";

    static final File DATA_DIR = new File(System.getProperty("java.io.tmpdir"), "xtvmw-repository-test");

    private static RepositoryInf repository = null;

    private static volatile Throwable failure = null;

    private RepositoryNode()
    {
    }

    public static synchronized RepositoryInf start() throws Exception
    {
        if (null != repository)
        {
            return repository;
        }
        try (Connection con = DriverManager.getConnection(
            "jdbc:mariadb://127.0.0.1:3306/?allowMultiQueries=true", "root", "");
            Statement stmt = con.createStatement())
        {
            stmt.execute("DROP DATABASE IF EXISTS xtvmw_repository_test");
            stmt.execute("CREATE DATABASE xtvmw_repository_test");
            stmt.execute("USE xtvmw_repository_test");
            for (String kind : new String[] {"schema", "data"})
            {
                for (String family : new String[] {"a-c", "d-m", "o-s", "t-w"})
                {
                    stmt.execute(resource(SQL + kind + "-" + family + ".sql"));
                }
            }
        }
        // no local data: the node loads from the database
        FileSystemUtils.deleteRecursively(DATA_DIR);
        System.setProperty("bootStrap.home.file", "/com/huawei/xtvmw/repository/repository-test-bootstrap.properties");
        System.setProperty("appserver.home", new File(RepositoryNode.class.getResource("/appserver").toURI()).getPath());
        // beside an EPG web app (<appserver.home>/../webapps/EPG): a center that pushes its changes to its edge EPGs
        new File(System.getProperty("appserver.home"), "../webapps/EPG").mkdirs();

        Thread main = new Thread("repository node")
        {
            public void run()
            {
                try
                {
                    RepositoryBootStrap.main(new String[0]);
                }
                catch (Throwable e)
                {
                    failure = e;
                }
            }
        };
        main.setDaemon(true);
        main.start();
        long deadline = System.currentTimeMillis() + 120000L;
        while (true)
        {
            if (null != failure)
            {
                throw new IllegalStateException("the node failed to start", failure);
            }
            ServiceObject depot = ServiceServer.findServiceObject(RepositoryDepot.class.getName());
            if (null != depot && ((RepositoryDepot) depot.getInstance()).isReady())
            {
                repository = RepositoryInf.Entry.getRepository();
                return repository;
            }
            if (System.currentTimeMillis() > deadline)
            {
                throw new IllegalStateException("the node is not ready after 2 minutes");
            }
            Thread.sleep(100L);
        }
    }

    static RepositoryDepot depot()
    {
        return (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
    }

    static Set<String> ids(String... ids)
    {
        return new HashSet<String>(Arrays.asList(ids));
    }

    /**
     * Asserts the ids the repository of klass holds: all of loaded, none of left. (Contents found by
     * code are added to their repository, so the lists name what the test cares about.)
     */
    static void assertHolds(RepositoryInf repository, Class<?> klass, String[] loaded, String... left)
    {
        Set<String> held = repository.getSnapShot(klass);
        org.junit.Assert.assertTrue(held.toString(), held.containsAll(Arrays.asList(loaded)));
        for (String id : left)
        {
            org.junit.Assert.assertFalse(held.toString(), held.contains(id));
        }
    }

    /** A field of a loaded bean, read directly (the beans have getters only where the code reads them). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object bean, String name) throws Exception
    {
        for (Class<?> c = bean.getClass(); null != c; c = c.getSuperclass())
        {
            try
            {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(bean);
            }
            catch (NoSuchFieldException e)
            {
                // declared by a superclass
            }
        }
        throw new NoSuchFieldException(bean.getClass().getName() + "." + name);
    }

    private static String resource(String name) throws Exception
    {
        try (InputStream in = RepositoryNode.class.getClassLoader().getResourceAsStream(name))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
