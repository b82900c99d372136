/*
 * Creates threads through the JDK default factory, then applies a name prefix, the daemon setting
 * and, when one is given, an uncaught-exception handler.
 */
package com.huawei.xtvmw.commons.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    /**
     * Each instance owns its own default factory, so each instance gets its own pool number and
     * thread count in the names.
     */
    private final ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();

    private final String namePrefix;

    private final boolean daemon;

    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;

    public NamedThreadFactory(String namePrefix, boolean daemon) {
        this(namePrefix, daemon, null);
    }

    public NamedThreadFactory(String namePrefix) {
        this(namePrefix, false, null);
    }

    public NamedThreadFactory(String namePrefix, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this(namePrefix, false, uncaughtExceptionHandler);
    }

    public NamedThreadFactory(String namePrefix, boolean daemon,
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = defaultThreadFactory.newThread(r);
        t.setDaemon(daemon);
        // Keeps the default name inside brackets; for example, prefix "io" gives "io
        // [pool-1-thread-1]".
        t.setName(namePrefix + " [" + t.getName() + "]");
        // With no handler given, the thread's handler is left as the default factory set it.
        if (null != uncaughtExceptionHandler) {
            t.setUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
        return t;
    }
}
