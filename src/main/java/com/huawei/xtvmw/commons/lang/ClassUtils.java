/*
 * Reflection helpers that turn failures into null returns: fields, methods and constructors are
 * looked up inside privileged actions and made accessible where allowed, classes are loaded by
 * name, and instances are built from a matching constructor. Method lookups go through
 * getMethodQuietly, which checks a soft-reference cache keyed by MethodDesc before the three-stage
 * search in loadMethodQuietly; field and constructor lookups are not cached. Every fallback search
 * matches parameters through the isAssignmentCompatible methods, where a null type matches any
 * parameter. Only Exception subclasses are caught, so Errors such as ExceptionInInitializerError
 * from class loading still propagate.
 */
package com.huawei.xtvmw.commons.lang;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.collections.map.ReferenceMap;
import org.apache.commons.lang.ArrayUtils;

public abstract class ClassUtils {
    /**
     * Soft keys and values let the garbage collector drop entries under memory pressure, after
     * which the method is searched for again; the cache only speeds up lookups.
     */
    private static final Map<MethodDesc, Method> METHOD_CACHE = new ReferenceMap(ReferenceMap.SOFT, ReferenceMap.SOFT);

    private static final ReadWriteLock METHOD_RWLOCK = new ReentrantReadWriteLock();

    private static final Lock METHOD_RLOCK = METHOD_RWLOCK.readLock();

    private static final Lock METHOD_WLOCK = METHOD_RWLOCK.writeLock();

    public static Field getFieldQuietly(final Class clazz, final String fieldName) {
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<Field>() {

                public Field run() throws Exception {
                    // getDeclaredField sees only fields declared by clazz itself, of any access,
                    // not inherited ones; a missing field or a refused setAccessible ends in the
                    // catch and returns null.
                    Field field = clazz.getDeclaredField(fieldName);
                    if (null != field) {
                        field.setAccessible(true);
                    }
                    
                    return field;
                }
            });
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads and stores under the write lock, since a read may purge cleared entries, and loads
     * outside any lock. Two
     * threads may load the same method at once, and the later put stores an equal Method. Misses
     * are not cached, so an absent method is searched again on every call.
     */
    public static Method getMethodQuietly(Class clazz, String methodName, Class[] parameterTypes) {

        // Building the key throws NullPointerException for a null methodName before any lookup; a
        // null parameterTypes is a valid key, but it is cached apart from an empty array.
        MethodDesc desc = new MethodDesc(clazz, methodName, parameterTypes);

        METHOD_WLOCK.lock();
        try {
            Method method = METHOD_CACHE.get(desc);

            if (null != method) {
                return method;
            }

        } finally {
            METHOD_WLOCK.unlock();
        }

        Method method = loadMethodQuietly(clazz, methodName, parameterTypes);

        if (null != method) {
            METHOD_WLOCK.lock();
            try {
                METHOD_CACHE.put(desc, method);
            } finally {
                METHOD_WLOCK.unlock();
            }
        }

        return method;
    }

