/*
 * Creates a DatarelayService client for one or more service URLs, using the given class loader and
 * invocation strategy.
 */
package com.huawei.xtvmw.datarelay.engine;

import com.huawei.xtvmw.commons.rmi.InvocationStrategy;
import com.huawei.xtvmw.datarelay.DatarelayService;

public interface ServiceProxyFactory {

    DatarelayService createService(ClassLoader classLoader, InvocationStrategy invocationStrategy,
            String... serviceUrl) throws Exception;

}
