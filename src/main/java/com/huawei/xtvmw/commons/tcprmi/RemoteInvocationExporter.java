/*
 * Wraps one service object so that remote invocations can be run against it. RemoteRegistry
 * registers it under its service name and interface name and picks a server engine by its registry
 * port. The engines then call invoke with each decoded request.
 */
package com.huawei.xtvmw.commons.tcprmi;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationBasedExporter;
import org.springframework.remoting.support.RemoteInvocationResult;
import org.springframework.util.Assert;

/**
 * 
 * @Description: RMI相关
 */
public class RemoteInvocationExporter extends RemoteInvocationBasedExporter
        implements InitializingBean, RemoteInvoker {
    private String serviceName = null;

    /**
     * Port of the server engine this service is reached on; defaults to the shared registry port
     * 2140.
     */
    private int registryPort = RemoteRegistry.REGISTRY_PORT;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void afterPropertiesSet() throws Exception {
        Assert.notNull(serviceName, "property 'serviceName' must be set.");
        Assert.notNull(getService(), "property 'service' must be set.");
        Assert.notNull(getServiceInterface(), "property 'serviceInterface' must be set.");
    }

    /**
     * invokeAndCreateResult runs the method on the target and wraps either the return value or the
     * thrown exception, so callers get a result back rather than an exception.
     */
    public RemoteInvocationResult invoke(RemoteInvocation invocation) {
        return invokeAndCreateResult(invocation, getService());
    }

    public void setRegistryPort(int registryPort) {
        this.registryPort = registryPort;
    }

    public int getRegistryPort() {
        return registryPort;
    }
}
