/*
 * Wraps the JDK default thread factory so that each thread it creates gets a caller-chosen name
 * prefix, a fixed daemon flag and, optionally, an uncaught-exception handler. The shorter
 * constructors all delegate to the three-argument one, defaulting to non-daemon threads with no
 * handler.
 */
package com.huawei.xtvmw.commons.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 创建线程工厂，生成对应名字线程
 * 
 */
public class NamedThreadFactory implements ThreadFactory
{

    private final ThreadFactory defaultThreadFactory;

    private final String namePrefix;

    private final boolean daemon;

    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;

    public NamedThreadFactory(String namePrefix, boolean daemon)
    {
        this(namePrefix, daemon, null);
    }

    public NamedThreadFactory(String namePrefix)
    {
        this(namePrefix, false, null);
    }

    public NamedThreadFactory(String namePrefix, Thread.UncaughtExceptionHandler uncaughtExceptionHandler)
    {
        this(namePrefix, false, uncaughtExceptionHandler);
    }

    public NamedThreadFactory(String namePrefix, boolean daemon,
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler)
    {
        defaultThreadFactory = Executors.defaultThreadFactory();
        this.namePrefix = namePrefix;
        this.daemon = daemon;
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
    }

    @Override
    public Thread newThread(Runnable r)
    {
        Thread t = defaultThreadFactory.newThread(r);
        // The daemon flag is applied here, before the caller can start the thread.
        t.setDaemon(daemon);
        // The default name is kept in brackets, so prefix "worker" on "pool-1-thread-3" gives
        // "worker [pool-1-thread-3]".
        t.setName(namePrefix + " [" + t.getName() + "]");
        // With no handler, the thread keeps whatever handler the default factory gave it.
        if (null != uncaughtExceptionHandler)
        {
            t.setUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
        return t;
    }

}
