/*
 * Lifecycle of a server that listens on a port for remote invocations.
 */
package com.huawei.xtvmw.commons.tcprmi;

public interface RmiEngine {
    void start() throws Exception;

    void stop() throws Exception;

    boolean isRunning();
}
