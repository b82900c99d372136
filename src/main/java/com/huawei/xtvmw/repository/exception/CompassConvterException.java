package com.huawei.xtvmw.repository.exception;

import com.huawei.xtvmw.commons.exception.DMCEdgeRepositoryException;

/**
 * 转换异常
 */
public class CompassConvterException extends DMCEdgeRepositoryException
{
    /**
     * The prefix "12" comes from RepositoryErrorCode.CONVTER_EXCEPTION, which is also the value of
     * MISS_CLASSINFO, so codes of the two can look alike.
     */
    private static final long serialVersionUID = -3958394035008690072L;
    
    /*
     * 构造方法
     */
    public CompassConvterException()
    {
        
        // With no code given, the detail code is UNKNOWN_EXCEPTION ("00").
        super(RepositoryErrorCode.UNKNOWN_EXCEPTION);
    }
    
    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object[]
     * @param cause
     *            Throwable
     */
    public CompassConvterException(String exceptionCode, Object[] args, Throwable cause)
    {
        super(exceptionCode, args, cause);
        
    }
    
    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object[]
     */
    public CompassConvterException(String exceptionCode, Object[] args)
    {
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
    public CompassConvterException(String exceptionCode, Object args, Throwable cause)
    {
        super(exceptionCode, args, cause);
        
    }
    
    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object
     */
    public CompassConvterException(String exceptionCode, Object args)
    {
        super(exceptionCode, args);
        
    }
    
    /**
     * @param exceptionCode
     *            String
     * @param cause
     *            Throwable
     */
    public CompassConvterException(String exceptionCode, Throwable cause)
    {
        super(exceptionCode, cause);
        
    }
    
    /**
     * @param cause
     *            Throwable
     */
    public CompassConvterException(Throwable cause)
    {
        super(cause);
        
    }
    
    /**
     * @param exceptionCode
     *            String
     */
    public CompassConvterException(String exceptionCode)
    {
        super(exceptionCode);
        
    }
    
    /**
     * @param tempCode
     *            String
     */
    @Override
    protected void setTotalCode(String tempCode)
    {
        // Puts the converter prefix in front of the code it is given. For example, "05" becomes
        // "1205". The prefix is always added, so a code passed in should not already carry it.
        super.setTotalCode(new StringBuffer().append(
                RepositoryErrorCode.CONVTER_EXCEPTION).append(tempCode).toString());
    }
}
