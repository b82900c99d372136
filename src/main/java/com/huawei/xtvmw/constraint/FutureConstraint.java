package com.huawei.xtvmw.constraint;

import java.util.Date;

/**
 * ClassName: FutureConstraint <br/>
 * Description: the future time constraint. <br/>
 * 
 */
public class FutureConstraint extends AbstractConstraint
{
    /**
     * the error code of object can't cast to specify type.
     */
    @Override
    public int getClassCastErrorCode()
    {
        return ConstraintErrors.DATE_CAST_ERROR_CODE;
    }
    
    /**
     * the error info of object can't cast to specify type.
     */
    @Override
    public String getClassCastErrorMsg()
    {
        return ConstraintErrors.DATE_CAST_ERROR_INFO;
    }
    
    /**
     * the error code when the prama is invalid.
     */
    @Override
    public int getValidateFalseErrorCode()
    {
        return ConstraintErrors.DATE_VALIDATE_ERROR_CODE;
    }
    
    /**
     * the error info when the prama is invalid.
     */
    @Override
    public String getValidateFalseErrorMsg()
    {
        return ConstraintErrors.DATE_VALIDATE_ERROR_INFO;
    }
    
    /**
     * verify the obj is future time or not.
     * 
     * @param obj 
     * its type should be date type.
     * @return  if ture return true else return false
     */
    public boolean validate(Object obj)
    {
        Date date = (Date)obj;
        // Compared with the clock at each call, so a date that passes now fails later. after() is
        // strict, so a date equal to the current millisecond fails.
        Date sysDate = new Date();
        return date.after(sysDate);
    }
    
}
