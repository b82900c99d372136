/*
 * Looks up the invoker that serves a given service name and interface class name.
 */
package com.huawei.xtvmw.commons.tcprmi;

public interface ExporterProvider {
    RemoteInvoker getRemoteInvoker(String serviceName, String className);
}
