package com.huawei.xtvmw.repository.exception;

import com.huawei.xtvmw.commons.exception.DMCEdgeRepositoryException;

/**
 * 交易内的自定义异常
 */
public class EdgeRespositoryTransactionException extends DMCEdgeRepositoryException
{
    private static final long serialVersionUID = -3958394035008690072L;
    
    /*
     * 构造方法
     */
    public EdgeRespositoryTransactionException()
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
    public EdgeRespositoryTransactionException(String exceptionCode, Object[] args, Throwable cause)
    {
        super(exceptionCode, args, cause);
        
    }
    
    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object[]
     */
    public EdgeRespositoryTransactionException(String exceptionCode, Object[] args)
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
    public EdgeRespositoryTransactionException(String exceptionCode, Object args, Throwable cause)
    {
        super(exceptionCode, args, cause);
        
    }
    
    /**
     * @param exceptionCode
     *            String
     * @param args
     *            Object
     */
    public EdgeRespositoryTransactionException(String exceptionCode, Object args)
    {
        super(exceptionCode, args);
        
    }
    
    /**
     * @param exceptionCode
     *            String
     * @param cause
     *            Throwable
     */
    public EdgeRespositoryTransactionException(String exceptionCode, Throwable cause)
    {
        super(exceptionCode, cause);
        
    }
    
    /**
     * @param cause
     *            Throwable
     */
    public EdgeRespositoryTransactionException(Throwable cause)
    {
        super(cause);
        
    }
    
    /**
     * @param exceptionCode
     *            String
     */
    public EdgeRespositoryTransactionException(String exceptionCode)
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
        // Puts the transaction prefix in front of the code it is given. For example, "03" becomes
        // "1103". The prefix "11" is also the value of MISS_DEFENITION, so only the position in
        // the code tells them apart.
        super.setTotalCode(new StringBuffer().append(
                RepositoryErrorCode.TRANSACTION_EXCEPTION).append(tempCode).toString());
    }
}
