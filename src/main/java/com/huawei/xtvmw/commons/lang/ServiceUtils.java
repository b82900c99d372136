/*
 * Resolves service instances by class or by name through three tiers: instances registered in
 * static maps, beans in a registered Spring ApplicationContext, and finally ServiceContext's
 * META-INF/services lookup. Registering more than one ApplicationContext combines them into a
 * CompositeContext. That composite is stored behind a dynamic proxy whose SubstituteHandler
 * forwards each interface call to the composite method with the same name and parameter types,
 * caching each match. The state shared by all methods is instanceMap, namedMap and
 * compositeContext. The register methods are synchronized, while lookups read the concurrent maps
 * without locking. By-type Spring hits are written back into instanceMap as a cache.
 */
package com.huawei.xtvmw.commons.lang;

import com.huawei.xtvmw.commons.exception.UnexpectException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.naming.OperationNotSupportedException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;

/**
 * 服务调用通用类.
 */
public class ServiceUtils {

    /**
     * 组合多个ApplicationContext的上下文.
     */
    static class CompositeContext {

        /**
         * Copy-on-write lets lookups iterate while registerService appends. Insertion order is
         * lookup order, so a bean name in an earlier context shadows the same name in later ones.
         */
        private List<ApplicationContext> contextList = new CopyOnWriteArrayList<ApplicationContext>();

        public void addApplicationContext(ApplicationContext applicationContext) {
            contextList.add(applicationContext);
        }

        public boolean containsBean(String name) {
            for (ApplicationContext applicationContext : contextList) {
                if (applicationContext.containsBean(name)) {
                    return true;
                }
            }
            return false;
        }

        public Object getBean(String name) throws BeansException {
            for (ApplicationContext applicationContext : contextList) {
                if (applicationContext.containsBean(name)) {
                    return applicationContext.getBean(name);
                }
            }

            // Mirrors what a single context throws when no context holds the name.
            throw new NoSuchBeanDefinitionException(name);
        }

        @SuppressWarnings("unchecked")
        public Map getBeansOfType(Class type) throws BeansException {
            // putAll overwrites, so when two contexts define the same bean name, the later
            // context's bean ends up in the result.
            Map resultMap = new HashMap();
            for (ApplicationContext applicationContext : contextList) {
                resultMap.putAll(applicationContext.getBeansOfType(type));
            }
            return resultMap;
        }
    }

    /**
     * 服务替换类.
     */
    private static final class SubstituteObject {
        /**
         * Lets isCompatible accept an implementation returning a primitive where the interface
         * declares the wrapper, e.g. interface returns Integer and implementation returns int.
         */
        private static final Map<Class, Class> COMPATIBLE_MAP = new HashMap<Class, Class>();

        static {
            COMPATIBLE_MAP.put(Byte.class, byte.class);
            COMPATIBLE_MAP.put(Short.class, short.class);
            COMPATIBLE_MAP.put(Integer.class, int.class);
            COMPATIBLE_MAP.put(Long.class, long.class);
            COMPATIBLE_MAP.put(Void.class, void.class);
        }

        /**
         * These three fields form the signature key; equals and hashCode cover all of them so
         * instances work as keys of invocationMap.
         */
        private final String methodName;
        private final Class[] parameterTypes;
        private final Class returnType;

        SubstituteObject(Method m) {

            this.methodName = m.getName();
            this.parameterTypes = m.getParameterTypes();
            this.returnType = m.getReturnType();
        }

        /**
         * Resolves the public method (own or inherited) of the target's runtime class with the
         * same name and parameter types. It returns null when the return type is incompatible and
         * throws NoSuchMethodException when no such method exists.
         */
        public Method lookupSubstitute(final Object object) throws Exception {
            if (null == object) {
                return null;
            }

            final Class clazz = object.getClass();

            // Runs inside doPrivileged so setAccessible is performed with this class's permissions
            // when a security manager is active.
            return AccessController.doPrivileged(new PrivilegedExceptionAction<Method>() {
                @Override
                public Method run() throws Exception {
                    Method m = clazz.getMethod(methodName, parameterTypes);
                    if (isCompatible(returnType, m.getReturnType())) {
                        // Allows invoke to succeed even when the method is declared in a
                        // non-public class such as CompositeContext.
                        m.setAccessible(true);
                        return m;
                    }
                    return null;
                }
            });

        }

