/*
 * Builds client proxies for a remote interface. The URL scheme picks an interceptor class from a
 * fixed table. The interceptor gets the timeout and, if it is a UrlBasedRemoteAccessor, the URL
 * and interface. Spring's ProxyFactory then wraps it. The array overload builds one such proxy per
 * URL up front and wraps them in StaticUrlMethodInterceptor. On each call that interceptor tries
 * the targets in array order and returns the first result that succeeds.
 */
package com.huawei.xtvmw.commons.rmi;

import com.huawei.xtvmw.commons.exception.Assert;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.rmi.interceptor.JmxClientInterceptor;
import com.huawei.xtvmw.commons.rmi.interceptor.OvertimableHttpInvokerClientInterceptor;
import com.huawei.xtvmw.commons.rmi.interceptor.OvertimableRmiClientInterceptor;
import com.huawei.xtvmw.commons.rmi.interceptor.TcpRmiClientInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.remoting.support.UrlBasedRemoteAccessor;

/**
 * 该类用于重道请求客户端接口生成。在连接过程中，客户端不能够倾听服务端情况，
 * 一旦请求客户端连接服务端未能成功，系统并不能够探测并根据情况选择重试或者其他连接。但该类提供了一个最简单的方式（根据配置文件，顺序访问服务）
 * 
 * 
 */
public class ClientUtils {
	/**
	 * 本类的默认日志对象
	 */
	private static XtvLogger logger = XtvLoggerFactory.getLogger(ClientUtils.class);
	
    /**
     * 该映射用于查找在输入协议类型时候获得针对该协议的重道类
     */
    private static final Map<String, Class> CLASS_MAPPING = new HashMap<String, Class>() {
        {
            // Keys are lower case because getClient lowercases the parsed scheme before the
            // lookup.
            put("rmi", OvertimableRmiClientInterceptor.class);
            put("http", OvertimableHttpInvokerClientInterceptor.class);
            put("tcp", TcpRmiClientInterceptor.class);
            put("jmx", JmxClientInterceptor.class);
        }
    };

