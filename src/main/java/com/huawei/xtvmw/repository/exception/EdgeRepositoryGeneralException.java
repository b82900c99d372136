package com.huawei.xtvmw.repository.exception;

import com.huawei.xtvmw.commons.exception.DMCEdgeRepositoryException;

/**
 * 交易之外的自定义异常
 */
public class EdgeRepositoryGeneralException extends
        DMCEdgeRepositoryException {
    /**
     * The prefix "10" comes from GENERAL_EXCEPTION. VersionUnmatchException uses the same prefix,
     * so the code alone does not tell the two apart.
     */
    private static final long serialVersionUID = -4261225425972339963L;

    /*
     * 构造方法
     */
    public EdgeRepositoryGeneralException() {

        // With no code given, the detail code is UNKNOWN_EXCEPTION ("00").
        super(RepositoryErrorCode.UNKNOWN_EXCEPTION);
    }

    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object[]
     */
    public EdgeRepositoryGeneralException(String exceptionCode, Object[] args) {
        super(exceptionCode, args);

    }

    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object[]
     * @param cause
     *            Throwable
     */
    public EdgeRepositoryGeneralException(String exceptionCode, Object[] args,
            Throwable cause) {
        super(exceptionCode, args, cause);

    }

    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object
     */
    public EdgeRepositoryGeneralException(String exceptionCode, Object args) {
        super(exceptionCode, args);

    }

    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object
     * @param cause
     *            Throwable
     */
    public EdgeRepositoryGeneralException(String exceptionCode, Object args,
            Throwable cause) {
        super(exceptionCode, args, cause);

    }

    /**
     * @param exceptionCode
     *            String
     */
    public EdgeRepositoryGeneralException(String exceptionCode) {
        super(exceptionCode);

    }

    /**
     * @param exceptionCode
     *            String
     * @param cause
     *            Throwable
     */
    public EdgeRepositoryGeneralException(String exceptionCode, Throwable cause) {
        super(exceptionCode, cause);

    }

    /**
     * @param cause
     *            Throwable
     */
    public EdgeRepositoryGeneralException(Throwable cause) {
        super(cause);

    }

    /**
     * @param tempCode
     *            String
     */
    @Override
    protected void setTotalCode(String tempCode) {
        // Puts the general prefix in front of the code it is given. For example, "16" becomes
        // "1016". The prefix is always added, so a code passed in should not already carry it.
        super.setTotalCode(new StringBuffer().append(
                RepositoryErrorCode.GENERAL_EXCEPTION).append(tempCode).toString());
    }
}
