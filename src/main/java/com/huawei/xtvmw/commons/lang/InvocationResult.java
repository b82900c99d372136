/*
 * Carries the outcome of a call as either a result or a Throwable; proceed() replays it to the
 * caller by rethrowing the Throwable or returning the result.
 */
package com.huawei.xtvmw.commons.lang;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * 保存一次调用的结果或调用过程中产生的异常。
 */
public class InvocationResult implements Serializable {
    private static final long serialVersionUID = -2185362110375144600L;

    private Object result;

    private Throwable exception = null;

    public InvocationResult(Object result) {
        this.result = result;
    }

    public InvocationResult(Throwable exception) {
        this.exception = exception;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResult() {
        // The unchecked cast is only enforced where the caller assigns the value, so a wrong T
        // throws ClassCastException at that point.
        return (T) result;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean hasException() {
        return null != exception;
    }

    public boolean hasException(@SuppressWarnings("rawtypes") Class type) {
        if (null != exception) {
            // ExceptionUtils.indexOfType searches the exception and its cause chain, so a wrapped
            // cause of the given type also counts.
            return ExceptionUtils.indexOfType(exception, type) >= 0;
        } else {
            return false;
        }
    }

    private void checkException() throws Throwable {
        if (null != exception) {
            // Only one level of InvocationTargetException is unwrapped, which exposes the
            // exception thrown by a reflectively called method.
            throw (exception instanceof InvocationTargetException) ? ((InvocationTargetException) exception)
                    .getTargetException()
                    : exception;
        }
    }

    /**
     * 存在异常时抛出该异常（InvocationTargetException会被解包），否则返回调用结果
     */
    @SuppressWarnings("unchecked")
    public <T> T proceed() throws Throwable {
        checkException();
        return (T) result;
    }
}
