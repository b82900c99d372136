/*
 * Implements XtvLogger over a log4j Logger looked up once in the constructor, either by class or
 * by module name. Each logging method calls Logger.log with FQCN, a fixed level, the message and
 * the throwable or null, leaving level filtering to log4j. The enabled checks ask the same logger:
 * debug and info use its shortcut methods, and the other three use isEnabledFor with the matching
 * level.
 */
package com.huawei.xtvmw.commons.logger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 基于log4j的XtvLogger：按类名或模块名取log4j的Logger，由xtv_logger.properties指定
 *
 */
public class Log4jXtvLogger implements XtvLogger
{
    /**
     * 调用者定位(%C %L)跳过本类
     */
    private static final String FQCN = Log4jXtvLogger.class.getName();

    private final Logger logger;

    public Log4jXtvLogger(Class clazz)
    {
        this.logger = Logger.getLogger(clazz);
    }

    public Log4jXtvLogger(String module)
    {
        this.logger = Logger.getLogger(module);
    }

    public void error(String msg)
    {
        logger.log(FQCN, Level.ERROR, msg, null);
    }

    public void warn(String msg)
    {
        logger.log(FQCN, Level.WARN, msg, null);
    }

    public void info(String msg)
    {
        logger.log(FQCN, Level.INFO, msg, null);
    }

    public void debug(String msg)
    {
        logger.log(FQCN, Level.DEBUG, msg, null);
    }

    public void fatal(String msg)
    {
        logger.log(FQCN, Level.FATAL, msg, null);
    }

    /**
     * The throwable goes to log4j unchanged; passing null behaves like the one-argument form.
     */
    public void error(String msg, Throwable e)
    {
        logger.log(FQCN, Level.ERROR, msg, e);
    }

    public void warn(String msg, Throwable e)
    {
        logger.log(FQCN, Level.WARN, msg, e);
    }

    public void info(String msg, Throwable e)
    {
        logger.log(FQCN, Level.INFO, msg, e);
    }

    public void debug(String msg, Throwable e)
    {
        logger.log(FQCN, Level.DEBUG, msg, e);
    }

    public void fatal(String msg, Throwable e)
    {
        logger.log(FQCN, Level.FATAL, msg, e);
    }

    public boolean isDebugEnable()
    {
        return logger.isDebugEnabled();
    }

    public boolean isErrorEnable()
    {
        return logger.isEnabledFor(Level.ERROR);
    }

    public boolean isFatalEnable()
    {
        return logger.isEnabledFor(Level.FATAL);
    }

    public boolean isInfoEnable()
    {
        return logger.isInfoEnabled();
    }

    public boolean isWarnEnable()
    {
        return logger.isEnabledFor(Level.WARN);
    }
}
