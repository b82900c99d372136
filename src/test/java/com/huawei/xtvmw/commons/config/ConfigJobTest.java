/*
 * Checks configuration loading, first through a Spring context and then through the config classes
 * directly. The first test writes two files into a temporary folder, points the context at that
 * folder through a system property and adds a PropertyPlaceholderConfigurer before the refresh. It
 * reads values through ConfigReader, then edits a file, refreshes, and makes permanent and passing
 * changes while watching the Refresher bean's call log and the file text. The second test uses the
 * built-in MEMOREY and NULL configs and a lone PropertiesConfig. Reader and Refresher are test
 * beans that record what the context injects and which changes are announced.
 */
package com.huawei.xtvmw.commons.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;

/**
 * A .properties and a .cfg file, joined by config-job.xml (MutiPropertiesConfig + ConfigAssembler), reach
 * ConfigAware / RefreshableConfigAware beans; refresh re-reads the files; a change reaches the ConfigRefreshers and a
 * permanent one rewrites the file.
 */
public class ConfigJobTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so written files do
     * not carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesAreInjectedRefreshedAndRewritten() throws Exception {
        File app = tmp.newFile("app.properties");
        File cfg = tmp.newFile("db.cfg");
        // The comment line, the spaces around '=' and the repeated key are deliberate: the rewrite
        // below is expected to keep the comment, drop the spaces, and keep both list values.
        FileUtils.writeStringToFile(app, "# application\nserver.name = alpha\nserver.port=8080\nlist=1\nlist=2\n", "UTF-8");
        // server.name is also set here, so the array read gives both files' values, app first; the
        // url value holds a second '=' that must stay part of the value.
        FileUtils.writeStringToFile(cfg, "server.name=beta\ntimeout=30\nurl=jdbc:x?a=b\n", "UTF-8");

        // Set before the context is refreshed, so any use of this property while the beans are
        // built sees the temporary folder.
        System.setProperty("commons.config.dir", tmp.getRoot().getAbsolutePath());
        ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(
                new String[] {"com/huawei/xtvmw/commons/config/config-job.xml"}, false);
        ctx.addBeanFactoryPostProcessor(new PropertyPlaceholderConfigurer());
        ctx.refresh();
        try {
            RefreshableConfig config = (RefreshableConfig) ctx.getBean("config");
            Reader reader = (Reader) ctx.getBean("reader");
            Refresher refresher = (Refresher) ctx.getBean("refresher");
            // Both aware beans receive the same instance, so a refresh or change made through one
            // is seen through the other.
            assertSame(config, reader.config);
            assertSame(config, refresher.config);

            ConfigReader values = new ConfigReader(reader.config);
            // The single-value getter returns the first value, the one from app.properties, while
            // the array getter returns every value.
            assertEquals("alpha", values.getString("server.name", null));
            assertArrayEquals(new String[] {"alpha", "beta"}, values.getString("server.name"));
            assertArrayEquals(new String[] {"1", "2"}, values.getString("list"));
            assertEquals(30, values.getInt("timeout", 0));
            assertEquals("jdbc:x?a=b", values.getString("url", null));

            // refresh re-reads the files
            FileUtils.writeStringToFile(cfg, "server.name=beta\ntimeout=45\n", "UTF-8");
            // values wraps the same config, so after the refresh getInt reads 45 without a new
            // reader being built.
            config.refresh();
            assertEquals(45, values.getInt("timeout", 0));

            // a permanent change reaches the refreshers and rewrites the file holding the key
            config.setProperty(true, "server.port", "9090");
            // The refresher receives the key and the new values as an array, which Arrays.toString
            // shows as [9090].
            assertEquals(Arrays.asList("server.port=[9090]"), refresher.calls);
            assertEquals("9090", config.getSingleProperty("server.port"));
            // The file is read back with platform separators turned into "\n"; only the changed
            // line and the spaces around '=' differ from the original text.
            assertEquals("# application\nserver.name=alpha\nserver.port=9090\nlist=1\nlist=2\n",
                    FileUtils.readFileToString(app, "UTF-8").replace(System.getProperty("line.separator"), "\n"));

            // a passing change is only announced; an unknown key is ignored
            config.setProperty(false, "timeout", "99");
            // nokey is in neither file, so the refresher log gains no entry for it.
            config.setProperty(true, "nokey", "1");
            assertEquals(Arrays.asList("server.port=[9090]", "timeout=[99]"), refresher.calls);
            // The passing change was announced to the refresher but did not change the stored
            // value, which stays 45.
            assertEquals("45", config.getSingleProperty("timeout"));
        }
        finally {
            ctx.close();
        }
    }

    @Test
    public void readerDefaultsAndBuiltInConfigs() throws Exception {
        // MEMOREY is a shared static instance, so the keys carry a commons.test prefix to stay
        // clear of other values.
        ConfigReader reader = new ConfigReader(RefreshableConfig.MEMOREY);
        RefreshableConfig.MEMOREY.setProperty("commons.test.n", "7");
        // Setting the same key a second time adds a value instead of replacing it, so the array
        // holds 7 then 8 and getInt uses the first.
        RefreshableConfig.MEMOREY.setProperty("commons.test.n", "8");
        assertArrayEquals(new String[] {"7", "8"}, reader.getString("commons.test.n"));
        assertEquals(7, reader.getInt("commons.test.n", 0));
        // Absent keys give the supplied default, and the array getter returns an empty array
        // rather than null.
        assertEquals(5L, reader.getLong("commons.test.absent", 5L));
        assertTrue(reader.getBoolean("commons.test.absent", true));
        assertEquals(0, reader.getString("commons.test.absent").length);
        RefreshableConfig.MEMOREY.setProperty("commons.test.url", "tcp://127.0.0.1:2140/svc");
        assertEquals("tcp", reader.getURL("commons.test.url").getProtocol());
        RefreshableConfig.MEMOREY.setProperty("commons.test.bad", "x");
        try {
            // A value that is not a number throws NumberFormatException instead of falling back to
            // the default.
            reader.getInt("commons.test.bad", 1);
            fail();
        }
        catch (NumberFormatException expected) {
        }

        // NULL returns null for a lookup and throws on refresh.
        assertNull(RefreshableConfig.NULL.getSingleProperty("a"));
        try {
            RefreshableConfig.NULL.refresh();
            fail();
        }
        catch (UnsupportedOperationException expected) {
        }

        // a single PropertiesConfig: the two-argument set stores and saves without notifying anyone
        File file = tmp.newFile("single.properties");
        // The line without '=' is expected to be gone once the file is saved.
        FileUtils.writeStringToFile(file, "a=1\nbroken line\n", "UTF-8");
        PropertiesConfig single = new PropertiesConfig();
        single.setResource(new FileSystemResource(file));
        // Called by hand because no Spring container builds this bean; it loads the resource set
        // just above.
        single.afterPropertiesSet();
        Refresher refresher = new Refresher();
        single.setRefreshers(Arrays.<ConfigRefresher>asList(refresher));
        // Two values for one key are written as two lines with the same key.
        single.setProperty("a", "2", "3");
        assertTrue(refresher.calls.isEmpty());
        assertEquals("a=2\na=3\n", FileUtils.readFileToString(file, "UTF-8").replace(System.getProperty("line.separator"), "\n"));
    }

    /**
     * Keeps the Config the context injects through ConfigAware, so the test can compare instances.
     */
    public static class Reader implements ConfigAware {
        Config config;

        public void setConfig(Config config) {
            this.config = config;
        }
    }

    /**
     * Keeps the config injected through RefreshableConfigAware and logs each announced change as
     * key=[values], returning true for each call.
     */
    public static class Refresher implements RefreshableConfigAware, ConfigRefresher {
        RefreshableConfig config;

        final List<String> calls = new ArrayList<String>();

        public void setRefreshableConfig(RefreshableConfig config) {
            this.config = config;
        }

        public boolean onRefreshConfig(String propertyName, String... propertyValue) {
            calls.add(propertyName + "=" + Arrays.toString(propertyValue));
            return true;
        }
    }
}
