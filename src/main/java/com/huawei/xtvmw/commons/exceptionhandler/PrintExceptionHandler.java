/*
 * Exception handler that passes each throwable to a per-class logger at error level under the
 * fixed message "[exception]", then returns null as its Void result.
 */
package com.huawei.xtvmw.commons.exceptionhandler;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

/**
 * 用于记录日志场景下的异常处理器
 * 
 */
public class PrintExceptionHandler implements ExceptionHandler<Void>
{
    private XtvLogger log = XtvLoggerFactory.getLogger(PrintExceptionHandler.class);

    /**
     * 异常处理
     * 
     * @param e
     *            e
     */
    @Override
    public Void handlerException(Throwable e)
    {
        log.error("[exception]", e);

        return null;
    }

}
