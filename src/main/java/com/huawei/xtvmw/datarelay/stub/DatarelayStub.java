/*
 * Thin client that builds a DatarelayService proxy for the given URLs and forwards events to it.
 */
package com.huawei.xtvmw.datarelay.stub;

import com.huawei.xtvmw.commons.rmi.InvocationStrategy;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.engine.DatarelayServiceProxyFactory;

public class DatarelayStub {
    
    private DatarelayService service = null;
    
    /**
     * Builds the proxy once, with a null invocation strategy; every postEvent on this stub reuses
     * it.
     */
    public DatarelayStub(String... serviceUrl) throws Exception {
        this.service = new DatarelayServiceProxyFactory().createService(
                DatarelayStub.class.getClassLoader(), null, serviceUrl);
    }
    
    public DatarelayStub(InvocationStrategy invocationStrategy, String... serviceUrl)
            throws Exception {
        this.service = new DatarelayServiceProxyFactory().createService(
                DatarelayStub.class.getClassLoader(), invocationStrategy, serviceUrl);
    }
    
    /**
     * Returns exactly what the proxy's handle returns.
     */
    public Result postEvent(Event event) {
    	return this.service.handle(event);
    }
}
