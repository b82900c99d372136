/*
 * Exception handler that ignores every throwable and returns null, the only value its Void result
 * type allows.
 */
package com.huawei.xtvmw.commons.exceptionhandler;

/**
 * 用于不做处理场景下的异常处理器
 * 
 */
public class SwallowExceptionHandler implements ExceptionHandler<Void>
{

    /**
     * 异常处理
     * 
     * @param e
     *            e
     */
    @Override
    public Void handlerException(Throwable e)
    {
        return null;
    }

}
