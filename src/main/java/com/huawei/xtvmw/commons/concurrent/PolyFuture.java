/*
 * Batches concurrent requests so that a service handles many keys in one call. The first caller
 * after a batch closes creates a FutureMap holding its key and receives the map itself. Later
 * callers add their keys to the same map under its read lock and each receive a per-key Future.
 * The first caller's getResult pauses for polyTime, takes the write lock, detaches the map so new
 * callers start a fresh batch, and runs the service over all collected keys. Results reach callers
 * through the Collector methods, which fill the per-key Futures that each caller waits on with the
 * timeout.
 */
package com.huawei.xtvmw.commons.concurrent;

import com.huawei.xtvmw.commons.lang.InvocationResult;
import com.huawei.xtvmw.commons.lang.ThreadUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 并发调用聚合器</br> 当某个服务日均调用量变大后，该服务可以通过使用这个类来减轻服务本身的压力。服务线程处理完查询请求后，可以将查询聚合成一次操作，同时执行，这样服务本身可以减少开销。</br>
 * 对于服务可以提供的吞吐量不变的情况下，可减少请求的响应时间。</br> 使用例子，假设getData服务提供一个复杂计算，服务只能提供每隔60ms处理一次请求，同时这个请求可以聚合。</br> 写一个方法：</br>
 * public void getData(Collection<String> params, Collector<String, String> collector){ //复杂计算 String result
 * = calcute(params); //计算结果通过collector返回给调用方 //也可以选择抛出异常，调用方是可以捕获到的 for (String param : params) {
 * //调用setResult, 设置查询结果（param代表查询参数，用于区分哪个查询请求，result代表查询结果） collector.setResult(param, result); }
 * collector.markComplete(); }</br> 当查询getData60ms，这样无并发时每次的请求，响应时间得衍长至少60毫秒。
 * 一次聚合查询，对于n次查询请求，只需要调用服务一次。假设每次处理的请求<=n，则并发请求，响应时间衍长只有一次费用，即消除了并发带来的成本。假设请求量为1000/秒,
 * n=100，则响应时间衍长只有60/100毫秒，即0.6ms,即消除99%的并发成本。</br> 使用PolyFuture调用：</br>
 * PolyService&lt;String, String&gt; service = new PolyService&lt;String, String&gt;(){
 * void execute(Collection<String> params, Collector<String, String> collector){ //复杂计算 String result =
 * calcute(params); //计算结果通过collector返回给调用方 //也可以选择抛出异常，调用方是可以捕获到的 for (String param : params) { //调用setResult,
 * 设置查询结果（param代表查询参数，用于区分哪个查询请求，result代表查询结果） collector.setResult(param, result); }
 * collector.markComplete(); } }</br> ；</br> PolyFuture&lt;String, String&gt; poly =
 * new PolyFuture&lt;String, String&gt;(50, service);</br> //Poly操作， 复合服务的请求时间可以接受 //这里设置成50ms,
 * 则50ms后复合请求，调用service，同时给它n个请求的数据 try {</br> String result = poly.getPolyResult(param);</br>
 * } catch (Throwable e) { // 如果方法里抛出的异常 getPolyResult会重新抛出，这里会抛出异常 // 之所以throwable, 是为了把 // 调用时的异常重新抛出。
 * } 
 * 
 * @param <K> 请求参数类型
 * @param <V> 返回值类型
 */
public class PolyFuture<K, V> {
    /**
     * The batch currently accepting keys, or null between batches; it is volatile so a detach by
     * the executing thread is seen by callers looping in addIfAbsent.
     */
    private volatile FutureMap<K, V> futureMap = null;

    private final PolyService<K, V> polyService;

    private long polyTime = 10L;

    /**
     * Milliseconds each caller waits for its result before a TimeoutException; the default 6000 is
     * 6 seconds.
     */
    private int timeout = 6000;

    public PolyFuture(long polyTime, PolyService<K, V> polyService) {
        this.polyTime = polyTime;
        this.polyService = polyService;
    }

    public PolyFuture(long polyTime, PolyService<K, V> polyService, int timeout) {
        this.polyTime = polyTime;
        this.polyService = polyService;
        this.timeout = timeout;
    }

    /**
     * 返回Poly方法的结果
     * 
     * @param req 请求参数
     * @return 该请求的结果
     * @throws Throwable 服务设置的异常或超时异常
     */
    public V getPolyResult(K req) throws Throwable {
        PolyResult<V> polyResult = addIfAbsent(req);
        return polyResult.getResult(this.timeout);

    }

    PolyResult<V> addIfAbsent(K req) {
        while (true) {
            // Loops until the request lands in a batch that is still open. Creating a map is
            // double-checked under the instance lock, so only one caller becomes the creator and
            // executor of a batch.
            FutureMap<K, V> fuMap = this.futureMap;
            if (null == fuMap) {
                synchronized (this) {
                    fuMap = futureMap;
                    if (null == fuMap) {
                        fuMap = new FutureMap<K, V>(this, req);
                        this.futureMap = fuMap;
                        return fuMap;
                    }
                }
            }
            // The read lock cannot be taken while the batch runs under the write lock; the loop
            // then retries, normally sees null, and starts a new batch.
            if (fuMap.tryLock()) {
                try {
                    Future<V> future = fuMap.get(req);
                    // An identical key already in the batch shares that Future, so duplicates
                    // reach the service once and receive the same result.
                    if (null != future) {
                        return future;
                    }
                    future = new Future<V>();
                    // Fails when the batch was closed after this caller read futureMap; the loop
                    // then retries.
                    if (fuMap.put(req, future)) {
                        return future;
                    }
                } finally {
                    fuMap.unlock();
                }
            }
        }
    }

