/*
 * Signals a version mismatch: each constructor passes the fixed VERSION_UN_MATCH code, optionally
 * with message arguments, to the base repository exception.
 */
package com.huawei.xtvmw.repository.exception;

import com.huawei.xtvmw.commons.exception.DMCEdgeRepositoryException;

/**
 * 版本不匹配异常
 */
public class VersionUnmatchException extends DMCEdgeRepositoryException
{
    private static final long serialVersionUID = -3958394035008690072L;
    
    /*
     * 构造方法
     */
    public VersionUnmatchException()
    {
        
        super(RepositoryErrorCode.VERSION_UN_MATCH);
    }
    
    /**
     * @param args
     *            Object
     */
    public VersionUnmatchException(Object args)
    {
        super(RepositoryErrorCode.VERSION_UN_MATCH, args);
        
    }
    
    /**
     * @param args
     *            Object[]
     */
    public VersionUnmatchException(Object[] args)
    {
        super(RepositoryErrorCode.VERSION_UN_MATCH, args);
        
    }
    
    /**
     * @param tempCode
     *            String
     */
    @Override
    protected void setTotalCode(String tempCode)
    {
        // Prefixes the code handed in by the base class with GENERAL_EXCEPTION ("10"), so a temp
        // code of "06" would be stored as "1006".
        super.setTotalCode(new StringBuffer().append(
                RepositoryErrorCode.GENERAL_EXCEPTION).append(tempCode).toString());
    }
}
