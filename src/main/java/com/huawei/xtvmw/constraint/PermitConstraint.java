package com.huawei.xtvmw.constraint;

import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.property.PropertyStrUtil;

/**
 * ClassName: PermitConstraint <br/>
 * Description: The permit character constraint. <br/>
 * 
 */
public class PermitConstraint extends AbstractConstraint
{
    
    /**
     * Permission charcater.
     */
    private char[] permitChars = null;
    
    /**
     * The array is stored by reference, not copied.
     */
    public PermitConstraint(char[] permitChars)
    {
        this.permitChars = permitChars;
    }
    
    /**
     * Description: to verify the validate character set.
     */
    @Override
    public boolean validate(Object obj)
    {
        return this.checkPermitChars((String)obj);
    }
    
    private boolean checkPermitChars(String str)
    {
        // A string that PropertyStrUtil.isNullString reports as null passes without any character
        // check.
        if(!PropertyStrUtil.isNullString(str))
        {
            for(int i = 0; i < str.length(); i++)
            {
                if(!this.isInPermitChars(str.charAt(i)))
                {
                    return false;
                }
            }
        }
        return true;
    }
    
    private boolean isInPermitChars(char ch)
    {
        boolean permitted = false;
        // With permitChars null, no character is permitted, so any checked character fails.
        if(permitChars != null)
        {
            // Linear scan: the cost is string length times the size of the permit set.
            for(int i = 0; i < this.permitChars.length; i++)
            {
                if(ch == this.permitChars[i])
                {
                    permitted = true;
                    break;
                }
            }
        }
        return permitted;
    }
    
    public String toString()
    {
        
        return StringUtil.toString(this);
        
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
        return ConstraintErrors.PERMIT_VALIDATE_ERROR_CODE;
    }

    /**
     * the error info when the prama is invalid.
     */
    @Override
    public String getValidateFalseErrorMsg()
    {
        return  ConstraintErrors.PERMIT_VALIDATE_ERROR_INFO;
    }
}