    private static Method loadMethodQuietly(final Class clazz, final String methodName, final Class[] parameterTypes) {
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<Method>() {

                public Method run() throws Exception {
                    Method m = tryGet();

                    return setAccessibleQuietly(m);
                }

                private Method tryGet() {
                    // Stage one: an exact public match, inherited ones included; getMethod treats
                    // a null parameterTypes as no parameters.
                    Method method = slientGet(clazz, methodName, parameterTypes);

                    if (null != method) {
                        return method;
                    }

                    // Stage two: the first public method with this name whose parameters are
                    // assignment-compatible, such as one taking Number for a requested Integer, or
                    // any type where the requested entry is null; which overload wins follows
                    // getMethods order, which is unspecified.
                    Method[] methods = clazz.getMethods();
                    for (int i = 0, size = methods.length; i < size; i++) {
                        if (methods[i].getName().equals(methodName) && isAssignmentCompatible(methods[i].getParameterTypes(), parameterTypes)) {
                            return methods[i];
                        }
                    }

                    // Stage three reaches non-public methods, but only those declared by clazz
                    // itself.
                    methods = clazz.getDeclaredMethods();
                    for (int i = 0, size = methods.length; i < size; i++) {
                        if (methodName.equals(methods[i].getName()) && isAssignmentCompatible(methods[i].getParameterTypes(), parameterTypes)) {
                            return methods[i];
                        }
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            return null;
        }
    }

    public static <T extends AccessibleObject> T setAccessibleQuietly(final T m) {

        if (null == m) {
            return null;
        }

        // A failing setAccessible is swallowed and the object is returned anyway, so a caller may
        // still get IllegalAccessException when using it; null in gives null out.
        return AccessController.doPrivileged(new PrivilegedAction<T>() {
            public T run() {
                try {
                    m.setAccessible(true);
                    return m;
                } catch (Exception e) {
                    return m;
                }
            }
        });
    }

    private static boolean isAssignmentCompatible(Class[] methodsParams, Class[] parameterTypes) {
        // ArrayUtils.getLength counts a null array as 0, so a null parameterTypes matches only
        // methods with no parameters, and the loop then never reads the null array.
        int methodParamSize = methodsParams.length;
        int paramSize = ArrayUtils.getLength(parameterTypes);
        if (methodParamSize == paramSize) {
            for (int n = 0; n < methodParamSize; n++) {
                if (!isAssignmentCompatible(methodsParams[n], parameterTypes[n])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static Method slientGet(Class clazz, String methodName, Class[] parameterTypes) {
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (Exception e) {
            return null;
        }
    }

    private static Constructor slientGet(Class clazz, Class[] parameterTypes) {
        try {
            return clazz.getConstructor(parameterTypes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Otherwise commons-beanutils decides, which also accepts the wrapper for a matching
     * primitive, such as Integer for an int parameter.
     */
    private static final boolean isAssignmentCompatible(Class parameterType, Class parameterization) {
        // Check for null types.
        return (null == parameterization) || MethodUtils.isAssignmentCompatible(parameterType, parameterization);
    }

    private static class MethodDesc {
        public MethodDesc(Class clazz, String methodName, Class[] paramTypes) {
            super();
            this.clazz = clazz;
            this.methodName = methodName;
            this.paramTypes = paramTypes;

            // The hash uses only the method name, so overloads and same-named methods on different
            // classes share a hash and are told apart by equals, which also compares the class and
            // the parameter array element by element.
            this.hashCode = methodName.hashCode();
        }

        private Class clazz;

        private String methodName;

        private Class[] paramTypes;

        private int hashCode;

        /**
         * @see Object#hashCode()
         */
        @Override
        public int hashCode() {
            return hashCode;
        }

        /**
         * @see Object#equals(Object)
         */
        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (!(obj instanceof MethodDesc)) {
                return false;
            }

            MethodDesc md = (MethodDesc) obj;

            return methodName.equals(md.methodName) && clazz.equals(md.clazz) && Arrays.equals(paramTypes, md.paramTypes);
        }
    }

    public static Method getReaderQuietly(Class clazz, String propertyName) {
        // Tries the no-argument "get" form, then the "is" form: "name" looks up getName, then
        // isName; the return type is not checked.
        String capitalize = capitalize(propertyName);

        Method reader = getMethodQuietly(clazz, "get" + capitalize, null);

        return (null == reader) ? getMethodQuietly(clazz, "is" + capitalize, null) : reader;
    }

    /**
     * capitalize<BR>
     * 
     * @param name name
     * @return String
     */
    public static String capitalize(String name) {
        if (org.apache.commons.lang.StringUtils.isBlank(name)) {
            return name;
        }

        // Locale.US keeps the case change independent of the default locale, such as the Turkish
        // dotted i; blank input (null, empty or whitespace only) is returned as is.
        return name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
    }

    /**
     * decapitalize<BR>
     * 
     * @param name name
     * @return String
     */
    public static String decapitalize(String name) {
        if (org.apache.commons.lang.StringUtils.isBlank(name)) {
            return name;
        }

        return name.substring(0, 1).toLowerCase(Locale.US) + name.substring(1);
    }

    public static Object newInstanceQuietly(String className) {
        return newInstanceQuietly(className, (ClassLoader) null, (Object[]) null);
    }

    public static Object newInstanceQuietly(String className, Object[] arguments) {
        return newInstanceQuietly(className, (ClassLoader) null, arguments);
    }

    public static Object newInstanceQuietly(String className, ClassLoader classLoader) {
        return newInstanceQuietly(className, classLoader, null);
    }

    public static Object newInstanceQuietly(String className, ClassLoader classLoader, Object[] arguments) {
        // A null loader means the current thread's context loader; passing true to Class.forName
        // also runs the class's static initialization.
        classLoader = (null == classLoader) ? Thread.currentThread().getContextClassLoader() : classLoader;
        try {

            Class clazz = Class.forName(className, true, classLoader);

            // The array holds only nulls, so it is a wildcard of the right length: with two
            // arguments the first public two-parameter constructor found is used, whatever its
            // types; with no arguments only a public no-argument constructor is used, and if there
            // is none the result is null with no fallback.
            Class[] parameterTypes = new Class[ArrayUtils.getLength(arguments)];

            Constructor c = loadConstructorQuietly(clazz, parameterTypes);
            return (null != c) ? c.newInstance(arguments) : null;

        } catch (Exception e) {
            // Any exception, including an argument of the wrong type in newInstance, retries once
            // through the loader that loaded ClassUtils with the same constructor choice,
            // returning null if that fails too.
            return newInstanceByDefault(className, arguments);
        }
    }

    private static Object newInstanceByDefault(String className, Object... arguments) {

        try {

            Class clazz = Class.forName(className);

            Class[] parameterTypes = new Class[ArrayUtils.getLength(arguments)];

            Constructor c = loadConstructorQuietly(clazz, parameterTypes);
            return (null != c) ? c.newInstance(arguments) : null;

        } catch (Exception e) {
            return null;
        }
    }

    public static Class forNameQuietly(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    public static Class loadClassQuietly(String className, ClassLoader classLoader) {
        try {
            // A null classLoader raises NullPointerException here, which the catch turns into a
            // null result.
            return classLoader.loadClass(className);
        } catch (Exception e) {
            return null;
        }
    }

    public static Constructor getConstructorQuietly(Class clazz, Class[] parameterTypes) {
        return loadConstructorQuietly(clazz, parameterTypes);
    }

    private static Constructor loadConstructorQuietly(final Class clazz, final Class[] parameterTypes) {
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<Constructor>() {

                public Constructor run() throws Exception {
                    return setAccessibleQuietly(tryGet());
                }

                private Constructor tryGet() {
                    // getConstructor finds only public constructors, and an array with null
                    // entries matches none of them, leaving the search below.
                    Constructor constructor = slientGet(clazz, parameterTypes);

                    if (null != constructor) {
                        return constructor;
                    }

                    // For an empty or null parameter list the search stops after the exact lookup,
                    // so a class without a public no-argument constructor yields null.
                    if (!ArrayUtils.isEmpty(parameterTypes)) {

                        Constructor[] constructors = clazz.getConstructors();
                        for (int i = 0, size = constructors.length; i < size; i++) {
                            if (isAssignmentCompatible(constructors[i].getParameterTypes(), parameterTypes)) {
                                return constructors[i];
                            }
                        }

                        return null;
                    }

                    return constructor;
                }
            });
        } catch (Exception e) {
            return null;
        }
    }
}
