/*
 * Measures outgoing remote-call traffic: callers serialize an object to learn its byte size and
 * add it to a shared static counter, and one background task drains that counter every timeSamp
 * seconds to compute bytes per second, a running average and a capped history of samples.
 * afterPropertiesSet reads flux.open and flux.timeSamp, and onRefreshConfig may change them later.
 * start launches the task only when flux.open is 1; before that and after stop, sizing and
 * counting are skipped. afterPropertiesSet also publishes the instance as a service and as the
 * static instance returned by getInstance.
 */
package com.huawei.xtvmw.datarelay.fluxmonitor;

import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.ConfigRefresher;
import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.config.RefreshableConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.springextension.XtvLifecycle;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

public class DefaultFluxSurveillance implements FluxMonitor, FluxMeasurable, InitializingBean, XtvLifecycle, Ordered,
        RefreshableConfigAware, ConfigRefresher {

    /**
     * Milliseconds per second, used to turn timeSamp into the sleep length.
     */
    public static final int TIMEUNIT = 1000;
    // 缺省60 s 单位统计周期内流量
    public static final int TIMESAMP = 60;

    /**
     * Set in afterPropertiesSet, so it is null until then and holds whichever instance initialized
     * last.
     */
    private static DefaultFluxSurveillance surveillance = null;

    // 整个模块共享变量，单位为字节数
    private static AtomicLong count = new AtomicLong();
    /**
     * Newest sample first, stored as strings; both the calculator and getSpeedList synchronize on
     * the list itself.
     */
    private static LinkedList<String> speedList = new LinkedList<String>();

    private XtvLogger logger = XtvLoggerFactory.getLogger(DefaultFluxSurveillance.class);

    /**
     * Gates getObjectSize and postOutFlux; set by start, cleared by stop or when the calculator is
     * interrupted.
     */
    private boolean isStart = false;

    // 指定采样时间内流量
    private long fluxSpeed = 0;

    /**
     * Running mean of fluxSpeed over the times samples taken; clearFlux zeroes both so the mean
     * restarts.
     */
    private long averageFluxSpeed = 0;
    private long times = 0;

    private ExecutorService executorService = null;
    private int order = 0;
    private RefreshableConfig config = null;

    // 默认采样60 s 单位为秒
    private long timeSamp = TIMESAMP;

    /**
     * Only 1 lets start launch the task; changing it while running has no effect until stop and
     * start.
     */
    private int fluxOpen = 0;

    /**
     * 
     * getObjectSize(对象序列化后获取字节流大小)
     * 
     * @param object
     *            需要进行序列化的对象
     * @return 序列化字节流大小
     * @see com.huawei.xtvmw.datarelay.fluxmonitor.FluxMeasurable#getObjectSize(java.lang.Object)
     */
    @Override
    public int getObjectSize(Object object) {

        int size = 0;
        // While stopped, callers get 0 and no serialization is done.
        if (!isStart) {
            return size;
        }

        if (logger.isErrorEnable()) {
            logger.debug("Entre func [getObjectSize]");
        }

        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;

        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // The size is the whole serialization stream, header and class descriptors included;
            // any failure, such as a non-serializable object, is logged and leaves size 0.
            size = baos.size();
        } catch (Exception e) {
            logger.error("#exception#", e);
        } finally {
            if (logger.isErrorEnable()) {
                logger.debug("Exit func [getObjectSize]");
            }
            CommonUtils.closeQuietly(oos);
            CommonUtils.closeQuietly(baos);
        }

        return size;

    }

    /**
     * 
     * postOutFlux(叠加增加字节流大小，供后续计算样本时使用)
     * 
     * @param size
     *            增加字节流大小
     * @see com.huawei.xtvmw.datarelay.fluxmonitor.FluxMeasurable#postOutFlux(int)
     */
    @Override
    public void postOutFlux(int size) {
        // The counter is static, so all instances add to the same total; sizes posted while
        // stopped are discarded.
        if (isStart) {
            count.addAndGet(size);
        }
    }

    /**
     * 
     * getFluxSpeed(算法在FluxCalculatorThread执行)
     * 
     * @return 当前采样时间片内流量
     * @see com.huawei.xtvmw.datarelay.fluxmonitor.FluxMonitor#getFluxSpeed()
     */
    @Override
    public long getFluxSpeed() {
        return fluxSpeed;
    }

    /**
     * 
     * 工具类接口，用于清理平均流量信息
     * 
     * @see com.huawei.xtvmw.datarelay.fluxmonitor.FluxMonitor#clearFlux()
     */
    @Override
    public void clearFlux() {
        // 流量统计清空
        averageFluxSpeed = 0;
        times = 0;

    }

    /**
     * 
     * getAverageFluxSpeed(平均流量计算)
     * 
     * @return 当前平均流量
     * @see com.huawei.xtvmw.datarelay.fluxmonitor.FluxMonitor#getAverageFluxSpeed()
     */
    @Override
    public long getAverageFluxSpeed() {
        return averageFluxSpeed;
    }

    /**
     * Sampling loop run on the executor's single thread, reading and writing the outer instance's
     * fields directly.
     */
    class FluxCalculatorThread implements Runnable {

        @Override
        public void run() {
            // Each pass drains the bytes counted since the last one: 120000 bytes with timeSamp 60
            // gives fluxSpeed 2000. The first pass runs straight after start, before any sleep. A
            // timeSamp of 0 would make the division throw ArithmeticException, which the catch
            // below does not handle, ending the task.
            while (true) {

                // 指定采样时间内流量
                fluxSpeed = count.getAndSet(0L) / timeSamp;

                // 流量详细统计
                ++times;
                // Incremental mean: samples 2000 then 1000 give 2000, then 2000 + (1000 - 2000) /
                // 2 = 1500; integer division truncates at each step.
                averageFluxSpeed = averageFluxSpeed + (fluxSpeed - averageFluxSpeed) / times;

                logger.debug(new StringBuffer().append("The Current Flux is '").append(fluxSpeed)
                        .append("' ,per Seconds").append(" The Histroy averageFluxSpeed is '")
                        .append(averageFluxSpeed).append("'").toString());

                try {

                    // 流量控制
                    // 样本数超过5000时移除最旧的样本，防止内存无限增长
                    synchronized (speedList) {
                        // At 5000 entries nothing is removed and the add makes 5001; from then on
                        // each add is paired with removal of the oldest entry at the tail, so the
                        // list stays at 5001.
                        if (speedList.size() > 5000) {
                            speedList.removeLast();
                        }
                        speedList.addFirst(String.valueOf(fluxSpeed));
                    }

                    // timeSamp is reread on every pass, so a refreshed value changes both the next
                    // sleep and the next divisor; 60 gives 60000 ms.
                    Thread.sleep(timeSamp * TIMEUNIT);
                } catch (InterruptedException e) {
                    logger.error("#exception#", e);
                    // shutdownNow in stop interrupts the sleep and lands here; clearing isStart
                    // also halts counting if the interrupt came from elsewhere.
                    isStart = false;
                    return;
                }

            }

        }
    }

    /**
     * setRefreshableConfig must have run first, since the reader is built from config; the
     * defaults passed here are 60 seconds and 0 (off).
     */
    public void afterPropertiesSet() throws Exception {

        ConfigReader reader = new ConfigReader(config);
        timeSamp = reader.getLong("flux.timeSamp", TIMESAMP);
        fluxOpen = reader.getInt("flux.open", 0);
        registerService();

        surveillance = this;
        Assert.notNull(surveillance, "surveillance must be set");
    }

    protected void registerService() {
        ServiceServer.registerService("datarelay.flux.service", new ServiceObject(this, FluxMonitor.class));
    }

    /**
     * 
     * getInstance(单实例)
     * 
     * @return 当前实例
     */
    public static synchronized DefaultFluxSurveillance getInstance() {
        // Returns null until some instance has run afterPropertiesSet.
        return surveillance;
    }

    /**
     * 
     * getSpeedList(提供流量样本数据)
     * 
     * @return 流量样本数据
     */
    public List<String> getSpeedList() {
        synchronized (speedList) {
            // Copies under the lock so callers can iterate while the calculator keeps adding.
            return new LinkedList<String>(speedList);
        }
    }

    /**
     * 
     * isRunning(总开关判断标识)
     * 
     * @return 是否运行中
     * @see com.huawei.xtvmw.commons.springextension.XtvLifecycle#isRunning()
     */
    public boolean isRunning() {
        return isStart;
    }

    /**
     * 
     * start(开启样本计算线程)
     * 
     * @see com.huawei.xtvmw.commons.springextension.XtvLifecycle#start()
     */
    public synchronized void start() {

        // 通过流量总开关，判断总是否开启
        if (1 == fluxOpen && !isStart) {
            // A new executor on each start; isStart is set only after the task is submitted, so
            // bytes posted in between are not counted.
            executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new FluxCalculatorThread());
            isStart = true;
        }

    }

    /**
     * 
     * stop(同时关闭样本计算线程与流量统计动作)
     * 
     * @see com.huawei.xtvmw.commons.springextension.XtvLifecycle#stop()
     */
    public synchronized void stop() {
        // Clearing isStart first stops counting at once; count and the averages are kept, so bytes
        // still in count go into the first sample after a restart.
        isStart = false;

        if (null != executorService) {
            // Interrupts the sleeping task, which exits through its InterruptedException handler.
            executorService.shutdownNow();
            executorService = null;
        }

    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setRefreshableConfig(RefreshableConfig myConfig)
    {
        config = myConfig;
    }

    public boolean onRefreshConfig(String propertyName, String... propertyValue)
    {
        try {
            // Each branch needs at least one value; a non-numeric value throws
            // NumberFormatException, which is logged, and the field keeps its old value.
            // flux.timeSamp is parsed as an int and widened to long.
            if ("flux.open".equals(propertyName) && propertyValue.length > 0)
            {
                fluxOpen = Integer.valueOf(propertyValue[0]);
            } else if ("flux.timeSamp".equals(propertyName) && propertyValue.length > 0)
            {
                timeSamp = Integer.valueOf(propertyValue[0]);
            }
         } catch (Exception e) {
              logger.error("#exception#", e);
        }
        // Returns true even when parsing failed or the property is neither of these two.
        return true;
    }
}
