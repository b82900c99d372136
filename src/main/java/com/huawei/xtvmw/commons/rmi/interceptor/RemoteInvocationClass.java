/*
 * Marker type; RemoteInvocationClassFactory collects singleton beans of it and maps each by its
 * protocol.
 */
package com.huawei.xtvmw.commons.rmi.interceptor;

public interface RemoteInvocationClass extends BasicRemoteInvocationClass {

}