        private boolean isCompatible(Class target, Class source) {

            // Target is the interface's return type and source the implementation's. Map matches
            // Map via isAssignableFrom, Long accepts long via COMPATIBLE_MAP, and an interface
            // returning Object accepts anything. The last check reads the field, which equals
            // target in the only call.
            return (target.isAssignableFrom(source) || source.equals(COMPATIBLE_MAP.get(target)) || (Object.class
                    .equals(returnType)));
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((methodName == null) ? 0 : methodName.hashCode());
            result = prime * result + Arrays.hashCode(parameterTypes);
            result = prime * result + ((returnType == null) ? 0 : returnType.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            SubstituteObject other = (SubstituteObject) obj;
            if (methodName == null) {
                if (other.methodName != null) {
                    return false;
                }
            } else if (!methodName.equals(other.methodName)) {
                return false;
            }
            if (!Arrays.equals(parameterTypes, other.parameterTypes)) {
                return false;
            }
            if (returnType == null) {
                if (other.returnType != null) {
                    return false;
                }
            } else if (!returnType.equals(other.returnType)) {
                return false;
            }
            return true;
        }

    }

    /**
     * 替代的调用方法.
     */
    private static class SubstituteHandler implements InvocationHandler {
        /**
         * Per-handler cache from call signature to resolved method. Concurrent callers may both
         * resolve the same method; the later put stores an equal result.
         */
        private Map<SubstituteObject, Method> invocationMap = new ConcurrentHashMap<SubstituteObject, Method>();
        private Object substitute;

        public SubstituteHandler(Object substitute) {
            this.substitute = substitute;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // A fresh key is built on each call; value equality is what lets the cache lookup hit.
            SubstituteObject substituteObject = new SubstituteObject(method);
            Method substituteMethod = invocationMap.get(substituteObject);

            if (null == substituteMethod) {
                try {
                    substituteMethod = substituteObject.lookupSubstitute(substitute);
                } catch (Exception e) {
                    // Any resolution failure becomes OperationNotSupportedException. Because this
                    // checked exception is usually not declared by the interface method, the
                    // proxy's caller receives it wrapped in UndeclaredThrowableException.
                    throw new OperationNotSupportedException("operation '" + method.getName() + "' not supported.");
                }
                if (null == substituteMethod) {
                    throw new OperationNotSupportedException("operation '" + method.getName() + "' not supported.");
                }
                invocationMap.put(substituteObject, substituteMethod);

            }

            // args is null for no-argument methods, which Method.invoke accepts for zero
            // parameters.
            return substituteMethod.invoke(substitute, args);
        }

    }

    /**
     * 服务映射类.
     */
    private static Map<Class, Object> instanceMap = new ConcurrentHashMap<Class, Object>();

    /**
     * 服务映射类（命名）.
     */
    private static Map<String, Object> namedMap = new ConcurrentHashMap<String, Object>();

    /**
     * 组合服务类.
     */
    private static CompositeContext compositeContext = null;

    /**
     * 根据类型获取服务接口,不存在时将报错.
     * 
     * @param clazz 服务类型
     * @return 对应的服务
     */
    public static <T> T getService(Class<T> clazz) {
        // Passes true so that, after the name-based Spring lookups fail, a by-type search is also
        // tried.
        T instance = findService(clazz, true);
        if (null != instance) {
            return instance;
        }
        throw new UnexpectException("get service '" + clazz.getName() + "' failed.");
    }

    /**
     * 根据类型获取服务接口,不存在时将返回null.
     * 
     * @param clazz 服务类型
     * @return 对应的服务
     */
    public static <T> T findService(Class<T> clazz) {
        // Passes false, so only name-based Spring lookups run and nothing is cached from Spring.
        return findService(clazz, false);
    }

