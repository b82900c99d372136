/*
 * Receives distribution requests for a topic and runs each one as a DistributionWorker on a thread
 * pool. On a center repository the caller waits for the worker and gets the status it set;
 * otherwise the call returns 0 at once. afterPropertiesSet publishes the instance, builds the pool
 * from config and checks that distributedObjectOperator is set, so setConfig and
 * setDistributedObjectOperator must run before it. operateDone deletes a finished group through
 * the DistributedObjectOperator, and operateDrcMessage forwards a payload's topic to the
 * DrcMessageProvider.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.NamedThreadFactory;
import com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator;
import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.repository.util.RepositoryConstants;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 单例，实例在 afterPropertiesSet 中设置，通过 getInstance() 获取。
 * 
 */
public class RepositoryDistributionOperator implements DistributionOperator,
        DistributedObjectOperatorAware, InitializingBean, ConfigAware {
    /**
     * Assigned only in afterPropertiesSet, so getInstance returns null before initialization, and
     * the last initialized object replaces any earlier one.
     */
    private static RepositoryDistributionOperator instance;
    private static XtvLogger logger = XtvLoggerFactory.getLogger(RepositoryDistributionOperator.class);
    private ConfigReader config;
    private DistributedObjectOperator distributedObjectOperator = null;
    private ThreadPoolExecutor msgHandlerPool;
    private DrcMessageProvider drcMessageProvider;

    /**
     * 注入
     * 
     * @param drcMessageProvider 需要注入的drcMessageProvider
     */
    public void setDrcMessageProvider(DrcMessageProvider drcMessageProvider) {
        this.drcMessageProvider = drcMessageProvider;
    }

    public RepositoryDistributionOperator() {
    }

    public static RepositoryDistributionOperator getInstance() {
        return instance;
    }

    /**** 初始化线程池参数 ***/
    public void afterPropertiesSet() throws Exception {

        instance = this;
        // Core and maximum size both read distribution.poolcoresize (default 20), so the pool
        // never grows past that size. Extra tasks wait in the unbounded queue, and idle threads
        // live distribution.poollivetime seconds (default 100).
        msgHandlerPool = new ThreadPoolExecutor(config.getInt("distribution.poolcoresize", 20),
                config.getInt("distribution.poolcoresize", 20), config.getInt(
                        "distribution.poollivetime", 100), TimeUnit.SECONDS,
                new LinkedBlockingQueue(), new NamedThreadFactory("datarelay distribute")) {
            {
                // Core threads may also time out, so a pool left idle shrinks to zero threads.
                allowCoreThreadTimeOut(true);
            }
        };
        // Startup fails here if no operator was injected.
        Assert.notNull(distributedObjectOperator, "property 'distributedObjectOperator' must be set.");
    }

    public Set<String> getTopicType() {

        return null;
    }

    /***
     * 接收之前首先判断此次消息是否允许接收(当前存储器是否初始化完成) 通过以上检查,将请求封装进DistributedMessage，通过线程池去分发主题
     */
    public int operateDistribution(String topic, Object timestamp) {
        if (logger.isInfoEnable()) {
            logger.info("Enter func[operateDistribution(String topic, Object timestamp)]");
            // A null timestamp throws NullPointerException here, but only when info logging is
            // enabled.
            logger.info(new StringBuffer().append("params[").append("topic:").append(topic)
                    .append(",timestamp:").append(timestamp.toString()).append("]").toString());
        }
        if (!RepositoryInf.Entry.getRepository().isReady()) {
            if (logger.isWarnEnable()) {
                logger.warn("Repository is initialing now , please wait awhile");
            }
            // Returns before any worker is queued while the repository is not ready.
            return RepositoryConstants.INITIALNIZED;
        }
        DistributionMessage msg = new DistributionMessage(topic, timestamp);
        /**
         * 当有线程启动时，若线程池中的线程小于corePoolSize，无论线程池中的线程是否空闲，都会新建一个线程执行新的任务；
         * 当线程数不小于corePoolSize时，会先判断maximumPoolSize，然后决定是否创建新的线程执行新的任务
         * 所以线程池的最大线程数等于核心线程数
         */
        DistributionWorker worker = new DistributionWorker(msg, config);
        msgHandlerPool.execute(worker);
        // A missing setting counts as a center repository.
        boolean isCenterRepository = config.getBoolean("repository.init.iscenter", true);
        if (isCenterRepository) {
            // The status returned next is the one the worker has set on msg by the time this call
            // returns.
            worker.lock();// 等待
            if (logger.isInfoEnable()) {
                logger.info("Exit func[operateDistribution(String topic, Object timestamp)]");
            }
            return msg
                    .getStatus();
        } else {
            if (logger.isDebugEnable()) {
                logger.debug("CurrentRepository is not CenterRepository");
            }
        }
        // A non-center repository queues the worker and returns at once without its status.
        return 0;

    }

    /***
     * 信号设置完毕，把group同时间戳一并删除
     */
    public int operateDone(Object payload) throws Exception {
        // The payload must be a Long, which is the group number that save returned.
        long timeStamp = (Long) payload;
        // A null reference makes the operator use a connection of its own rather than a caller's.
        distributedObjectOperator.delete(timeStamp, null);
        return 0;
    }

    @Override
    public void setDistributedObjectOperator(DistributedObjectOperator operator) {
        this.distributedObjectOperator = operator;
    }

    public int operateDrcMessage(DrcMessagePayload drcMessagePayload) throws Exception {
        // Only the topic of the payload is passed on.
        drcMessageProvider.addDrcmessageInfo(drcMessagePayload.getTopic());
        return 0;
    }

    public void setConfig(Config config) {
        // The wrapper supplies the getInt and getBoolean reads with defaults that
        // afterPropertiesSet and operateDistribution use.
        this.config = new ConfigReader(config);
    }
}
