package com.huawei.xtvmw.datarelay.exception;

import com.huawei.xtvmw.commons.exception.DMCDatarelayException;

/**
 * Dmc数据中继模块异常基类
 * 
 */
public class DatarelayException extends DMCDatarelayException {

    private static final long serialVersionUID = 1L;

    /**
     * 构造方法
     */
    public DatarelayException() {
        // With no code given, the category code CONFIG_ERROR is used as the exception code.
        super(DatarelayExceptionCode.CONFIG_ERROR);
    }

    /**
     * 构造方法
     * 
     * @param cause
     *            原始异常
     */
    public DatarelayException(Throwable cause) {
        // With no code given, the category code CONFIG_ERROR is used here too.
        super(DatarelayExceptionCode.CONFIG_ERROR, cause);
    }

    /**
     * 构造方法
     * 
     * @param exceptionCode
     *            异常码
     */
    public DatarelayException(String exceptionCode) {
        super(exceptionCode);
    }

    /**
     * 构造方法
     * 
     * @param cause
     *            异常
     * @param exceptionCode
     *            异常码
     */
    public DatarelayException(String exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }

    /**
     * 构造方法
     * 
     * @param arg1
     *            异常参数
     * @param exceptionCode
     *            异常码
     */
    public DatarelayException(String exceptionCode, Object arg1) {
        // A caller passing an Object[] resolves to the array overload below, not this one. Here
        // arg1 is kept as a single argument.
        super(exceptionCode, arg1);
    }

    /**
     * 构造方法
     * 
     * @param exceptionCode
     *            异常码
     * @param messageArgs
     *            available arguments
     */
    public DatarelayException(String exceptionCode, Object[] messageArgs) {
        super(exceptionCode, messageArgs);
    }

    /**
     * 带message及args参数的构造方法
     * 
     * @param exceptionCode
     *            异常码
     * @param messageArgs
     *            available arguments
     * @param cause
     *            the exception wrapped by this exception
     */
    public DatarelayException(String exceptionCode, Object[] messageArgs, Throwable cause) {
        // Use this overload when message arguments and a cause are both needed.
        super(exceptionCode, messageArgs, cause);
    }

    /**
     * 构造方法
     * 
     * @param args
     *            异常参数
     * @param exceptionCode
     *            异常码
     * @param cause
     *            原始异常
     */
    public DatarelayException(String exceptionCode, Object args, Throwable cause) {
        super(exceptionCode, args, cause);
    }
}
