/*
 * Exception whose constructors pass their arguments unchanged to DMCGeneralException and whose
 * setTotalCode stores a code prefixed with "61010".
 */
package com.huawei.xtvmw.commons.exception;

/**
 * 配置异常
 */
public class DMCConfigurationException extends DMCGeneralException {

    private static final long serialVersionUID = -2719599455399459519L;

    public DMCConfigurationException() {
        super();
    }

    /**
     * @param cause
     */
    public DMCConfigurationException(final Throwable cause) {
        super(cause);
    }

    /**
     * @param exceptionCode
     */
    public DMCConfigurationException(final String exceptionCode) {
        super(exceptionCode);
    }

    /**
     * @param exceptionCode
     * @param cause
     */
    public DMCConfigurationException(final String exceptionCode, final Throwable cause) {
        super(exceptionCode, cause);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     */
    public DMCConfigurationException(final String exceptionCode, final Object exceptionArgs) {
        // A single Object goes to this overload and an Object[] to the next; each forwards to the
        // superclass overload of the same shape.
        super(exceptionCode, exceptionArgs);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     */
    public DMCConfigurationException(final String exceptionCode, final Object[] exceptionArgs) {
        super(exceptionCode, exceptionArgs);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     * @param cause
     */
    public DMCConfigurationException(final String exceptionCode, final Object[] exceptionArgs, final Throwable cause) {
        super(exceptionCode, exceptionArgs, cause);
    }

    /**
     * @param exceptionCode
     * @param exceptionArgs
     * @param cause
     */
    public DMCConfigurationException(final String exceptionCode, final Object exceptionArgs, final Throwable cause) {
        super(exceptionCode, exceptionArgs, cause);
    }

    /**
     * Builds the full code on the inherited exceptionBean by joining "610", then "10", then the
     * caller's code. For example, "0001" gives "610100001".
     */
    @Override
    protected void setTotalCode(String exceptionCode) {

        StringBuffer codeBuf = new StringBuffer("610");
        codeBuf.append("10");
        // A null code is skipped rather than appended as the text "null", which leaves just
        // "61010".
        if (null != exceptionCode) {
            codeBuf.append(exceptionCode);
        }

        this.exceptionBean.setCode(codeBuf.toString());
    }
}
