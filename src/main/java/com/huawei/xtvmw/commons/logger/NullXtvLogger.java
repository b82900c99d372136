/*
 * Package-private XtvLogger whose logging methods all do nothing and whose enabled checks all
 * return false, so callers that test a level first skip building their messages.
 */
package com.huawei.xtvmw.commons.logger;

/**
 * 不输出任何日志的 XtvLogger
 *
 */
class NullXtvLogger implements XtvLogger
{
    public void error(String msg)
    {
    }

    public void warn(String msg)
    {
    }

    public void info(String msg)
    {
    }

    public void debug(String msg)
    {
    }

    public void fatal(String msg)
    {
    }

    public void error(String msg, Throwable e)
    {
    }

    public void warn(String msg, Throwable e)
    {
    }

    public void info(String msg, Throwable e)
    {
    }

    public void debug(String msg, Throwable e)
    {
    }

    public void fatal(String msg, Throwable e)
    {
    }

    /**
     * Returning false means code guarded by these checks never runs with this logger.
     */
    public boolean isDebugEnable()
    {
        return false;
    }

    public boolean isErrorEnable()
    {
        return false;
    }

    public boolean isFatalEnable()
    {
        return false;
    }

    public boolean isInfoEnable()
    {
        return false;
    }

    public boolean isWarnEnable()
    {
        return false;
    }
}
