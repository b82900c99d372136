package com.huawei.xtvmw.constraint;

import java.util.Date;

/**
 * ClassName: PastConstraint <br/>
 * Description: the past date constraint. <br/>
 * 
 */
public class PastConstraint extends AbstractConstraint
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
     * verify the obj is past time or not.
     * 
     * @param obj 
     * its type should be date type.
     * @return  if ture return true else return false
     */
    public boolean validate(Object obj)
    {
        Date date = (Date)obj;
        // Compared with the clock at each call. before() is strict, so a date equal to now fails;
        // together with FutureConstraint, the present instant satisfies neither.
        Date sysDate = new Date();
        if(date.before(sysDate))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
}
