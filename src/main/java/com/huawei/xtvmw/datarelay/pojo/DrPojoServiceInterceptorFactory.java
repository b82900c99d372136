/*
 * Configures the POJO interceptor factory for the data-relay service. It publishes itself through
 * ServiceServer as the ServiceInterceptorProvider, and takes its timeout from configuration at
 * startup. It fetches the remote invocation class provider by name the first time it is needed.
 */
package com.huawei.xtvmw.datarelay.pojo;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.pojo.PojoServiceInterceptorFactory;
import com.huawei.xtvmw.commons.rmi.ServiceInterceptorProvider;
import com.huawei.xtvmw.commons.rmi.interceptor.RemoteInvocationClassProvider;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

public class DrPojoServiceInterceptorFactory extends PojoServiceInterceptorFactory
        implements ConfigAware
{

    private Config config;

    protected void registerService()
    {
        ServiceServer.registerService("datarelay.rmi.ServiceInterceptorProvider",
                new ServiceObject(this, ServiceInterceptorProvider.class));
    }

    public void afterPropertiesSet() throws Exception
    {
        // The timeout must be set before super.afterPropertiesSet runs, and setConfig must already
        // have been called. If "engine.timeout" is absent, the timeout is 0.
        super.setTimeout(new ConfigReader(config).getInt("engine.timeout", 0));
        super.afterPropertiesSet();
    }

    protected RemoteInvocationClassProvider getRemoteInvocationClassProvider()
    {
        // The provider is fetched from ServiceServer only while none is set. If the lookup returns
        // null, the next call tries again.
        if (null == getInvocationClassProvider())
        {
            setRemoteInvocationClassProvider((RemoteInvocationClassProvider) ServiceServer
                    .getInstance("datarelay.rmi.RemoteInvocationClassProvider"));
        }
        return getInvocationClassProvider();
    }

    /** 
     * {@inheritDoc}
     */
    public void setConfig(Config config)
    {
        this.config = config;
    }
}
