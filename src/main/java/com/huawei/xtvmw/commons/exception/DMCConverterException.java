/*
 * Exception whose setTotalCode stores a code prefixed with "61038". Each constructor that takes a
 * code calls setTotalCode itself after the superclass constructor returns.
 */
package com.huawei.xtvmw.commons.exception;

/**
 * 转换器异常
 */
public class DMCConverterException extends DMCGeneralException {

    private static final long serialVersionUID = -4772793568836599949L;

    /**
     * The no-argument form passes the literal "610" to the superclass as its code.
     */
    public DMCConverterException() {
        super("610");
    }

    /**
     * @param cause
     */
    public DMCConverterException(final Throwable cause) {
        // Also passes "610" as the code, together with the cause.
        super("610", cause);
    }

    /**
     * @param exceptionCode
     */
    public DMCConverterException(final String exceptionCode) {
        // Calls the no-argument superclass constructor, so in this constructor the code reaches
        // the bean only through the setTotalCode call that follows.
        super();

        setTotalCode(exceptionCode);
    }

    /**
     * @param exceptionCode
     * @param cause
     */
    public DMCConverterException(final String exceptionCode, final Throwable cause) {
        // The code goes to the superclass first and setTotalCode then runs last in this
        // constructor, as it does in every constructor below.
        super(exceptionCode, cause);

        setTotalCode(exceptionCode);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     */
    public DMCConverterException(final String exceptionCode, final Object exceptionArgs) {
        super(exceptionCode, exceptionArgs);

        setTotalCode(exceptionCode);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     */
    public DMCConverterException(final String exceptionCode, final Object[] exceptionArgs) {
        super(exceptionCode, exceptionArgs);

        setTotalCode(exceptionCode);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     * @param cause
     */
    public DMCConverterException(final String exceptionCode, final Object[] exceptionArgs, final Throwable cause) {
        super(exceptionCode, exceptionArgs, cause);

        setTotalCode(exceptionCode);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     * @param cause
     */
    public DMCConverterException(final String exceptionCode, final Object exceptionArgs, final Throwable cause) {
        super(exceptionCode, exceptionArgs, cause);

        setTotalCode(exceptionCode);
    }

    /**
     * Joins "610", "38" and the code. For example, "0003" becomes "610380003".
     */
    @Override
    protected void setTotalCode(String exceptionCode) {
        StringBuffer codeBuf = new StringBuffer("610");
        codeBuf.append("38");
        codeBuf.append(exceptionCode);

        this.exceptionBean.setCode(codeBuf.toString());
    }

}
