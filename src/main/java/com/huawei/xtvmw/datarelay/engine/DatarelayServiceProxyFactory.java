/*
 * Builds a client-side DatarelayService proxy. It configures a DrRemoteInvocationProxyBean with
 * the class loader, the invocation strategy and the target URLs, then returns the object the bean
 * produces.
 */
package com.huawei.xtvmw.datarelay.engine;

import com.huawei.xtvmw.commons.rmi.InvocationStrategy;
import com.huawei.xtvmw.datarelay.DatarelayService;

public class DatarelayServiceProxyFactory implements ServiceProxyFactory {

    @Override
    public DatarelayService createService(ClassLoader classLoader, InvocationStrategy invocationStrategy, String... serviceUrls) throws Exception {

        DrRemoteInvocationProxyBean bean =  new DrRemoteInvocationProxyBean();
        bean.setStrategy(invocationStrategy);
        bean.setServiceUrl(serviceUrls);
        bean.setBeanClassLoader(classLoader);
        // Runs after every setter, so the bean initialises with those values before getObject is
        // called.
        bean.afterPropertiesSet();
        return (DatarelayService)bean.getObject();
    }

}
