/*
 * Exception whose constructors all pass their arguments straight to DMCGeneralException; it
 * differs only by overriding setTotalCode to put a fixed prefix before the code it is given.
 */
package com.huawei.xtvmw.commons.exception;

public class XMLDocException extends DMCGeneralException {
    private static final long serialVersionUID = 4168220543852738924L;
    
    /**
     * <默认构造函数>
     */
    public XMLDocException() {
        super();
        
    }

    /**
     * <构造函数>
     * 
     * @param cause cause
     */
    public XMLDocException(Throwable cause) {
        super(cause);
        
    }

    /**
     * <构造函数>
     * 
     * @param exceptionCode exceptionCode
     */
    public XMLDocException(String exceptionCode) {
        super(exceptionCode);
        
    }

    /**
     * <构造函数>
     * 
     * @param exceptionCode exceptionCode
     * @param cause cause
     */
    public XMLDocException(String exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
        
    }

    /**
     * <构造函数>
     * 
     * @param exceptionCode exceptionCode
     * @param exceptionArgs exceptionArg
     */
    public XMLDocException(String exceptionCode, Object exceptionArgs) {
        super(exceptionCode, exceptionArgs);
        
    }

    /**
     * <构造函数>
     * 
     * @param exceptionCode exceptionCode
     * @param exceptionArgs exceptionArgs
     */
    public XMLDocException(String exceptionCode, Object[] exceptionArgs) {
        super(exceptionCode, exceptionArgs);
        
    }
    
    public XMLDocException(String exceptionCode, Object[] exceptionArgs, Throwable cause) {
        super(exceptionCode, exceptionArgs, cause);       
    }
    
    public XMLDocException(String exceptionCode, Object exceptionArgs, Throwable cause) {
        super(exceptionCode, exceptionArgs, cause);
        
    }
    
    /**
     * Builds the full code by string concatenation, not arithmetic: exception code "0001" gives
     * "610350001", and a null code gives just "61035".
     */
    @Override
    protected void setTotalCode(String exceptionCode) {
        // 交换单元代码
        StringBuffer codeBuf = new StringBuffer("610");
        
        // 模块代码
        codeBuf.append("35");
        
        // 错误码
        if (null != exceptionCode) {
            // The code is appended as given, with no padding and no check of its length or
            // characters.
            codeBuf.append(exceptionCode);
        }
        
        // Stores the combined string on the inherited exceptionBean, which must be non-null by the
        // time this runs.
        exceptionBean.setCode(codeBuf.toString());
    }
}
