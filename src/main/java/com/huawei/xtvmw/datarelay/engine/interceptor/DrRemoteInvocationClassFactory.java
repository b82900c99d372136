/*
 * Maps the rmi, http and tcp URL prefixes to client interceptor classes that can report outgoing
 * traffic size, and publishes this factory as a RemoteInvocationClassProvider service.
 */
package com.huawei.xtvmw.datarelay.engine.interceptor;

import com.huawei.xtvmw.commons.rmi.interceptor.RemoteInvocationClassFactory;
import com.huawei.xtvmw.commons.rmi.interceptor.RemoteInvocationClassProvider;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

/**
 * 数据中继模块消息接口类工厂类
 */
public class DrRemoteInvocationClassFactory extends RemoteInvocationClassFactory {
    public DrRemoteInvocationClassFactory() {
        super();
        // The superclass constructor has already run, so these puts add or replace the entries for
        // each of the three prefixes in the map it prepared.
        getAccessorClasses().put("rmi:", MeasurableRmiClientInterceptor.class);
        getAccessorClasses().put("http:", MeasurableHttpInvokerClientInterceptor.class);
        getAccessorClasses().put("tcp:", MeasurableTcpRmiClientInterceptor.class);
    }

    /**
     * Publishes this factory under the fixed name datarelay.rmi.RemoteInvocationClassProvider,
     * exposed through the RemoteInvocationClassProvider interface.
     */
    protected void registerService() {
        ServiceServer.registerService("datarelay.rmi.RemoteInvocationClassProvider",
                new ServiceObject(this, RemoteInvocationClassProvider.class));
    }

}
