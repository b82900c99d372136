package com.huawei.xtvmw.datarelay.exception;

public class ConfigRuntimeException extends DatarelayException {

    private static final long serialVersionUID = 1L;

    /**
     * 构造方法
     * 
     * @param code
     *            异常码
     */
    public ConfigRuntimeException(String code) {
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
    public ConfigRuntimeException(String code, Throwable cause) {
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
        // The total code is CONFIG_ERROR followed by the given code, so "02" becomes "0102".
        super.setTotalCode(new StringBuffer().append(DatarelayExceptionCode.CONFIG_ERROR).append(code).toString());
    }

}
