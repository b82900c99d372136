/*
 * Client proxy bean for DatarelayService. It resolves the special URL "%i" to the in-process
 * service registered under "datarelay.service" and hands any other URL to the superclass. Its
 * interceptor provider is looked up in ServiceServer, where DrServiceInterceptorFactory registers
 * itself.
 */
package com.huawei.xtvmw.datarelay.engine;

import com.huawei.xtvmw.commons.rmi.MultiRemoteInvocationProxyBean;
import com.huawei.xtvmw.commons.rmi.ServiceInterceptorProvider;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.DatarelayService;

public class DrRemoteInvocationProxyBean extends MultiRemoteInvocationProxyBean {

    public DrRemoteInvocationProxyBean() {
        setServiceInterface(DatarelayService.class);
    }

    protected ServiceInterceptorProvider getServiceInterceptorProvider() {

        // Looked up only on first use, so a provider that was set explicitly beforehand is kept.
        if (null == getInterceptorProvider()) {

            setServiceInterceptorProvider((ServiceInterceptorProvider) ServiceServer
                    .getInstance("datarelay.rmi.ServiceInterceptorProvider"));
        }

        return getInterceptorProvider();
    }

    @Override
    protected Object getServiceObject(String serviceUrl, Class serviceType, ClassLoader classLoader) {

        if ("%i".equals(serviceUrl)) {

            ServiceObject so = ServiceServer.findServiceObject("datarelay.service");

            // Yields null when no local provider has registered under "datarelay.service" yet.
            return null == so ? null : so.getInstance();
        } else {

            return super.getServiceObject(serviceUrl, serviceType, classLoader);
        }
    }

}
