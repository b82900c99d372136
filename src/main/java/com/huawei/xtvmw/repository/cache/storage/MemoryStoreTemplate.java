/*
 * Builds cache stores from bean-style settings, choosing the store kind by maxCapability: zero
 * gives a FullMemoryStore, a negative value skips memory and hands back the slave template's store
 * or Store.NULL, and a positive value gives an LruMemoryStore when the policy is LRU. Every
 * setting is passed unchanged to the store constructors, and the slave store is built under the
 * same name and entity type. Once Spring has set the properties, afterPropertiesSet logs the whole
 * configuration at info level through toString.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import org.springframework.beans.factory.InitializingBean;

/**
 * 存储区模板类
 * 
 * 
 */
public class MemoryStoreTemplate implements Store.Template, InitializingBean {
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(MemoryStoreTemplate.class);
    
    /**
     * Starting flush interval for every store built here, unless setFlushInterval replaces it.
     */
    private static final int DEFAULT_FLUSH_INTERVAL = 30;

    /**
     * Selects the store kind: 0 builds a FullMemoryStore, a negative value builds no memory store,
     * and a positive value is passed as the capacity of an LruMemoryStore.
     */
    private int maxCapability = 0;

    private int timeToLive = 0;
    
    private long aliveTimeout = 0;
    
    private int idleTimeout = 0;
    
    private int flushInterval = DEFAULT_FLUSH_INTERVAL;

    private Policy policy = Policy.LRU;

    private Store.Template slaveTemplate = null;

    private boolean useAlias = false;

    public void setUseAlias(boolean useAlias) {
        this.useAlias = useAlias;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

    public void setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
    }

    public void setTimeToLive(int timeToLive) {
        this.timeToLive = timeToLive;
    }

    public void setSlaveTemplate(Store.Template slaveTemplate) {
        this.slaveTemplate = slaveTemplate;
    }
    
    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public void setMaxCapability(int capability) {
        this.maxCapability = capability;
    }

    /**
     * The two-argument form leaves ignoreSlave false, so a configured slave template is chained
     * in.
     */
    public Store createStore(String name, Class entityType) {
        return createStore(name,entityType,false);
    }

    public Store createStore(String name, Class entityType, boolean ignoreSlave) {
        // True when there is no slave template or the caller asks to skip it; null is then passed
        // as the slave, so createStore is never called on a null template.
        boolean withoutslave = null == this.slaveTemplate||ignoreSlave;
        if (0 == this.maxCapability) {
            return new FullMemoryStore(
                name, 
                this.timeToLive,
                this.idleTimeout,
                this.flushInterval,
                this.aliveTimeout,
                this.useAlias,
                withoutslave?null:this.slaveTemplate.createStore(name, entityType)
            );
        }
        // A negative capacity ignores the ignoreSlave flag: with maxCapability -1 and a slave
        // template set, the slave's own store is returned directly; with none, the do-nothing
        // Store.NULL is returned.
        if (this.maxCapability < 0 ){
            return null == this.slaveTemplate?Store.NULL:this.slaveTemplate.createStore(name, entityType);
        }
        // Only reached with a positive capacity, where the policy picks the eviction strategy.
        switch (this.policy) {
            case LRU:
            	return new LruMemoryStore(
                        name,
                        this.maxCapability,
                        this.timeToLive,
                        this.idleTimeout,
                        this.flushInterval,
                        this.aliveTimeout,
                        this.useAlias,
                        withoutslave ? null : this.slaveTemplate.createStore(name, entityType)
                    );
        }
        // Thrown when the policy matches no case in the switch above.
        throw new IllegalArgumentException("unknown eviction policy.");
    }

    @Override
    public String toString() {
        // Writes the master settings in braces and nests the slave template's own toString after
        // them.
        StringBuffer sb = new StringBuffer();
        sb.append("Master Store Template :").append("\r\n{").append("\r\n");
        sb.append("maxCapability : ").append(maxCapability).append("\r\n");
        sb.append("timeToLive : ").append(timeToLive).append("\r\n");
        sb.append("idleTimeout : ").append(idleTimeout).append("\r\n");
        sb.append("aliveTimeout : ").append(aliveTimeout).append("\r\n");
        sb.append("flushInterval : ").append(flushInterval).append("\r\n");
        sb.append("policy : ").append(policy).append("\r\n");
        sb.append("useAlias : ").append(useAlias).append("\r\n}").append("\r\n");
        if (null != slaveTemplate) {
            sb.append("Slave Store Template :").append("\r\n{").append("\r\n");
            sb.append(slaveTemplate.toString());
            sb.append("}");
        }
        return sb.toString();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after Spring has set all properties, so the logged text shows the final
        // configuration.
        if (this.logger.isInfoEnable()) {
            this.logger.info(toString());
        }
    }
    /**
     * 设置数据项存活期限
     */
    public void setAliveTimeout(long aliveTimeout) {
        this.aliveTimeout = aliveTimeout;
    }
    
    public enum Policy {
        LRU,
        LFU;
    }

}
