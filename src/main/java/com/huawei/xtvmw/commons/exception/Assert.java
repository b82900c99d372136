/*
 * Guard methods that throw when an argument fails a check and otherwise return it unchanged, so a
 * check can wrap an assignment. Each check has two overloads. One builds an
 * IllegalArgumentException from a message, and the other throws a caller-supplied Throwable as is.
 */
package com.huawei.xtvmw.commons.exception;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 断言工具集
 */
public final class Assert {

    private Assert() {
    }

    // notNull
    
    public static final <T> T notNull(T param, String message) throws IllegalArgumentException {
        if (null == param) {
            throw new IllegalArgumentException(message);
        }
        
        return param;
    }

    /**
     * The caller builds the exception object before the check runs, even when the value passes.
     */
    public static final <T, X extends Throwable> T notNull(T param, X exception) throws X {
        if (null == param) {
            throw exception;
        }
        
        return param;
    }

    // notBlank
    
    public static final String notBlank(String param, String message) throws IllegalArgumentException {
        // Blank, as commons-lang defines it, means null, "" or whitespace only, so "  " fails
        // here.
        if (StringUtils.isBlank(param)) {
        
            throw new IllegalArgumentException(message);
        }
        
        return param;
    }

    public static final <X extends Throwable> String notBlank(String param, X exception) throws X {
        if (StringUtils.isBlank(param)) {
            throw exception;
        }
        
        return param;
    }
    
    // notEmpty for array
    
    public static final <T> T[] notEmpty(T[] param, String message) throws IllegalArgumentException {
        // Fails for a null array as well as a zero-length one.
        if (ArrayUtils.isEmpty(param)) {
            throw new IllegalArgumentException(message);
        }
        
        return param;
    }

    public static final <T, X extends Throwable> T[] notEmpty(T[] param, X exception) throws X {
        if (ArrayUtils.isEmpty(param)) {
            throw exception;
        }
        
        return param;
    }

    // notEmpty for collection
    
    public static final <T extends Collection<?>> T notEmpty(T param, String message) throws IllegalArgumentException {
        // Fails for a null collection as well as an empty one; the generic return type keeps the
        // caller's concrete collection type.
        if (CollectionUtils.isEmpty(param)) {
            throw new IllegalArgumentException(message);
        }
        
        return param;
    }
    
    public static final <T extends Collection<?>, X extends Throwable> T notEmpty(T param, X exception) throws X {
        if (CollectionUtils.isEmpty(param)) {
            throw exception;
        }
        
        return param;
    }

    // isTrue
    
    public static final void isTrue(boolean param, String message) throws IllegalArgumentException {
        // Returns nothing, since there is no value to pass through.
        if (!param) {
            throw new IllegalArgumentException(message);
        }
    }

    public static final <X extends Throwable> void isTrue(boolean param, X exception) throws X {
        if (!param) {
            throw exception;
        }
    }
    
}
