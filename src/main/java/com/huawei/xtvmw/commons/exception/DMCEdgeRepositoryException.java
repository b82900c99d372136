/*
 * Repository exception subtype with no behaviour of its own. Every constructor hands its arguments
 * to DMCRepositoryException, and it keeps that class's setTotalCode, so its codes carry the same
 * "61003" prefix. For example, new DMCEdgeRepositoryException("01") ends with code "6100301",
 * while the no-argument and cause-only forms go through DMCRepositoryException's "610" default and
 * end with "61003610".
 */
package com.huawei.xtvmw.commons.exception;

public class DMCEdgeRepositoryException extends DMCRepositoryException {
    private static final long serialVersionUID = 5843767048661856884L;

    public DMCEdgeRepositoryException() {
    }

    public DMCEdgeRepositoryException(Throwable cause) {
        super(cause);
    }

    /**
     * 构造一个仓库异常
     * @param exceptionCode 异常错误码
     */
    public DMCEdgeRepositoryException(String exceptionCode) {
        super(exceptionCode);
    }

    /**
     * 构造一个仓库异常
     * @param exceptionCode 异常错误码
     * @param cause 异常错误栈
     */
    public DMCEdgeRepositoryException(String exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }

    public DMCEdgeRepositoryException(String exceptionCode, Object exceptionArgs) {
        super(exceptionCode, exceptionArgs);
    }

    public DMCEdgeRepositoryException(String exceptionCode, Object[] exceptionArgs) {
    	super(exceptionCode, exceptionArgs);
    }

    public DMCEdgeRepositoryException(String exceptionCode, Object[] exceptionArgs, Throwable cause) {
    	super(exceptionCode, exceptionArgs, cause);
    }

    public DMCEdgeRepositoryException(String exceptionCode, Object exceptionArgs, Throwable cause) {
    	super(exceptionCode, exceptionArgs, cause);
    }
}