    PolyService<K, V> getPolyService() {
        return polyService;
    }

    long getPolyTime() {
        return polyTime;
    }

    void clearFuture() {
        this.futureMap = null;
    }

    private interface PolyResult<V> {
        /**
         * 返回结果
         * 
         * @param timeout 超时时间
         * @return 结果
         * @throws Throwable 异常
         */
        V getResult(int timeout) throws Throwable;
    }

    static class FutureMap<K, V> implements Collector<K, V>, PolyResult<V> {
        private Map<K, Future<V>> parameterMap = new ConcurrentHashMap<K, Future<V>>();

        private ReadWriteLock rwLock = new ReentrantReadWriteLock();

        private Lock rLock = rwLock.readLock();

        private Lock wLock = rwLock.writeLock();

        private PolyFuture<K, V> polyFuture;
        private boolean active = true;
        private K mainKey;

        FutureMap(PolyFuture<K, V> polyFuture, K key) {
            this.polyFuture = polyFuture;
            this.mainKey = key;
            this.parameterMap.put(key, new Future<V>());
        }

        boolean tryLock() {
            return rLock.tryLock();
        }

        void unlock() {
            rLock.unlock();
        }

        boolean put(K key, Future<V> future) {
            if (!active) {
                return false;
            }
            this.parameterMap.put(key, future);
            return true;
        }

        Future<V> get(K key) {
            return this.parameterMap.get(key);
        }

        private void execute(long polyTime, PolyService<K, V> polyService) {
            // The pause is the window in which other callers can join this batch.
            ThreadUtils.silentSleep(polyTime);
            wLock.lock();
            try {
                // The write lock guarantees no caller is between tryLock and put. Detaching first
                // sends new callers to a fresh batch, and clearing active makes a late put fail so
                // that caller retries.
                polyFuture.clearFuture();
                this.active = false;
                polyService.execute(parameterMap.keySet(), this);
            } finally {
                wLock.unlock();
            }
        }

        @Override
        public void setResult(K req, V resp) {
            Future<V> future = this.parameterMap.get(req);
            // Keys that are not in this batch are ignored.
            if (null != future) {
                future.setResult(new InvocationResult(resp));
            }
        }

        @Override
        public V getResult(int timeout) throws Throwable {
            // Only the batch creator receives the map as its PolyResult, so the service runs on
            // that caller's thread.
            this.execute(polyFuture.getPolyTime(), polyFuture.getPolyService());
            Future<V> future = this.parameterMap.get(this.mainKey);
            // The creator then waits on its own key's Future like any other caller.
            return null != future ? future.getResult(timeout) : null;
        }

        @Override
        public void throwException(K req, Throwable ex) {
            Future<V> future = this.parameterMap.get(req);
            if (null != future) {
                future.setResult(new InvocationResult(ex));
            }
        }

        @Override
        public void throwException(Throwable ex) {
            InvocationResult ir = new InvocationResult(ex);
            // One shared InvocationResult is given to every key in the batch.
            for (Future<V> future : this.parameterMap.values()) {
                future.setResult(ir);
            }
        }

        @Override
        public void markComplete() {
            // Wakes any caller whose key received no result; that caller's getResult then returns
            // null instead of timing out.
            for (Future<V> future : this.parameterMap.values()) {
                future.markComplete();
            }
        }
    }

    static class Future<V> implements PolyResult<V> {
        private EventLock<InvocationResult> lock = new EventLock<InvocationResult>();

        void setResult(InvocationResult ir) {
            this.lock.setData(ir);
            // Data is stored before the event is raised, so a woken waiter reads the result.
            this.lock.setEvent();
        }

        @Override
        public V getResult(int timeout) throws Throwable {
            if (this.lock.waitEvent(timeout)) {
                InvocationResult ir = this.lock.getData();
                // A completion without a result yields null; otherwise proceed() on the stored
                // InvocationResult supplies the outcome.
                return null == ir ? null : (V) ir.proceed();
            } else {
                throw new TimeoutException("get result timeout.");
            }
        }

        void markComplete() {
            this.lock.setEvent();
        }
    }

    /**
     * 查询请求<br/>
     * 在do方法中处理，并调用集合器设置结果
     * 
     * @param <K> 请求参数类型
     * @param <V> 期望返回值类型
     */
    public static interface PolyService<K, V> {
        /**
         * 要合并的方法
         * 
         * @param params 请求参数
         * @param collector 处理后，会调用集合器，设置返回值
         */
        void execute(Collection<K> params, Collector<K, V> collector);
    }

    /**
     * 请求的集合处理类<br/>
     * PolyService对象可以使用该类，设置返回值，设置异常
     * 
     * @param <K> 请求参数类型
     * @param <V> 返回值类型
     */
    public static interface Collector<K, V> {
        /**
         * 设置某个请求的返回值
         * 
         * @param req 请求参数
         * @param resp 返回值
         */
        void setResult(K req, V resp);

        /**
         * 设置某个请求的异常<br/>
         * 调用getResult时，将抛出该异常
         * 
         * @param req 请求参数
         * @param ex 异常
         */
        void throwException(K req, Throwable ex);

        /**
         * 设置所有请求的异常<br/>
         * 调用getResult时，将抛出该异常
         * 
         * @param ex 异常
         */
        void throwException(Throwable ex);

        /**
         * 设置所有请求的已完成 <br/>
         * 用于在请求返回没有返回结果时，需要显示设置下该请求已完成，否则超时以后才返回 无参数时可以不调用
         */
        void markComplete();
    }

}