    private static String getProtocol(String strURL) {
        try {
            return new URL(null, strURL, new URLStreamHandler() {
                protected URLConnection openConnection(URL u) {
                    throw new UnsupportedOperationException();
                }
            }).getProtocol();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 获取JAVA对象操作客户端
     *
     * @param <T> 返回客户端对象
     * @param strURL 操作连接
     * @param interfaceClass 操作接口对象
     * @return 客户端对象
     */
    public static <T> T getClient(String strURL, Class<T> interfaceClass) {
        // A timeout of 0 is passed on as-is.
        return getClient(strURL, interfaceClass, 0);
    }

    /**
     * 获取JAVA对象的客户端
     *
     * @param <T> 返回客户端对象
     * @param strURL 操作服务的连接
     * @param interfaceClass 操作接口对象
     * @param timeOut 连接超时时间，毫秒。如果不设置超时，则传输为0
     * @return 客户端对象
     */
    public static <T> T getClient(String strURL, Class<T> interfaceClass, int timeOut) {
        String proto = getProtocol(strURL);

        Class interceptorClass = CLASS_MAPPING.get(proto.toLowerCase(Locale.getDefault()));
        Assert.notNull(interceptorClass, "unknown protocol.");
        try {
            // Any failure from instantiation, setters or afterPropertiesSet is rethrown as
            // IllegalArgumentException by the catch block below.
            MethodInterceptor interceptor = (MethodInterceptor) interceptorClass.newInstance();
            if (interceptor instanceof Overtimable) {
                ((Overtimable) interceptor).setTimeout(timeOut);
            }

            if (interceptor instanceof UrlBasedRemoteAccessor) {
                UrlBasedRemoteAccessor accessor = (UrlBasedRemoteAccessor) interceptor;
                accessor.setServiceUrl(strURL);
                accessor.setServiceInterface(interfaceClass);
                // The interceptor is not managed by Spring, so its initialisation is invoked by
                // hand. This must happen after the URL and interface are set.
                accessor.afterPropertiesSet();
            }

            // The proxy is defined in the interface's own class loader and routes every interface
            // call through the single interceptor.
            return (T) new ProxyFactory(interfaceClass, interceptor).getProxy(interfaceClass.getClassLoader());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 获取一个包含多个操作地址的重道客户端。本方法返回的客户端，当第一个操作地址获取到的对象访问异常时，将会自动在可用的地址中进行迭代重试，直到有一个访问成功
     *
     * @param <T> 返回客户端对象
     * @param serviceUrls 操作地址
     * @param interfaceClass 访问接口对象
     * @param timeOut 连接超时时间，毫秒
     * @return 客户端对象
     */
    public static <T> T getClient(String[] serviceUrls, Class<T> interfaceClass, int timeOut) {
        // All per-URL proxies are built in this constructor, so one unparsable or unmapped URL
        // makes the whole call fail. An empty array yields a proxy whose every call throws the
        // shared EXCEPTION.
        MethodInterceptor interceptor = new StaticUrlMethodInterceptor<T>(serviceUrls, interfaceClass, timeOut);

        return (T) new ProxyFactory(interfaceClass, interceptor).getProxy(interfaceClass.getClassLoader());
    }

    /**
     * 基于一组配置固定地址的MethodInterceptor
     *
     * @param <T>
     */
    private static class StaticUrlMethodInterceptor<T> implements MethodInterceptor {
        /**
         * 该数组记录的是根据配置的操作URL生成好的指向各地址的代理对象。在本拦截器的初始化过程中即完成该数组的创建和初始化
         */
        private List<T> targetList = new ArrayList<T>();

        /**
         * 当没有找到有效的数据结构时，抛出的异常
         */
        private static final NullPointerException EXCEPTION = new NullPointerException("uknown target.");

        /**
         * 拦截器类的初始化，完成数据结果的填充
         *
         * @param serviceUrls 配置的操作地址
         * @param interfaceClass 重道接口
         * @param timeOut 连接超时时间，毫秒
         */
        StaticUrlMethodInterceptor(String[] serviceUrls, Class<T> interfaceClass, int timeOut) {
            // Array order becomes try order, and a null array throws NullPointerException here.
            for (String url : serviceUrls) {
                targetList.add(ClientUtils.getClient(url, interfaceClass, timeOut));
            }
        }

        /**
         * 数据请求处理，处理过程描如下：
         *
         * 如果存在对于某地址请求失败（抛出异常）时，系统将会尽量用其他可用的地址重试；如果所有地址的数据请求均失败，则最后一次失败的异常将会被抛出。
         *
         * @param mi 访问请求
         * @return 执行结果
         */
        public Object invoke(MethodInvocation mi) throws Throwable {
            // 由于期望的异常都是一些基于Exception的异常，如果抛出的是Error，将不会被处理，而抛给客户端
            Exception exception = EXCEPTION;
            // Every call starts again from the first target; no record of earlier failures is kept
            // between calls.
            for (T target : targetList) {
                try {
                    // Method.invoke wraps a target's exception in InvocationTargetException; the
                    // wrapped cause is what gets recorded and finally rethrown.
                    return mi.getMethod().invoke(target, mi.getArguments());
                } catch (Exception e) {
                    if (logger.isErrorEnable()) {
                        logger.error("method invoke error.", e);
                    }
                    
                    // Reflection wraps a target's exception in InvocationTargetException, so the
                    // cause is unwrapped. An Error cause is thrown at once without trying the
                    // remaining targets.
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    if (cause instanceof Error) {
                        throw cause;
                    }
                    // Only the last failure is kept. For example, if A throws IOException and B
                    // throws IllegalStateException, the IllegalStateException is thrown. A cause
                    // that is neither Exception nor Error leaves the wrapper itself recorded.
                    exception = cause instanceof Exception ? (Exception) cause : e;
                }
            }

            // With an empty list, this throws the single static NullPointerException instance
            // shared by all interceptors.
            throw exception;
        }
    }
}