    /**
     * 根据类型获取服务接口,不存在时将返回null.
     * <p>
     * 支持ApplicationContext查找,优先查找ApplicationContext中的服务
     * 
     * @param clazz 服务类型
     * @param searchByType 是否根据类型查找
     * @return 对应的服务
     */
    @SuppressWarnings("unchecked")
    public static <T> T findService(Class<T> clazz, boolean searchByType) {
        // 1、加载内存中的实例。
        T instance = (T) instanceMap.get(clazz);
        // An explicitly registered instance always takes precedence over Spring and SPI.
        if (null != instance) {
            return instance;
        }

        // 2、加载spring中的服务。
        instance = getServiceByContext(clazz, null, searchByType);
        if (null != instance) {
            return instance;
        }

        // 3、根据SPI机制加载服务。
        instance = ServiceContext.lookupService(clazz);

        // ServiceContext caches its own result under the class name. This may be null when no
        // provider file, system property or default exists.
        return instance;
    }

    /**
     * 根据服务名获取服务接口,不存在时将报错.
     * 
     * @param serviceName 服务名
     * @return 对应的服务
     */
    public static Object getService(String serviceName) {
        Object instance = findService(serviceName);
        if (null != instance) {
            return instance;
        }
        throw new UnexpectException("get service '" + serviceName + "' failed.");
    }

    /**
     * 根据服务名获取服务接口,不存在时将返回null.
     * 
     * @param serviceName 服务名
     * @return 对应的服务
     */
    @SuppressWarnings("unchecked")
    public static <T> T findService(String serviceName) {
        // 1、加载内存中的实例。
        T instance = (T) namedMap.get(serviceName);
        if (null != instance) {
            return instance;
        }

        // 2、加载spring中的服务。
        ApplicationContext context = (ApplicationContext) instanceMap.get(ApplicationContext.class);
        if (null != context) {
            instance = getBeanByName(context, serviceName);
            if (null != instance) {
                return instance;
            }
        }

        // 3、根据SPI机制加载服务。
        instance = ServiceContext.lookupService(serviceName);

        return instance;
    }

    /**
     * 根据类型及版本获取服务接口,不存在时将报错.
     * 
     * @param clazz 服务类型
     * @param version 服务版本
     * @return 对应的服务
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz, String version) {
        // 1、加载内存中的实例。
        T instance = (T) instanceMap.get(clazz);
        // Same tiers as findService(clazz, true), but the version is also tried as a bean name and
        // used to choose among beans of the type.
        if (null != instance) {
            return instance;
        }

        // 2、加载spring中的服务。
        instance = getServiceByContext(clazz, version, true);
        if (null != instance) {
            return instance;
        }

        // 3、根据SPI机制加载服务。
        instance = ServiceContext.lookupService(clazz);
        if (null != instance) {
            return instance;
        }

        throw new UnexpectException("get service '" + clazz.getName() + "' failed.");
    }

    /**
     * 注册服务.
     * <p>
     * 注意:ApplicationContext类型为特殊，多次注册时按注册顺序组合为一个ApplicationContext
     * 
     * @param clazz 服务类型
     * @param serviceInstance 服务实例
     */
    public static synchronized void registerService(Class clazz, Object serviceInstance) {
        // ApplicationContext registrations accumulate instead of replacing each other.
        if (ApplicationContext.class.equals(clazz)) {
            ApplicationContext context = (ApplicationContext) instanceMap.get(ApplicationContext.class);
            if (null == context) {
                // The first context is stored as-is, with no proxy.
                instanceMap.put(ApplicationContext.class, serviceInstance);
                return;
            }
            if (null == compositeContext) {
                // The second registration builds the composite from the existing context plus the
                // new one. It stores a proxy implementing ApplicationContext; only containsBean,
                // getBean(String) and getBeansOfType(Class) resolve on it, and other calls raise
                // OperationNotSupportedException.
                compositeContext = new CompositeContext();
                compositeContext.addApplicationContext(context);
                compositeContext.addApplicationContext((ApplicationContext) serviceInstance);
                instanceMap.put(ApplicationContext.class, getSubstitute(ApplicationContext.class, compositeContext));
                return;
            }
            // Third and later contexts join the existing composite; the proxy already in
            // instanceMap sees them because it wraps that same object.
            compositeContext.addApplicationContext((ApplicationContext) serviceInstance);
            return;
        }

        // Replaces any earlier instance, including one cached by a by-type Spring search.
        instanceMap.put(clazz, serviceInstance);
    }

    /**
     * 注册服务命名服务.
     * 
     * @param serviceName 服务名
     * @param serviceInstance 服务实例
     */
    public static synchronized void registerService(String serviceName, Object serviceInstance) {
        namedMap.put(serviceName, serviceInstance);
    }

