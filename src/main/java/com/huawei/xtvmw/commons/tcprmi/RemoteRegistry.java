/*
 * Spring post-processor that collects every RemoteInvocationExporter bean and starts the server
 * engines that serve them. As each exporter finishes initialization, it is stored under its
 * service and interface name. The engine for its registry port is then created or reused, counted
 * and started, and engines later resolve incoming requests through getRemoteInvoker. When a port
 * carries enough exporters, its SbsEngine is replaced by a CbsEngine on the same port, and destroy
 * stops every engine and clears both maps.
 */
package com.huawei.xtvmw.commons.tcprmi;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.tcprmi.engine.CbsEngine;
import com.huawei.xtvmw.commons.tcprmi.engine.SbsEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * 
 * @Description: RMI相关
 */
public class RemoteRegistry implements BeanPostProcessor, DisposableBean, ExporterProvider {

    public static final int REGISTRY_PORT = 2140;

    private static XtvLogger logger = XtvLoggerFactory.getLogger(RemoteRegistry.class);

    /**
     * Payload at which a port's engine is switched to CbsEngine. Payload starts at 1 and grows by
     * one per exporter, so the nineteenth exporter on a port brings it to 20 and triggers the
     * switch.
     */
    private static final int CBS_ENGINE_SIZE = 20;

    /**
     * One engine per port, shared by all exporters that name that port.
     */
    private Map<Integer, EngineEntry> engineMap = new ConcurrentHashMap<Integer, EngineEntry>();

    private Map<String, RemoteInvocationExporter> exporterMapping = new ConcurrentHashMap<String, RemoteInvocationExporter>();

    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {

        if (bean instanceof RemoteInvocationExporter) {
            RemoteInvocationExporter exporter = (RemoteInvocationExporter) bean;

            String cacheName = getCacheName(exporter.getServiceName(), exporter.getServiceInterface().getName());
            // A second exporter with the same service and interface name replaces the first in
            // this map.
            exporterMapping.put(cacheName, exporter);

            int registerPort = exporter.getRegistryPort();
            EngineEntry engine = engineMap.get(registerPort);
            if (null == engine) {
                engine = new EngineEntry(new SbsEngine(registerPort, this));
                engineMap.put(registerPort, engine);
            }
            engine.increasePayload();
            try {
                // Called for every exporter; start only acts if the engine is not running yet.
                engine.start();
            } catch (Exception e) {
                logger.error("start tcp engine failed, port[" + registerPort + "]", e);
                throw new BeanCreationException("start tcp engine failed.", e);
            }
            if (engine.getPayload() >= CBS_ENGINE_SIZE) {
                try {
                    autoChangeEngine(registerPort, engine);
                } catch (Exception e) {
                    logger.error("change rmi engine failed.", e);
                    throw new BeanCreationException("change rmi engine failed.", e);
                }
            }
        }

        return bean;
    }

    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        return bean;
    }

    /**
     * Key is the service name, then '#', then the interface class name, so 'user' and 'a.B' give
     * 'user#a.B'. Lookups must pass the exact same strings to find the exporter.
     */
    private String getCacheName(String serviceName, String serviceInterface) {
        return serviceName + "#" + serviceInterface;
    }

    public void destroy() {
        for (EngineEntry engine : engineMap.values()) {
            engine.stop();
        }

        engineMap.clear();

        exporterMapping.clear();
    }

    /**
     * Only an SbsEngine is replaced, so later calls for a port already on CbsEngine do nothing.
     * The old server is stopped before the new one starts because both are given the same port.
     */
    protected synchronized void autoChangeEngine(int port, EngineEntry engine) throws Exception {

        RmiEngine rmiEngine = engine.getRmiEngine();
        if (rmiEngine instanceof SbsEngine) {
            CbsEngine cbsEngine = new CbsEngine(port, this);
            engine.stop();
            engine.setRmiEngine(cbsEngine);

            engine.start();
        }
    }

    public RemoteInvoker getRemoteInvoker(String serviceName, String className) {
        return exporterMapping.get(getCacheName(serviceName, className));
    }

    private static class EngineEntry {

        private static XtvLogger logger = XtvLoggerFactory.getLogger(EngineEntry.class);

        private RmiEngine rmiEngine;

        /**
         * Number of exporters counted for this port, plus the initial 1.
         */
        private volatile int payload = 1;

        EngineEntry(RmiEngine rmiEngine) {
            this.rmiEngine = rmiEngine;
        }

        void start() throws Exception {
            if (!rmiEngine.isRunning()) {
                rmiEngine.start();
            }
        }

        /**
         * Failures are logged, not thrown, so destroy still reaches the remaining engines.
         */
        void stop() {
            try {
                rmiEngine.stop();
            } catch (Exception e) {
                logger.error("stop tcp engine failed.", e);
            }
        }

        int getPayload() {
            return payload;
        }

        RmiEngine getRmiEngine() {
            return rmiEngine;
        }

        void setRmiEngine(RmiEngine rmiEngine) {
            this.rmiEngine = rmiEngine;
        }

        synchronized void increasePayload() {
            payload++;
        }
    }
}
