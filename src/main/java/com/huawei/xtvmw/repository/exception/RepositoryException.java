/*
 * Carries a repository error code, an optional message and an optional cause, and renders them in
 * toString as one header line followed by a stack trace. Code and message live in their own fields
 * rather than in Throwable's message, so getMessage returns only what a constructor or setMessage
 * stored, and null when neither did.
 */
package com.huawei.xtvmw.repository.exception;

import com.huawei.xtvmw.commons.util.StringUtil;

/**
 * 功能描述：数据库操作异常类
 */
public class RepositoryException extends Exception
{
    private static final long serialVersionUID = 228977746018465788L;
    
    //异常码
    private String errCode;
    
    //异常消息
    private String message;

    //异常原因
    private Throwable cause2;
    
    private final String prefix = "";
    
    /**
     * 功能描述：默认构造函数
     */
    public RepositoryException()
    {
        super();
    }
    
    /**
     * 
     * 功能描述：构造一个RepositoryException实例，采用缺省错误描述
     * 输入参数：[错误码]
     */
    public RepositoryException(String errCode)
    {
        this.errCode = errCode;
    
    }
    
    /**
     * 
     * 功能描述：构造一个RepositoryException实例
     * 输入参数：[错误码][错误描述]
     */
    public RepositoryException(String errCode, String message)
    {
        this.errCode = errCode;
        this.message = message;
    }
    
   
    /**
     * 
     * 功能描述：构造一个RepositoryException实例
     * 输入参数：[错误码][错误描述][异常]
     */
    public RepositoryException(String errCode, String message, Throwable cause)
    {
        
        super(cause);
        this.errCode = errCode;
        this.message = message;
    }
    
    /**
     * 
     * 功能描述：构造一个RepositoryException实例
     * 输入参数：[错误码][异常]
     */
    public RepositoryException(String errCode, Throwable cause)
    {
        super(cause);
        this.errCode = errCode;
        // Only this constructor and the one taking just a cause fill cause2, which is what
        // toString prints; the other constructors leave it null.
        cause2=cause;
    }
    
    /**
     * 
     * 功能描述：构造一个RepositoryException实例，采用缺省错误码与描述
     * 输入参数：[异常]
     */
    public RepositoryException(Throwable cause)
    {
        super(cause);
        cause2=cause;
    }
    
    /**
     * Getter method
     * 
     * @return the errCode
     */
    public String getErrCode()
    {
        // Concatenation turns a null code into the text "null" rather than returning null, so
        // callers always get a String.
        return errCode + "";
    }
    
    /**
     * Getter method
     * 
     * @return the message
     */
    @Override
    public String getMessage()
    {
        return message;
    }
    
    /**
     * Setter method
     * 
     * @param errCode
     *            the errCode to set
     */
    public void setErrCode(String errCode)
    {
        this.errCode = errCode;
    }
    
    /**
     * Setter method
     * 
     * @param message
     *            the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    /**
     * 
     * @see java.lang.Throwable#toString()
     */
    @Override
    public String toString()
    {
        
        // The stack trace comes from cause2, not from Throwable's own cause.
        String msg = StringUtil.getStackTrace( cause2 );
        
        // Example: code "04" and message "x" give "Error Code [04]. Message [x]", a platform line
        // break, then the trace text.
        msg = "Error Code [" + getErrCode() + "]. Message [" + this.message
                + "]" + System.getProperty( "line.separator" ) + msg;
        
        return msg;
    }
    
    
}