    /**
     * 动态代理.
     * 
     * @param clazz 服务类
     * @param object 替换的对象
     * @return 代理对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSubstitute(Class<T> clazz, Object object) {
        // The proxy is defined in clazz's own class loader and implements only clazz.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] {clazz},
                new SubstituteHandler(object));
    }

    /**
     * 重置服务.
     * 
     * @param clazz 服务类
     */
    public static void resetService(Class clazz) {
        // Also drops any bean cached here by a by-type search, so the next lookup searches Spring
        // again.
        instanceMap.remove(clazz);
    }

    /**
     * 重置服务.
     * 
     * @param serviceName 服务名
     */
    public static void resetService(String serviceName) {
        namedMap.remove(serviceName);
    }

    /**
     * 从ApplicationContext中获取实例.
     * 
     * @param clazz 类
     * @param version 版本号
     * @param searchByType 通过类型索引
     * @return 类的实例
     */
    @SuppressWarnings("unchecked")
    private static <T> T getServiceByContext(Class<T> clazz, String version, boolean searchByType) {

        T object = null;
        ApplicationContext context = (ApplicationContext) instanceMap.get(ApplicationContext.class);
        if (null != context) {
            // For a class named UserService the candidates are "userService", then "UserService",
            // then the version string. Each hit is kept only if it is an instance of clazz.
            String beanName = clazz.getSimpleName();
            String flBeanName = lowerFirstChar(beanName);
            object = getBeanByName(context, flBeanName);
            if (null == object || !clazz.isAssignableFrom(object.getClass())) {
                object = getBeanByName(context, beanName);
            }
            if (null == object || !clazz.isAssignableFrom(object.getClass())) {
                object = getBeanByName(context, version);
            }
            // The by-type fallback is the only Spring path that writes into instanceMap;
            // name-based hits are looked up again on every call.
            if (searchByType && (null == object || !clazz.isAssignableFrom(object.getClass()))) {
                object = getBeanOfType(context, clazz, version);
                if (null != object) {
                    instanceMap.put(clazz, object);
                }
            }
        }
        return object;
    }

    /**
     * 根据服务名获取Bean.
     * 
     * @param context ApplicationContext上下文
     * @param beanName Bean名字
     * @return 对应Bean名字的实例
     */
    @SuppressWarnings("unchecked")
    private static <T> T getBeanByName(ApplicationContext context, String beanName) {
        // Skips a null name, which happens when no version is given.
        if ((null != beanName) && context.containsBean(beanName)) {
            return (T) context.getBean(beanName);
        }
        return null;
    }

    /**
     * 将名字的首字母转为小写.
     * 
     * @param name 名字
     * @return 首字母小写的名字
     */
    private static String lowerFirstChar(String name) {
        // Requires a non-empty name; getSimpleName of an anonymous class is empty, and charAt(0)
        // would then throw.
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * 根据类型在ApplicationContext中获取bean.
     * 
     * @param context ApplicationContext上下文
     * @param beanType 类型
     * @param version 版本
     * @return Bean实例
     */
    @SuppressWarnings("unchecked")
    private static <T> T getBeanOfType(ApplicationContext context, Class<T> beanType, String version) {

        // With the composite proxy this merges beans of the type from every registered context.
        Map map = context.getBeansOfType(beanType);
        if (map.isEmpty()) {
            return null;
        }

        Collection<T> beans = map.values();
        T defaultObject = null;

        for (T object : beans) {
            // Remembers the first bean visited as the fallback result.
            defaultObject = (null == defaultObject) ? object : defaultObject;
            // With no version or the default version, the first bean in map order is returned at
            // once.
            if (org.apache.commons.lang.StringUtils.isBlank(version) || Version.VERSION_DEFAULT.equals(version)) {
                return object;
            }
            // Reads the Version annotation from the bean's runtime class.
            Version versionAnnotation = object.getClass()
                    .getAnnotation(Version.class);
            if (null != versionAnnotation && versionAnnotation.value().equals(version)) {
                return object;
            }
        }

        // When no bean's annotation matches the version, the first bean visited is returned
        // instead of null.
        return defaultObject;
    }

}
