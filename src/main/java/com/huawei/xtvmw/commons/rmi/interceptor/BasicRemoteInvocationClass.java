/*
 * Pairs a URL protocol prefix with the remote accessor class serving it.
 */
package com.huawei.xtvmw.commons.rmi.interceptor;

public interface BasicRemoteInvocationClass {
    
    Class getRemoteAccessor();
    
    String getProtocol();
}
