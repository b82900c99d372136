package com.huawei.xtvmw.commons.util;

/**
 * 公用模块被BIZ模块或其它模块引用时使用的provider名称
 * 
 * 
 */
public abstract class CommonServiceNames {

    /**
     * rmiclient interceptor provider
     */
    public static final String RMI_SERVICE_INTECEPTOR_PROVIDER = "commons.rmi.ServiceInterceptorProvider";
    
    /**
     * RMI_REMOTE_INVOCATION class provider
     */
    public static final String RMI_REMOTE_INVOCATION_CLASS_PROVIDER = "commons.rmi.RemoteInvocationClassProvider";


}
