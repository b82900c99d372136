/*
 * Runs one decoded remote invocation and returns its outcome wrapped as a Spring
 * RemoteInvocationResult.
 */
package com.huawei.xtvmw.commons.tcprmi;

import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

public interface RemoteInvoker {

    RemoteInvocationResult invoke(RemoteInvocation invocation);
}
