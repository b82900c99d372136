/*
 * Exception that always reports error code -1 to ErrorcodeException, whichever constructor is
 * used; the constructors taking no message supply the text "unexpect exception". ErrorMap throws
 * it when its resource cannot be read or parsed.
 */
package com.huawei.xtvmw.commons.exception;

/**
 * 未知异常
 * 
 */
public class UnexpectException extends ErrorcodeException {
    
    private static final long serialVersionUID = -3213260221808375458L;

    /**
     * UnexpectException
     */
    public UnexpectException() {
        super(-1, "unexpect exception");
    }

    /**
     * UnexpectException
     * 
     * @param message
     *            message
     * @param cause
     *            cause
     */
    public UnexpectException(String message, Throwable cause) {
        super(-1, message, cause);
    }

    /**
     * UnexpectException
     * 
     * @param message
     *            message
     */
    public UnexpectException(String message) {
        super(-1, message);
    }

    /**
     * UnexpectException
     * 
     * @param cause
     *            cause
     */
    public UnexpectException(Throwable cause) {
        super(-1, "unexpect exception", cause);
    }
}
