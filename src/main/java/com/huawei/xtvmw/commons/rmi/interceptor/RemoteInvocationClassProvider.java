package com.huawei.xtvmw.commons.rmi.interceptor;

public interface RemoteInvocationClassProvider {

    /** 通过URL取相应的远程调用处理类
     * @param url String
     * @return Class
     */
    Class getRemoteInvocationClass(String url);
}
