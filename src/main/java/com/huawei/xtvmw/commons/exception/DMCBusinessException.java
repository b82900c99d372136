/*
 * Abstract exception base whose constructors pass their arguments unchanged to DMCException. It
 * adds no fields and builds no code, and subclasses such as DMCContentException and
 * DMCCustomerException override setTotalCode.
 */
package com.huawei.xtvmw.commons.exception;

/**
 * 权益、内容相关异常基类
 */
public abstract class DMCBusinessException extends DMCException {

    public DMCBusinessException() {
        super();
    }

    /**
     * @param cause
     */
    public DMCBusinessException(final Throwable cause) {
        super(cause);
    }

    /**
     * @param exceptionCode
     */
    public DMCBusinessException(final String exceptionCode) {
        super(exceptionCode);
    }

    /**
     * @param exceptionCode
     * @param cause
     */
    public DMCBusinessException(final String exceptionCode, final Throwable cause) {
        super(exceptionCode, cause);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     */
    public DMCBusinessException(final String exceptionCode, final Object exceptionArgs) {
        // A single Object argument selects this overload, while an Object[] argument selects the
        // array overload below, because Java picks the most specific overload.
        super(exceptionCode, exceptionArgs);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     */
    public DMCBusinessException(final String exceptionCode, final Object[] exceptionArgs) {
        super(exceptionCode, exceptionArgs);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     * @param cause
     */
    public DMCBusinessException(final String exceptionCode, final Object[] exceptionArgs, final Throwable cause) {
        super(exceptionCode, exceptionArgs, cause);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     * @param cause
     */
    public DMCBusinessException(final String exceptionCode, final Object exceptionArgs, final Throwable cause) {
        // The same pairing applies with a cause: an Object[] argument resolves to the overload
        // above, and anything else resolves to this one.
        super(exceptionCode, exceptionArgs, cause);
    }

}
