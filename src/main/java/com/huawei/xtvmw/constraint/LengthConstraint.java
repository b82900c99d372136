package com.huawei.xtvmw.constraint;

import com.huawei.xtvmw.commons.util.StringUtil;

/**
 * ClassName: LengthConstraint <br/>
 * Description: the string length constraint. <br/>
 * 
 */
public class LengthConstraint extends AbstractConstraint
{
    /**
     * max length.
     */
    private int max;
    
    /**
     * min length.
     */
    private int min;
    
    /**
     * Argument order is max, then min. If min exceeds max, every string fails.
     */
    public LengthConstraint(boolean allowNull, int max, int min)
    {
        super.setAllowNull(allowNull);
        this.max = max;
        this.min = min;
    }
    
    public LengthConstraint(int max, int min)
    {
        this.max = max;
        this.min = min;
    }
    
    /**
     * the error code of object can't cast to specify type.
     */
    @Override
    public int getClassCastErrorCode()
    {
        return ConstraintErrors.STRING_CAST_ERROR_CODE;
    }
    
    /**
     * the error info of object can't cast to specify type.
     */
    @Override
    public String getClassCastErrorMsg()
    {
        return ConstraintErrors.STRING_CAST_ERROR_INFO;
        
    }
    
    /**
     * the error code when the prama is invalid.
     */
    @Override
    public int getValidateFalseErrorCode()
    {
        return ConstraintErrors.LENGTH_VALIDATE_ERROR_CODE;
    }
    
    /**
     * the error info when the prama is invalid.
     */
    @Override
    public String getValidateFalseErrorMsg()
    {
        return ConstraintErrors.LENGTH_VALIDATE_ERROR_INFO;
    }
    
    /**
     * Description: if length is valid return true else return false.
     */
    public boolean validate(Object obj)
    {
        String value = (String)obj;
        // Both bounds are inclusive: with min 2 and max 5, "ab" and "abcde" pass, while "a" and
        // "abcdef" fail. Length counts UTF-16 chars.
        if(value.length() < this.min || value.length() > this.max)
        {
            return false;
        }
        return true;
    }
    
    public String toString()
    {
        return StringUtil.toString(this);
    }
}
