/*
 * Checks the logging layer by hanging in-memory log4j appenders on the loggers the factories hand
 * back and asserting the formatted text they collect. The tests change process-wide state: log4j
 * appenders and the system properties commonsj.logger.config and appserver.home. Each test puts
 * back the properties it sets in a finally block, but appenders added through capture stay
 * attached for the rest of the run. The trace test polls its output file because trace lines reach
 * disk on another thread.
 */
package com.huawei.xtvmw.commons.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.commons.alarm.XtvAlarmSenderFactory;
import com.huawei.xtvmw.commons.exception.ErrorMap;
import com.huawei.xtvmw.commons.record.Record;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.XtvInversionFactory;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loggers from xtv_logger.properties write through log4j (log4j.xml), alarms from
 * xtv_alarm.properties, trace files under appserver.home and Record.
 */
public class LoggingTest
{
    /**
     * Gives each test a fresh directory that is deleted afterwards. The inversion test writes its
     * properties file there, and the trace and record tests write their log files there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void factoryLoggersWriteThroughLog4jAtTheConfiguredLevel()
    {
        // %C prints the class that log4j finds as the origin of the logging call, so this output
        // shows which class the adapter reports as the caller.
        StringWriter classOut = capture(Logger.getLogger(LoggingTest.class), "%p %C %m%n");
        // This pattern omits the class, so the whole output for the module logger can be compared
        // exactly as one line.
        StringWriter moduleOut = capture(Logger.getLogger("datarelay"), "%p %m%n");

        XtvLogger log = XtvLoggerFactory.getLogger(LoggingTest.class);
        log.info("hello");
        // Only the level, class and message prefix are asserted, so however the exception is
        // rendered after it does not affect the check.
        log.error("failed", new IllegalStateException("boom"));
        // DEBUG is below the configured INFO level, so this message must never reach the appender;
        // the check for "hidden" below proves it.
        log.debug("hidden");
        // A plain string selects the logger of that name rather than a class logger, which is why
        // its line lands in moduleOut.
        XtvLoggerFactory.getLogger("datarelay").warn("module line");

        // log4j.xml sets the root to INFO; the caller, not the adapter, is the logging class
        assertTrue(log.isInfoEnable());
        assertFalse(log.isDebugEnable());
        String text = classOut.toString();
        // startsWith works only because the appender was attached just above, so "hello" is the
        // first line it ever received.
        assertTrue(text, text.startsWith("INFO " + LoggingTest.class.getName() + " hello"));
        assertTrue(text, text.contains("ERROR " + LoggingTest.class.getName() + " failed"));
        assertFalse(text, text.contains("hidden"));
        // Carriage returns are stripped so the comparison holds whether %n writes "\n" or "\r\n".
        assertEquals("WARN module line\n", moduleOut.toString().replace("\r", ""));
    }

    @Test
    public void inversionFactoryMatchesTheLongestPackageThenModuleThenRoot() throws Exception
    {
        File config = tmp.newFile("loggers.properties");
        // Two entries name a real implementation. The third maps this test's own package to a
        // class that is not an XtvLogger.
        Files.write(config.toPath(), ("com.huawei.xtvmw.commons=" + Log4jXtvLogger.class.getName() + "\n"
                + "drs=" + Log4jXtvLogger.class.getName() + "\n"
                + "com.huawei.xtvmw.commons.logger=java.lang.String\n").getBytes(StandardCharsets.UTF_8));
        // The factory below is told to read its configuration path from this property.
        System.setProperty("commonsj.logger.config", config.getPath());
        XtvLogger none = new NullXtvLogger();
        // The arguments are the interface, the resource named absent.properties, the system
        // property key, the name of the root entry, and the object returned when nothing matches.
        XtvInversionFactory<XtvLogger> factory = new XtvInversionFactory<XtvLogger>(XtvLogger.class,
                "absent.properties", "commonsj.logger.config", "root", none);
        try
        {
            // a sub-package walks up to the configured prefix; an entry that is no XtvLogger is skipped
            assertTrue(factory.getXtvInversion(ErrorMap.class) instanceof Log4jXtvLogger);
            // This package matches the String entry exactly, yet a Log4jXtvLogger comes back, so
            // the unusable entry is passed over and the walk goes on up.
            assertTrue(factory.getXtvInversion(LoggingTest.class) instanceof Log4jXtvLogger);
            // A module name is looked up as the whole key "drs".
            assertTrue(factory.getXtvInversion("drs") instanceof Log4jXtvLogger);
            // no match and no root entry: the null object
            assertSame(none, factory.getXtvInversion(String.class));
            // "drc" differs from "drs" by one letter, so it does not match.
            assertSame(none, factory.getXtvInversion("drc"));
        }
        finally
        {
            // Cleared so that later factories do not read this temporary file.
            System.clearProperty("commonsj.logger.config");
        }
    }

    @Test
    public void alarmSenderFromPropertiesWritesAlarms()
    {
        StringWriter out = capture(Logger.getLogger("alarm"), "%p %m%n");
        // Both alarm calls return 0 here. The captured text shows the class-keyed sender writing a
        // fault alarm at ERROR with its node.
        assertEquals(0, XtvAlarmSenderFactory.getAlarmSender(LoggingTest.class).faultAlarm(1001L, "node1"));
        // A sender looked up by module name writes the repair alarm at WARN.
        assertEquals(0, XtvAlarmSenderFactory.getAlarmSender("datarelay").repairAlarm(1001L));
        // The two lines appear in call order, one per alarm.
        assertEquals("ERROR fault alarm 1001 at node1\nWARN repair alarm 1001\n", out.toString().replace("\r", ""));
    }

    @Test
    public void traceLoggerWritesTargetFilesUnderAppserverHome() throws Exception
    {
        // Kept so that the finally block can put back any value set outside this test.
        String oldHome = System.getProperty("appserver.home");
        // The expected file path below sits under this directory, in trace/.
        System.setProperty("appserver.home", tmp.getRoot().getPath());
        TraceLogger trace = TraceLogger.getLogger();
        // Lines are written only for a registered target while tracing is switched on, so both
        // steps come before any trace call.
        trace.addTraceTarget("tv01");
        trace.setTraceEnable(true);
        try
        {
            // After tv01 is made the current target, the no-argument isTraceEnable answers true.
            trace.setTraceTarget("tv01");
            assertTrue(trace.isTraceEnable());
            // tv02 was never added, so it is reported as not enabled.
            assertFalse(trace.isTraceEnable("tv02"));
            trace.trace("tv01", "play channel 5");
            trace.trace("tv01", "failed", new IllegalStateException("boom"));
            // the writer thread takes batches of 10: a full batch is written at once
            for (int i = 0; i < 8; i++)
            {
                // Two entries above plus these eight make 2 + 8 = 10, exactly one full batch.
                trace.trace("tv01", "line " + i);
            }

            // The file name is the target, an underscore and today's date as yyyyMMdd, with .log
            // after it.
            File file = new File(tmp.getRoot(), "trace/tv01_" + DateHelper.getCurrentDate("yyyyMMdd") + ".log");
            // Polls up to 100 times at 100 ms, about 10 seconds, until the file exists and holds
            // the exception text.
            for (int i = 0; i < 100 && !(file.isFile() && read(file).contains("boom")); i++)
            {
                Thread.sleep(100);
            }
            String text = read(file);
            // In the written line, " - " comes before the message and "|" after it.
            assertTrue(text, text.contains(" - play channel 5|"));
            assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
        }
        finally
        {
            // Undoes the target registration, the current target and the enable flag before
            // appserver.home is put back.
            trace.removeTraceTarget();
            trace.clearTraceTarget();
            trace.setTraceEnable(false);
            restore("appserver.home", oldHome);
        }
    }

    @Test
    public void recordWritesMessagesOnlyToItsAppender() throws Exception
    {
        File file = new File(tmp.getRoot(), "record.log");
        StringWriter rootOut = new StringWriter();
        // A root appender catches anything that propagates past Record's own appender; the last
        // assertion checks that it stays silent.
        WriterAppender rootAppender = new WriterAppender(new PatternLayout("%m%n"), rootOut);
        Logger.getRootLogger().addAppender(rootAppender);
        try
        {
            Record record = new Record();
            record.setAppender(new FileAppender(new PatternLayout("%m%n"), file.getPath()));
            // Called by hand after setAppender, as a Spring container would after injecting
            // properties; the written file shows the order works.
            record.afterPropertiesSet();
            record.write("order 42 paid");
        }
        finally
        {
            // Removed in finally so that a failing Record call does not leave a root appender
            // behind for other tests.
            Logger.getRootLogger().removeAppender(rootAppender);
        }
        // The file holds exactly the one message under the %m%n layout.
        assertEquals("order 42 paid\n", read(file).replace("\r", ""));
        assertFalse(rootOut.toString().contains("order 42"));
    }

    /**
     * Attaches an appender that is never removed. The returned writer gathers everything logged to
     * that logger from now on.
     */
    private static StringWriter capture(Logger logger, String pattern)
    {
        StringWriter out = new StringWriter();
        logger.addAppender(new WriterAppender(new PatternLayout(pattern), out));
        return out;
    }

    private static String read(File file) throws Exception
    {
        // Reads the whole file as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void restore(String key, String value)
    {
        // A null saved value means the property was absent. System.setProperty rejects null with
        // NullPointerException, so the property is cleared instead.
        if (null == value)
        {
            System.clearProperty(key);
        }
        else
        {
            System.setProperty(key, value);
        }
    }
}
