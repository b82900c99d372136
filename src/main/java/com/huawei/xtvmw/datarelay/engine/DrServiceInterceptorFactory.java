/*
 * Interceptor factory for data-relay remote calls. It publishes itself in ServiceServer under the
 * key the proxy beans look up, passes its flux meter to each new interceptor that can take one,
 * and takes its call timeout from configuration. afterPropertiesSet reads the timeout from the
 * config given to setConfig and then runs the superclass initialisation.
 */
package com.huawei.xtvmw.datarelay.engine;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.rmi.ServiceInterceptorFactory;
import com.huawei.xtvmw.commons.rmi.ServiceInterceptorProvider;
import com.huawei.xtvmw.commons.rmi.interceptor.RemoteInvocationClassProvider;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.fluxmonitor.FluxMeasurable;
import com.huawei.xtvmw.datarelay.fluxmonitor.FluxMeterAware;

import org.aopalliance.intercept.MethodInterceptor;

public class DrServiceInterceptorFactory extends ServiceInterceptorFactory implements ConfigAware, FluxMeterAware {

    private Config config;

    /**
     * Stays null unless setFluxMeter is called, and then interceptors are left without a meter.
     */
    private FluxMeasurable fluxMeter = null;

    @Override
    public void setFluxMeter(FluxMeasurable fluxMeter) {

        this.fluxMeter = fluxMeter;
    }

    protected void registerService() {

        // Registers only when the key is free, so the first factory to register stays the one that
        // proxies find.
        if (null == ServiceServer.findServiceObject("datarelay.rmi.ServiceInterceptorProvider")) {

            ServiceServer.registerService("datarelay.rmi.ServiceInterceptorProvider", new ServiceObject(this,
                                                                                                        ServiceInterceptorProvider.class));
        }

    }

    @Override
    protected MethodInterceptor afterCreateInterceptor(MethodInterceptor oldInterceptor,
                                                       String serviceUrl,
                                                       Class serviceType,
                                                       ClassLoader classLoader) {

        // Only interceptors that implement FluxMeterAware receive the meter; every interceptor
        // still goes on to the superclass hook.
        if (null != this.fluxMeter && (oldInterceptor instanceof FluxMeterAware)) {

            FluxMeterAware meterAware = (FluxMeterAware) oldInterceptor;
            meterAware.setFluxMeter(this.fluxMeter);
        }

        return super.afterCreateInterceptor(oldInterceptor, serviceUrl, serviceType, classLoader);
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // A missing "engine.timeout" gives 0. The value is set before super.afterPropertiesSet so
        // that initialisation sees it.
        super.setTimeout((new ConfigReader(config)).getInt("engine.timeout", 0));

        super.afterPropertiesSet();
    }

    protected RemoteInvocationClassProvider getRemoteInvocationClassProvider() {

        // Looked up once under "datarelay.rmi.RemoteInvocationClassProvider" and kept after that.
        if (null == getInvocationClassProvider()) {

            setRemoteInvocationClassProvider((RemoteInvocationClassProvider) ServiceServer
                    .getInstance("datarelay.rmi.RemoteInvocationClassProvider"));
        }

        return getInvocationClassProvider();
    }

    public void setConfig(Config config) {

        this.config = config;

    }

}
