package com.huawei.xtvmw.commons.lang;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

/**
 * 服务加载类.
 * <p>
 * 实现JDK Service Provider机制.
 */
public abstract class ServiceContext {

    /**
     * 加载好的服务列表.
     */
    private static Map<String, Object> serviceMap = new ConcurrentHashMap<String, Object>();

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceClass 服务名
     * @return 对应的服务实现
     */
    public static <T> T lookupService(Class<T> serviceClass) {
        return lookupService(serviceClass, null, null, null);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceClass 服务名
     * @param arguments 服务构造函数的参数
     * @return 对应的服务实现
     */
    public static <T> T lookupService(Class<T> serviceClass, Object[] arguments) {
        return lookupService(serviceClass, null, null, arguments);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceClass 服务名
     * @param classLoader 加载配置文件所用的类加载器
     * @return 对应的服务实现
     */
    public static <T> T lookupService(Class<T> serviceClass, ClassLoader classLoader) {
        return lookupService(serviceClass, classLoader, null, null);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceClass 服务名
     * @param classLoader 加载配置文件所用的类加载器
     * @param arguments 服务构造函数的参数
     * @return 对应的服务实现
     */
    public static <T> T lookupService(Class<T> serviceClass, ClassLoader classLoader, Object[] arguments) {
        // Delegates by the class's binary name, which is both the cache key and the system
        // property name.
        return lookupService(serviceClass.getName(), classLoader, null, arguments);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceClass 服务名
     * @param defaultClass 默认的服务实现名
     * @return 对应的服务实现
     */
    public static <T> T lookupService(Class<T> serviceClass, String defaultClass) {
        return lookupService(serviceClass, null, defaultClass, null);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceClass 服务名
     * @param defaultClass 默认的服务实现名
     * @param arguments 服务构造函数的参数
     * @return 对应的服务实现
     */
    public static <T> T lookupService(Class<T> serviceClass, String defaultClass, Object[] arguments) {
        return lookupService(serviceClass, null, defaultClass, arguments);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceClass 服务名
     * @param classLoader 加载配置文件所用的类加载器
     * @param defaultClass 默认的服务实现名
     * @return 对应的服务实现
     */
    public static <T> T lookupService(Class<T> serviceClass, ClassLoader classLoader, String defaultClass) {
        return lookupService(serviceClass, classLoader, defaultClass, null);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceClass 服务名
     * @param classLoader 加载配置文件所用的类加载器
     * @param defaultClass 默认的服务实现名
     * @param arguments 服务构造函数的参数
     * @return 对应的服务实现
     */
    public static <T> T lookupService(Class<T> serviceClass, ClassLoader classLoader, String defaultClass,
            Object[] arguments) {
        return lookupService(serviceClass.getName(), classLoader, defaultClass, arguments);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceName 服务名
     * @return 对应的服务实现
     */
    public static <T> T lookupService(String serviceName) {
        return lookupService(serviceName, null, null, null);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceName 服务名
     * @param arguments 服务构造函数的参数
     * @return 对应的服务实现
     */
    public static <T> T lookupService(String serviceName, Object[] arguments) {
        return lookupService(serviceName, null, null, arguments);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceName 服务名
     * @param defaultClass 默认的服务实现名
     * @return 对应的服务实现
     */
    public static <T> T lookupService(String serviceName, String defaultClass) {
        return lookupService(serviceName, null, defaultClass, null);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceName 服务名
     * @param defaultClass 默认的服务实现名
     * @param arguments 服务构造函数的参数
     * @return 对应的服务实现
     */
    public static <T> T lookupService(String serviceName, String defaultClass, Object[] arguments) {
        return lookupService(serviceName, null, defaultClass, arguments);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceName 服务名
     * @param classLoader 加载配置文件所用的类加载器
     * @return 对应的服务实现
     */
    public static <T> T lookupService(String serviceName, ClassLoader classLoader) {
        return lookupService(serviceName, classLoader, null, null);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceName 服务名
     * @param classLoader 加载配置文件所用的类加载器
     * @param arguments 服务构造函数的参数
     * @return 对应的服务实现
     */
    public static <T> T lookupService(String serviceName, ClassLoader classLoader, Object[] arguments) {
        return lookupService(serviceName, classLoader, null, arguments);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceName 服务名
     * @param classLoader 加载配置文件所用的类加载器
     * @param defaultClass 默认的服务实现名
     * @return 对应的服务实现
     */
    public static <T> T lookupService(String serviceName, ClassLoader classLoader, String defaultClass) {
        return lookupService(serviceName, classLoader, defaultClass, null);
    }

    /**
     * 根据服务名,加载对应的服务类.
     * 
     * @param <T> 服务类型
     * @param serviceName 服务名
     * @param classLoader 类加载器
     * @param defaultClass 默认服务类
     * @param arguments 参数列表
     * @return 对应的服务实现
     */
    @SuppressWarnings("unchecked")
    public static <T> T lookupService(String serviceName, ClassLoader classLoader, String defaultClass,
            Object[] arguments) {

        // Instances are cached per service name only. A later call with another loader, default
        // class or arguments therefore gets the instance created first.
        T object = (T) serviceMap.get(serviceName);
        if (null != object) {
            return object;
        }

        // A system property named after the service overrides both the META-INF/services file and
        // the default class.
        String clazzName = System.getProperty(serviceName);
        if (org.apache.commons.lang.StringUtils.isBlank(clazzName)) {
            clazzName = getServiceClassName(serviceName, classLoader);
            if (org.apache.commons.lang.StringUtils.isBlank(clazzName)
                    && org.apache.commons.lang.StringUtils.isBlank(defaultClass)) {
                // This only logs; the method still returns null below when no class name was
                // found.
                System.out.println("load service failed, serviceName=" + serviceName);
            }
        }

        if (org.apache.commons.lang.StringUtils.isBlank(clazzName)) {
            clazzName = defaultClass;
        }

        // Null results are not cached, so a failed lookup is tried again on every call.
        object = (org.apache.commons.lang.StringUtils.isBlank(clazzName) ? null
                : (T) ClassUtils.newInstanceQuietly(clazzName, classLoader, arguments));
        if (null != object) {
            serviceMap.put(serviceName, object);
        }

        return object;
    }

    /**
     * 从配置文件(META-INF/services/服务名)中获取对应服务的实现类名.
     * 
     * @param serviceName 服务名
     * @param classLoader 类加载器
     * @return 对应的服务的实现类名
     */
    private static String getServiceClassName(String serviceName, ClassLoader classLoader) {

        // For example, service "example.Foo" is read from "META-INF/services/example.Foo" through
        // ResourceUtils without the classpath prefix. The classpath is searched first, then the
        // same path as a file.
        String serviceId = "META-INF/services/" + serviceName;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = ResourceUtils.getResourceAsStream(serviceId, classLoader);
            try {
                // Service files are read as UTF-8; the platform charset is used only if UTF-8 were
                // unsupported.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            }
            // Only the first line is used, without trimming. A blank first line counts as no
            // entry, and the default class applies.
            return bufferedReader.readLine();
        } catch (Exception e) {
            // A missing service file gives a null stream, which makes the reader constructor
            // throw. That, and any read error, ends here as null.
            return null;
        } finally {
            // Closing the reader also closes the stream. The second close is harmless and covers a
            // failure before the reader existed.
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(inputStream);
        }
    }
}
