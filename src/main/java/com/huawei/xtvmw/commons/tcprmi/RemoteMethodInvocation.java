/*
 * Serializable request envelope a client writes to the socket. The service name and interface name
 * select the exporter on the server, and the Spring invocation carries the method and its
 * arguments.
 */
package com.huawei.xtvmw.commons.tcprmi;

import java.io.Serializable;

import org.springframework.remoting.support.RemoteInvocation;

public class RemoteMethodInvocation implements Serializable {
    /**
     * Fixed so that the client's and the server's copies of this class stay compatible when
     * serialized.
     */
    private static final long serialVersionUID = -2808452784398343266L;

    private String serviceInterface;

    private RemoteInvocation remoteInvocation;

    private String serviceName;

    public RemoteMethodInvocation(String serviceName, String serviceInterface,
            RemoteInvocation remoteInvocation) {
        this.serviceName = serviceName;
        this.serviceInterface = serviceInterface;
        this.remoteInvocation = remoteInvocation;
    }

    public RemoteInvocation getRemoteInvocation() {
        return remoteInvocation;
    }

    public String getServiceInterface() {
        return serviceInterface;
    }

    /**
     * 获取serviceName
     * 
     * @return 返回 serviceName
     */

    public String getServiceName() {
        return serviceName;
    }
}
