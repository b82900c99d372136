package com.huawei.xtvmw.commons.exceptionhandler;

/**
 * 异常处理
 * 
 */
public interface ExceptionHandler<T>
{
    /**
     * 异常处理
     * 
     * @param e
     *            e
     */
    T handlerException(Throwable e);
}
