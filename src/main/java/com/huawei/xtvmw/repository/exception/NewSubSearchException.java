package com.huawei.xtvmw.repository.exception;

import com.huawei.xtvmw.condition.Condition;

/**
 * 携带查询条件的异常
 */
public class NewSubSearchException extends Exception
{
    /**
     * Carries only a query condition: no message and no cause are set.
     */
    private static final long serialVersionUID = -7026508502187375449L;
    
    /**
     * 查询条件
     */
    private Condition conditon;
    
    /**
     * 构造方法
     * 
     * @param conditon
     *            Condition
     */
    public NewSubSearchException(Condition conditon)
    {
        super();
        // The condition is stored as given and may be null. Callers read it back through
        // getConditon.
        this.conditon = conditon;
    }
    
    /**
     * Getter method
     * 
     * @return the conditon
     */
    public Condition getConditon()
    {
        return conditon;
    }
    
    /**
     * Setter method
     * 
     * @param conditon
     *            the conditon to set
     */
    public void setConditon(Condition conditon)
    {
        this.conditon = conditon;
    }
    
}
