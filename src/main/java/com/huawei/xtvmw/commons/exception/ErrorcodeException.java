/*
 * Unchecked exception that carries an int error code with its message and optional cause; the code
 * is fixed at construction and read back by getErrorCode.
 */
package com.huawei.xtvmw.commons.exception;

/**
 * 带错误码的运行时异常
 * 
 */
public class ErrorcodeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public ErrorcodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorcodeException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
