/*
 * Reads fields, writes fields and invokes methods by reflection regardless of Java access
 * modifiers. Each operation runs its lookup inside AccessController.doPrivileged and calls
 * setAccessible(true) on the Field or Method. Checked exceptions that doPrivileged wraps are
 * turned into the unchecked SpyException, which carries the original cause. The plain variants
 * search only the object's runtime class or a class that is passed in, while the Smartly variants
 * walk up the superclass chain to find inherited fields.
 */
package com.huawei.xtvmw.commons.lang;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * 起作用的JVM下，允许你的代码能够突破一些安全限制访问到不可访问的地方（主要是方法或者成员）
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class JavaSpy {
    // An unchecked wrapper, so callers need not declare the checked reflection exceptions; its
    // cause is the exception from the failed lookup, access or call.
    public static class SpyException extends RuntimeException {
        private static final long serialVersionUID = 2014847259752510142L;

        public SpyException() {
            super();
        }

        public SpyException(String message, Throwable cause) {
            super(message, cause);
        }

        public SpyException(String message) {
            super(message);
        }

        public SpyException(Throwable cause) {
            super(cause);
        }
    }

    public static Object getStatic(final Class clazz, final String fieldName)
            throws SpyException {
        try {
            return AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Object>() {
                        public Object run() throws Exception {
                            // getDeclaredField sees only fields declared on clazz itself, and
                            // get(null) needs the field to be static.
                            Field field = clazz.getDeclaredField(fieldName);
                            field.setAccessible(true);
                            return field.get(null);
                        }
                    });
        } catch (PrivilegedActionException e) {
            // Checked exceptions such as NoSuchFieldException reach the caller as the cause of a
            // SpyException. Runtime exceptions thrown inside run pass through doPrivileged without
            // being wrapped.
            throw new SpyException(e.getCause());
        }
    }

    public static Object getObject(final Object object, final String fieldName)
            throws SpyException {
        try {
            return AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Object>() {
                        public Object run() throws Exception {
                            // The lookup uses the runtime class, so a private field declared in a
                            // superclass is not found here; getObjectSmartly, or the overload that
                            // takes a class, covers that case.
                            Class clazz = object.getClass();
                            Field field = clazz.getDeclaredField(fieldName);
                            field.setAccessible(true);
                            return field.get(object);
                        }
                    });
        } catch (PrivilegedActionException e) {
            throw new SpyException(e.getCause());
        }
    }

    public static Object getObjectSmartly(final Object object,
            final String fieldName) throws SpyException {
        try {
            return AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Object>() {
                        public Object run() throws Exception {
                            Class clazz = object.getClass();
                            Field field = null;
                            NoSuchFieldException exp = null;
                            // Walks from the runtime class up to Object and stops at the first
                            // class declaring the name, so a subclass field hides a superclass
                            // field of the same name.
                            for (Class acls = clazz; acls != null; acls = acls
                                    .getSuperclass()) {
                                try {
                                    field = acls.getDeclaredField(fieldName);
                                    break;
                                } catch (NoSuchFieldException ex) {
                                    exp = ex;
                                }
                            }
                            if (null == field) {
                                // Reached only when no class in the chain declares the field; the
                                // exception rethrown is the one from the last class tried,
                                // java.lang.Object.
                                throw exp;
                            }
                            field.setAccessible(true);
                            return field.get(object);
                        }
                    });
        } catch (PrivilegedActionException e) {
            throw new SpyException(e.getCause());
        }
    }

    // The given class decides where the field is looked up, which reaches a superclass's private
    // field; object must be an instance of that class, or get throws IllegalArgumentException.
    public static Object getObject(final Object object,
            @SuppressWarnings("hiding") final Class clazz,
            final String fieldName) throws SpyException {
        try {
            return AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Object>() {
                        public Object run() throws Exception {
                            Field field = clazz.getDeclaredField(fieldName);
                            field.setAccessible(true);
                            return field.get(object);
                        }
                    });
        } catch (PrivilegedActionException e) {
            throw new SpyException(e.getCause());
        }
    }

    public static void setStatic(final Class clazz, final String fieldName,
            final Object value) throws SpyException {
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                public Object run() throws Exception {
                    Field field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    // A static final field still refuses the write with IllegalAccessException
                    // even after setAccessible, and that exception arrives as the cause of a
                    // SpyException.
                    field.set(null, value);
                    return value;
                }
            });
        } catch (PrivilegedActionException e) {
            throw new SpyException(e.getCause());
        }
    }

    public static void setObject(final Object object, final String fieldName,
            final Object value) throws SpyException {
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                public Object run() throws Exception {
                    Class clazz = object.getClass();
                    Field fld = clazz.getDeclaredField(fieldName);
                    fld.setAccessible(true);
                    fld.set(object, value);
                    return value;
                }
            });
        } catch (PrivilegedActionException e) {
            throw new SpyException(e.getCause());
        }
    }

    public static void setObjectSmartly(final Object obj,
            final String fieldName, final Object fieldValue) throws SpyException {
        try {
            AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Object>() {
                        public Object run() throws Exception {
                            Class clazz = obj.getClass();
                            Field smartField = null;
                            NoSuchFieldException e = null;
                            for (Class acls = clazz; acls != null; acls = acls
                                    .getSuperclass()) {
                                try {
                                    smartField = acls.getDeclaredField(fieldName);
                                    break;
                                } catch (NoSuchFieldException ex) {
                                    e = ex;
                                }
                            }
                            if (null == smartField) {
                                throw e;
                            }
                            smartField.setAccessible(true);
                            // Values go through smartSetFieldValue, so a String or another object
                            // can fill an int, short or long field.
                            smartSetFieldValue(smartField, obj, fieldValue);
                            return fieldValue;
                        }
                    });
        } catch (PrivilegedActionException e) {
            throw new SpyException(e.getCause());
        }
    }

    private static void smartSetFieldValue(Field field, Object object,
            Object value) throws IllegalArgumentException, IllegalAccessException {
        // For primitive int, short and long fields, value.toString() is parsed and null becomes 0.
        // For example, "42" sets an int to 42 and Integer 7 sets a long to 7L. Text that does not
        // parse throws NumberFormatException, which is unchecked and so escapes doPrivileged
        // unwrapped.
        Class fieldType = field.getType();
        if (fieldType == int.class) {
            int v = 0;
            if (null != value) {
                v = Integer.parseInt(value.toString());
            }
            field.setInt(object, v);
        } else if (fieldType == short.class) {
            short v = 0;
            if (null != value) {
                v = Short.parseShort(value.toString());
            }
            field.setShort(object, v);
        } else if (fieldType == long.class) {
            long v = 0;
            if (null != value) {
                v = Long.parseLong(value.toString());
            }
            field.setLong(object, v);
        } else {
            // Field.set unboxes for the remaining primitive types, and throws
            // IllegalArgumentException for a null value or a type that does not match.
            field.set(object, value);
        }
    }

    public static void setObject(final Object object,
            @SuppressWarnings("hiding") final Class clazz,
            final String fieldName, final Object value) throws SpyException {
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                public Object run() throws Exception {
                    Field field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.set(object, value);
                    return value;
                }
            });
        } catch (PrivilegedActionException e) {
            throw new SpyException(e.getCause());
        }
    }

    public static Object invoke(final Object object, final String methodName,
            final Class[] parameterTypes, final Object[] parameters)
            throws SpyException {
        try {
            return AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Object>() {
                        public Object run() throws Exception {
                            Class clazz = object.getClass();
                            // Only methods declared on the runtime class itself match, and
                            // parameterTypes must match the declared types exactly.
                            Method method = clazz.getDeclaredMethod(methodName,
                                    parameterTypes);
                            method.setAccessible(true);
                            // An exception thrown by the target method arrives wrapped in
                            // InvocationTargetException, which becomes the cause of the
                            // SpyException.
                            return method.invoke(object, parameters);
                        }
                    });
        } catch (PrivilegedActionException e) {
            throw new SpyException(e.getCause());
        }
    }
}
