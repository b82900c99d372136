/*
 * Holds one validation failure as a numeric code and a message; AbstractConstraint builds one for
 * each failed check and adds it to the ValidationContext.
 */
package com.huawei.xtvmw.constraint;

import com.huawei.xtvmw.commons.util.StringUtil;

/**
 * ClassName: Error <br/>
 * Description: Validation error. <br/>
 * 
 */

public class Error
{
    private int errorCode;
    
    private String message;
    
    /**
     * Leaves the code at 0 and the message null until the setters are called.
     */
    public Error()
    {
        
    }
    
    public Error(int errorCode, String errorMsg)
    {
        this.errorCode = errorCode;
        this.message = errorMsg;
    }
    
    public int getErrorCode()
    {
        return errorCode;
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public void setErrorCode(int newVal)
    {
        errorCode = newVal;
    }
    
    public void setMessage(String newVal)
    {
        message = newVal;
    }
    
    public String toString()
    {
        
        return StringUtil.toString(this);
        
    }
    
}
