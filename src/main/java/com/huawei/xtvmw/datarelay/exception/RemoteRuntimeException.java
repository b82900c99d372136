package com.huawei.xtvmw.datarelay.exception;

public class RemoteRuntimeException extends DatarelayException {

    private static final long serialVersionUID = 1L;

    /**
     * 构造方法
     * 
     * @param code
     *            异常码
     */
    public RemoteRuntimeException(String code) {
        super(code);
    }

    /**
     * 构造方法
     * 
     * @param code
     *            异常码
     * @param cause
     *            异常
     */
    public RemoteRuntimeException(String code, Throwable cause) {
        super(code, cause);
    }

    /**
     * setTotalCode
     * 
     * @param code
     *            code
     */
    @Override
    protected void setTotalCode(String code) {
        // The total code is REMOTE_ERROR followed by the given code, so "01" becomes "0201".
        // Configuration errors use the "01" prefix instead.
        super.setTotalCode(new StringBuffer().append(DatarelayExceptionCode.REMOTE_ERROR).append(code).toString());
    }

}
