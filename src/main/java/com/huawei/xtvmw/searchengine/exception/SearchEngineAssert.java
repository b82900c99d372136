/*
 * Guard checks that throw the unchecked SearchEngineException with the caller's message when a
 * condition fails. On success they return the argument, so a check can wrap an expression inline,
 * e.g. String n = notBlank(name, msg).
 */
package com.huawei.xtvmw.searchengine.exception;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public abstract class SearchEngineAssert {
    /**
     * 判断是否非空对象
     */
    public final static <T> T notNull(T param, String message) throws SearchEngineException {
        if (null == param) {
            throw new SearchEngineException(message);
        }
        return param;
    }

    /**
     * 判断字符转是否非空
     */
    public final static String notBlank(String param, String message) throws SearchEngineException {
        // Blank covers null, empty and whitespace-only text, so "  " fails as well as null.
        if (StringUtils.isBlank(param)) {
            throw new SearchEngineException(message);
        }
        return param;
    }

    /**
     * 判断数组或集合集合是否非空
     */
    public final static <T> T[] notEmpty(T[] param, String message) throws SearchEngineException {
        // A null array fails the same way as a zero-length one.
        if (ArrayUtils.isEmpty(param)) {
            throw new SearchEngineException(message);
        }
        return param;
    }
    
    
    /**
     * 数组或集合数据合法性
     */
    public final static <T extends Collection<?>> T notEmpty(T param, String message) throws SearchEngineException {
        // A null collection fails the same way as an empty one, and the caller's collection type
        // is kept in the return.
        if (CollectionUtils.isEmpty(param)) {
            throw new SearchEngineException(message);
        }
        return param;
    }
    
    public final static void isTrue(final boolean param, final String message) throws SearchEngineException{
        if(!param){
            throw new SearchEngineException( message );
        }
    }
    

}
